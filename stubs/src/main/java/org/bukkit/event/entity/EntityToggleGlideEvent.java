// Stand-in for the Bukkit API (stubs/): an entity starts or stops gliding.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityToggleGlideEvent extends EntityEvent implements Cancellable {
    public EntityToggleGlideEvent(Entity entity, boolean gliding) {
        super(entity);
    }
}
