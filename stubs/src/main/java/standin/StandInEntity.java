// Stand-in server (stubs/): an entity of the world; nested, the armor stand and item frame a safe is made of.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

class StandInEntity implements Entity {
    private final UUID id;
    private final EntityType type;
    private final StandInWorld world;
    private Location location;
    private String customName;

    StandInEntity(StandInWorld world, Location location, EntityType type, UUID id) {
        this.world = world;
        this.location = location.clone();
        this.type = type;
        this.id = id;
    }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return world; }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public void remove() { world.entities.remove(this); }

    /**
     * Always false, where Bukkit answers from the entity's metadata.
     */
    @Override
    public boolean hasMetadata(String key) { return false; }

    @Override
    public void setCustomName(String name) { customName = name; }

    /** Nothing draws names here. */
    @Override
    public void setCustomNameVisible(boolean visible) {
    }

    @Override
    public String getName() { return customName != null ? customName : type.name(); }

    /** Entities other than players read no messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String name) { return false; }

    /** The line the console's entities list prints. */
    String describe() {
        return type + " " + location + (customName != null ? " \"" + customName + "\"" : "");
    }

    /** An armor stand: nothing draws it, so its looks change nothing. */
    static final class Stand extends StandInEntity implements ArmorStand {
        Stand(StandInWorld world, Location location) {
            super(world, location, EntityType.ARMOR_STAND, UUID.randomUUID());
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setSmall(boolean small) {
        }

        @Override
        public void setGravity(boolean gravity) {
        }

        /**
         * Applies nothing and answers false, where Bukkit gives the armor stand the effect.
         */
        @Override
        public boolean addPotionEffect(PotionEffect effect) { return false; }

        /**
         * Gliding stays off and setGliding does nothing, unlike Bukkit.
         */
        @Override
        public boolean isGliding() { return false; }

        @Override
        public void setGliding(boolean gliding) {
        }
    }

    static final class Frame extends StandInEntity implements ItemFrame {
        private ItemStack item;

        Frame(StandInWorld world, Location location) {
            super(world, location, EntityType.ITEM_FRAME, UUID.randomUUID());
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setItem(ItemStack item) { this.item = item == null ? null : item.clone(); }

        @Override
        String describe() {
            return super.describe() + (item != null ? " holding " + item.getType() : "");
        }
    }
}
