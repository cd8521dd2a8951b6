// Stand-in for the Bukkit API (stubs/): an entity shoots a bow.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    public EntityShootBowEvent(Entity shooter) {
        super(shooter);
    }
}
