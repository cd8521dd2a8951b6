// Stand-in server (stubs/): a player, whose messages, views and effects the console prints.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final String name;
    private final StandInInventory.PlayerInv inventory;
    /** Effects with the time they end. */
    private final Map<PotionEffectType, Map.Entry<PotionEffect, Long>> effects = new LinkedHashMap<>();
    /** Metadata keys, as other plug-ins set them: "NPC" marks an NPC. */
    public final Set<String> metadata = new HashSet<>();
    final Set<String> permissions = new HashSet<>();
    boolean op;
    Inventory open;
    Location target;
    boolean sneaking;
    boolean flying;
    private boolean gliding;
    private boolean allowFlight;

    StandInPlayer(StandInServer server, String name, Location at) {
        super(server.world, at, EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
        this.inventory = new StandInInventory.PlayerInv(this, name);
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getDisplayName() { return name; }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n"))
            server.out.println("[" + name + "] " + StandInServer.strip(line));
    }

    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node); }

    @Override
    public boolean hasMetadata(String key) { return metadata.contains(key); }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    /** The open view's upper inventory; null when none is open. */
    public Inventory getOpenInventory() { return open; }

    @Override
    public void openInventory(Inventory inventory) {
        // No InventoryOpenEvent is called, so listeners cannot cancel the opening as they can in
        // Bukkit.
        closeInventory();
        open = inventory;
        server.print(this, "opens", inventory);
    }

    @Override
    public void closeInventory() {
        if (open == null)
            return;
        Inventory closed = open;
        open = null;
        server.out.println("[" + name + "] closes \"" + StandInServer.strip(((StandInInventory) closed).title) + "\"");
        server.pluginManager.callEvent(new InventoryCloseEvent(this, closed));
    }

    /**
     * The block set by the console's look line, else the block under the player; when it lies
     * farther than maxDistance, the last block in reach on the line towards it.
     */
    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        // The transparent set is ignored and nothing blocks the line, where Bukkit traces through
        // the world and stops at the first block not in that set.
        Location from = getLocation();
        Location aimed = target != null ? target : getLocation().add(0, -1, 0);
        double distance = from.distance(aimed);
        if (distance <= maxDistance)
            return aimed.getBlock();
        double reach = maxDistance / distance;
        return from.add((aimed.getX() - from.getX()) * reach, (aimed.getY() - from.getY()) * reach,
                (aimed.getZ() - from.getZ()) * reach).getBlock();
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Effects wear off by wall-clock time here, a tick counted as 50 ms, rather than with
        // server ticks.
        effects.put(effect.getType(), Map.entry(effect, System.currentTimeMillis() + effect.getDuration() * 50L));
        return true;
    }

    void printEffects() {
        long now = System.currentTimeMillis();
        effects.values().removeIf(e -> e.getValue() <= now);
        if (effects.isEmpty())
            server.out.println("[" + name + "] no effects");
        effects.values().forEach(e -> server.out.println("[" + name + "] effect " + e.getKey().getType().getName()
                + " amplifier " + e.getKey().getAmplifier() + ", " + (e.getValue() - now + 999) / 1000 + "s left"));
    }

    @Override
    public boolean isSneaking() { return sneaking; }

    @Override
    public boolean isFlying() { return flying; }

    @Override
    public boolean isGliding() { return gliding; }

    @Override
    public void setGliding(boolean gliding) { this.gliding = gliding; }

    @Override
    public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.out.println("[" + name + "] sound " + sound);
    }

    @Override
    String describe() {
        return super.describe() + " " + name;
    }
}
