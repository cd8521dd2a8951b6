package com.garmetec.robbing.features.steal.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.dependencies.worldguard.WorldGuardManager;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.features.steal.events.ItemStealEvent;
import com.garmetec.robbing.managers.ConfigManager;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A robbery: the thief right-clicks a player, sees his inventory and takes items from it with
 * clicks. Robberies and cooldowns are kept only in static in-memory maps.
 */
public class StealListener implements Listener {

    /**
     * Open robberies, thief to target. UpdateListener and GrabThiefListener end them.
     */
    public static Map<Player, Player> robberies = new HashMap<>();

    /**
     * Keyed by the thief. The value is the epoch millisecond of his last theft.
     */
    public static Map<Player, Long> stealCooldown = new HashMap<>();

    @EventHandler
    public void openTargetInventory(PlayerInteractEntityEvent e) {
        if (!ConfigManager.robbing_enabled)
            return;

        // The event fires once for each hand, so only the main-hand call is handled.
        if (!e.getHand().equals(EquipmentSlot.HAND) || !(e.getRightClicked() instanceof Player))
            return;

        Player thief = e.getPlayer();
        Player target = (Player) e.getRightClicked();

        // NPCs of other plugins carry the NPC metadata.
        if (target.hasMetadata("NPC") && !ConfigManager.robbing_NPC_robbing)
            return;

        if (ConfigManager.robbing_sneak_to_steal && !thief.isSneaking())
            return;

        if (thief.getLocation().distance(target.getLocation()) > ConfigManager.robbing_max_distance)
            return;

        // HandcuffCancelEventsListener runs later and tells a handcuffed thief why nothing happens.
        if (!thief.hasPermission("robbing.steal") || Handcuffs.isHandcuffed(thief))
            return;

        if (WorldGuardManager.worldguardInstalled() && !WorldGuardManager.canSteal(thief, target.getLocation())) {
            thief.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "deny_rob_region"));
            return;
        }

        if (isOnCooldown(thief))
            return;

        thief.openInventory(target.getInventory());
        robberies.put(thief, target);
    }

    /**
     * Every click in the robbery view is cancelled; one on the target's inventory is a theft of the
     * clicked stack.
     */
    @EventHandler
    public void stealItem(InventoryClickEvent e) {
        Player thief = (Player) e.getWhoClicked();
        Player target = robberies.get(thief);
        if (target == null || e.getInventory() != target.getInventory())
            return;

        e.setCancelled(true);
        ItemStack item = e.getCurrentItem();
        if (e.getClickedInventory() != target.getInventory() || item == null || Handcuffs.isHandcuffed(thief) || isOnCooldown(thief))
            return;

        String material = item.getType().name();
        if (ConfigManager.robbing_denied_items.contains(material)
                || (ConfigManager.robbing_whitelist_enabled && !ConfigManager.robbing_whitelist_items.contains(material))) {
            thief.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "cant_steal"));
            return;
        }

        ItemStealEvent stealEvent = new ItemStealEvent(item, thief, target);
        Bukkit.getPluginManager().callEvent(stealEvent);
        if (stealEvent.isCancelled())
            return;

        target.getInventory().setItem(e.getSlot(), null);
        // What does not fit in the thief's inventory stays with the target.
        for (ItemStack left : thief.getInventory().addItem(item).values())
            target.getInventory().setItem(e.getSlot(), left);
        stealCooldown.put(thief, Instant.now().toEpochMilli());

        if (ConfigManager.robbing_alert)
            target.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "alert"));
        if (ConfigManager.robbing_blindness_after_robbing)
            target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, ConfigManager.robbing_blindness_duration * 20, 1));
    }

    /**
     * Tells the thief how many seconds he still has to wait, when he has to.
     */
    private boolean isOnCooldown(Player thief) {
        if (!stealCooldown.containsKey(thief))
            return false;

        long waitingTime = ConfigManager.robbing_steal_cooldown - ((Instant.now().toEpochMilli() - stealCooldown.get(thief)) / 1000);
        if (waitingTime <= 0)
            return false;

        thief.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "cooldown").replace("{time}", Long.toString(waitingTime)));
        return true;
    }
}
