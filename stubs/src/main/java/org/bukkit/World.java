// Stand-in for the Bukkit API (stubs/): a world of blocks and entities.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    List<Entity> getEntities();

    Block getBlockAt(int x, int y, int z);

    <T extends Entity> T spawn(Location location, Class<T> type);

    Entity spawnEntity(Location location, EntityType type);
}
