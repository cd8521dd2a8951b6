// Stand-in server (stubs/): the one world: STONE below y=64 and AIR above until set, and its entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Stores set block types per coordinate, reading unset ones as stone below y 64 and air above, and
 * lists spawned entities.
 */
final class StandInWorld implements World {
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    /** Players too, in the order they came. */
    final List<Entity> entities = new ArrayList<>();

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(List.of(x, y, z));
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return type.cast(spawnEntity(location, type == ArmorStand.class ? EntityType.ARMOR_STAND : EntityType.ITEM_FRAME));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Every type but armor stand spawns an item frame here, unlike Bukkit.
        StandInEntity entity = type == EntityType.ARMOR_STAND ? new StandInEntity.Stand(this, location) : new StandInEntity.Frame(this, location);
        entities.add(entity);
        return entity;
    }

    private final class StandInBlock implements Block {
        private final List<Integer> at;

        StandInBlock(List<Integer> at) {
            this.at = at;
        }

        @Override
        public Material getType() {
            return blocks.getOrDefault(at, at.get(1) < 64 ? Material.STONE : Material.AIR);
        }

        @Override
        public void setType(Material type) {
            blocks.put(at, type);
        }

        @Override
        public Location getLocation() {
            return new Location(StandInWorld.this, at.get(0), at.get(1), at.get(2));
        }
    }
}
