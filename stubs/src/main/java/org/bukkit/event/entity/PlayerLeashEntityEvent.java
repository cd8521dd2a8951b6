// Stand-in for the Bukkit API (stubs/): a player leashes an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerLeashEntityEvent extends EntityEvent implements Cancellable {
    private final Player player;

    public PlayerLeashEntityEvent(Entity entity, Player player) {
        super(entity);
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
