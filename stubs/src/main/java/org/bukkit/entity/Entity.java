// Stand-in for the Bukkit API (stubs/): something in a world that is not a block.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void remove();

    boolean hasMetadata(String key);

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);
}
