/*
 * Drives the lockpicking menu, where each click on one of its cracking slots counts as one attempt
 * checked against the menu's success slot. A hit records a cooldown row in safeDataCooldown, runs
 * the safe type's custom commands from the console and opens a 54-slot loot inventory. A miss
 * shows a cylinder item by distance band, and once attempts has reached 2 the crack fails and one
 * held item is used up. State lives in the LockpickingInventory reached through the inventory's
 * holder.
 */
package com.garmetec.robbing.features.steal.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.safes.bloc.LockpickingInventory;
import com.garmetec.robbing.features.safes.bloc.LockpickingInventoryHolder;
import com.garmetec.robbing.features.safes.bloc.SafeData;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.utils.Utils;

import java.sql.PreparedStatement;
import java.time.Instant;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class LockpickingListener implements Listener {

    @EventHandler
    public void click(InventoryClickEvent e) {
        // Only inventories whose holder is a LockpickingInventoryHolder are handled; every other
        // click passes through untouched.
        if (!(e.getInventory().getHolder() instanceof LockpickingInventoryHolder)) {
            return;
        }

        LockpickingInventory menu =
                ((LockpickingInventoryHolder) e.getInventory().getHolder()).getLockpickingInventory();
        // Clicks outside the menu's cracking slots, the player's own inventory included, are
        // cancelled and do not count as an attempt.
        if (e.getClickedInventory() != e.getInventory() || !LockpickingInventory.getAllCrackingSlots().contains(e.getSlot())) {
            e.setCancelled(true);
            return;
        }

        Player player = (Player) e.getWhoClicked();
        boolean crackFailed = false;

        if (e.getSlot() == menu.getSuccessSlot()) {
            e.getInventory().setItem(e.getSlot(), menu.correctCylinder);
            player.playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 10f, 29f);
            player.closeInventory();
            // The safe type must exist in ConfigManager.safes; otherwise the player gets an error
            // and the method returns before any cooldown or reward.
            if (!ConfigManager.safes.containsKey(menu.safeType)) {
                player.sendMessage(Robbing.prefix + "ERROR: This safe type not exist, contact an admin");
                return;
            }

            SafeData safeData = ConfigManager.safes.get(menu.safeType);
            // The cooldown is stored before the commands run and the loot opens, and a failed
            // insert is only logged, so the rewards still follow.
            giveSafeCooldown(menu.safeId, player);
            // Each custom command is formatted for this player and dispatched with the console as
            // sender.
            for (String currentCommand : Robbing.getSafeTypesManager().getCustomCommands(safeData.getSafeName())) {
                String exec = Utils.formatCustomCommand(currentCommand, player);
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), exec);
            }
            // The loot inventory has a null holder, so the holder check above ignores clicks made
            // in it.
            Inventory inv = Bukkit.createInventory(null, 54, safeData.getSafeDisplayName());
            Robbing.getSafeTypesManager().fillInventory(inv, safeData.getSafeName());
            player.openInventory(inv);
            player.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("safes", "crack_success"));
        } else if (menu.isInYellowRange(e.getSlot())) {
            e.getInventory().setItem(e.getSlot(), menu.nearCylinder);
            // The check uses the count from before this click's increment: with attempts at 0 or 1
            // a miss only marks the slot, while at 2 or more it fails the crack.
            if (menu.attempts >= 2) {
                crackFailed = true;
            }
        } else if (menu.isInOrangeRange(e.getSlot())) {
            e.getInventory().setItem(e.getSlot(), menu.farCylinder);
            if (menu.attempts >= 2) {
                crackFailed = true;
            }
        } else {
            e.getInventory().setItem(e.getSlot(), menu.veryFarCylinder);
            if (menu.attempts >= 2) {
                crackFailed = true;
            }
        }

        if( crackFailed){
            player.closeInventory();
            player.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("safes", "crack_fail"));
            // Reduces the main-hand stack by one, whatever item it holds.
            player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount()-1);
        }

        // Every counted click, hit or miss, is cancelled so the cylinder item stays in its slot;
        // the attempt count then rises and the menu redraws it.
        e.setCancelled(true);
        menu.attempts++;
        menu.refreshAttempts();
    }


    /**
     * Inserts one row holding the safe id and the current time in epoch milliseconds, then
     * commits; any error, a null safeId included, is logged as a warning.
     */
    public void giveSafeCooldown(Integer safeId, Player p) {
        try {

            PreparedStatement ps = Robbing.dbConnection.prepareStatement(
                    "INSERT INTO safeDataCooldown (safe, time) VALUES (?, ?);");
            ps.setInt(1,safeId);
            ps.setLong(2, Instant.now().toEpochMilli());
            ps.executeUpdate();
            Robbing.dbConnection.commit();
            ps.close();
        } catch ( Exception e ) {
            Robbing.getInstance().getLogger().log(Level.WARNING, e.getClass().getName() + ": " + e.getMessage());
        }
    }
}
