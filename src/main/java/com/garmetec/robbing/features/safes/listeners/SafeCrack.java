/*
 * Opens the lockpicking menu when a player right-clicks any part of a recorded safe, whether a
 * block or an entity. Both handlers read every safeData row and resolve its entity UUIDs in the
 * clicked world. They shift the stored block locations as Safe.deleteSafe does and compare each
 * part with the clicked location. For each matching row, openCrackedSafe checks the held lockpick,
 * the permission, the safe type and the per-safe cooldown kept in safeDataCooldown, and only then
 * opens a LockpickingInventory for that row's type and id.
 */
package com.garmetec.robbing.features.safes.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.safes.bloc.LockpickingInventory;
import com.garmetec.robbing.managers.ItemManager;
import com.garmetec.robbing.utils.Utils;

import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Instant;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no state, so every click reads the database afresh; its handlers run only once it is
 * registered as a Bukkit listener.
 */
public class SafeCrack implements Listener {

    /**
     * Handles right-clicks on blocks, matching the clicked block's location, which has
     * whole-number coordinates, against each row.
     */
    @EventHandler
    public void crackSafe(PlayerInteractEvent e) {

        // Avoid double event call
        if(e.getHand() != EquipmentSlot.HAND) return;

        // Left clicks and clicks in the air are ignored; for RIGHT_CLICK_BLOCK a clicked block is
        // present.
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            Location l = e.getClickedBlock().getLocation();
            Statement stmt = null;

            try {
                stmt = Robbing.dbConnection.createStatement();
                String sql = "SELECT * FROM safeData";

                ResultSet rs = stmt.executeQuery(sql);

                // The scan goes on after a match, so a location shared by several rows runs
                // openCrackedSafe once per matching row.
                while (rs.next()) {
                    String ironBlockLocationString = rs.getString("ironblock");
                    String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                    String itemFrame1 = rs.getString("itemframe1");
                    String itemFrame2 = rs.getString("itemframe2");
                    String itemFrame3 = rs.getString("itemframe3");
                    String itemFrame4 = rs.getString("itemframe4");
                    String armorStand = rs.getString("armorstand");
                    String type = rs.getString("type");
                    // getInt gives 0 when the id column is SQL NULL.
                    Integer id = rs.getInt("id");

                    // A malformed UUID text throws and is logged by the catch below, ending the
                    // scan for this click.
                    Entity itemFrame1Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame1), l.getWorld());
                    Entity itemFrame2Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame2), l.getWorld());
                    Entity itemFrame3Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame3), l.getWorld());
                    Entity itemFrame4Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame4), l.getWorld());
                    Entity armorStandEntity = Utils.findEntityByUUID(UUID.fromString(armorStand), l.getWorld());

                    Location itemFrame1Location = null;
                    Location itemFrame2Location = null;
                    Location itemFrame3Location = null;
                    Location itemFrame4Location = null;
                    Location armorStandLocation = null;

                    // Same shifts as in Safe.deleteSafe: the block one step along -z, the trapdoor
                    // one up and one along -z.
                    Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0, 0, -1);
                    Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0, 1, -1);

                    if (itemFrame1Entity != null) itemFrame1Location = itemFrame1Entity.getLocation();
                    if (itemFrame2Entity != null) itemFrame2Location = itemFrame2Entity.getLocation();
                    if (itemFrame3Entity != null) itemFrame3Location = itemFrame3Entity.getLocation();
                    if (itemFrame4Entity != null) itemFrame4Location = itemFrame4Entity.getLocation();
                    if (armorStandEntity != null) armorStandLocation = armorStandEntity.getLocation();

                    boolean found = false;
                    if (itemFrame1Entity != null)
                        if (Utils.compareLocations(itemFrame1Location, l)) found = true;
                    if (itemFrame2Entity != null)
                        if (Utils.compareLocations(itemFrame2Location, l)) found = true;
                    if (itemFrame3Entity != null)
                        if (Utils.compareLocations(itemFrame3Location, l)) found = true;
                    if (itemFrame4Entity != null)
                        if (Utils.compareLocations(itemFrame4Location, l)) found = true;
                    if (armorStandEntity != null)
                        if (Utils.compareLocations(armorStandLocation, l)) found = true;

                    // A match on either shifted block or on any found entity's position opens the
                    // menu with this row's type and id.
                    if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                        openCrackedSafe(e.getPlayer(), type, id);
                    }
                }
                // Commits although the scan only reads; the deletions made by openCrackedSafe go
                // through its own commit.
                Robbing.dbConnection.commit();
                rs.close();
                stmt.close();

            } catch (Exception ecc) {
                Robbing.getInstance().getLogger().log(Level.WARNING, ecc.getClass().getName() + ": " + ecc.getMessage());
            }
        }

    }

    /**
     * Handles right-clicks on entities by matching the clicked entity's exact position. Clicking
     * one of a safe's frames or its armor stand therefore matches that row. The check does not
     * filter by entity type, so any entity standing at a matching position also triggers it.
     */
    @EventHandler
    public void crackSafeOnItemFrame(PlayerInteractEntityEvent e) {

        // Avoid double event call
        if(e.getHand() != EquipmentSlot.HAND) return;

        Location l = e.getRightClicked().getLocation();
        Statement stmt = null;

        try {
            stmt = Robbing.dbConnection.createStatement();
            String sql = "SELECT * FROM safeData";

            ResultSet rs = stmt.executeQuery(sql);

            // Same per-row matching as crackSafe, with the entity's location in place of the
            // block's.
            while (rs.next()) {
                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");
                String type = rs.getString("type");
                Integer id = rs.getInt("id");

                Entity itemFrame1Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame1), l.getWorld());
                Entity itemFrame2Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame2), l.getWorld());
                Entity itemFrame3Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame3), l.getWorld());
                Entity itemFrame4Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame4), l.getWorld());
                Entity armorStandEntity = Utils.findEntityByUUID(UUID.fromString(armorStand), l.getWorld());

                Location itemFrame1Location = null;
                Location itemFrame2Location = null;
                Location itemFrame3Location = null;
                Location itemFrame4Location = null;
                Location armorStandLocation = null;

                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0, 0, -1);
                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0, 1, -1);

                if (itemFrame1Entity != null) itemFrame1Location = itemFrame1Entity.getLocation();
                if (itemFrame2Entity != null) itemFrame2Location = itemFrame2Entity.getLocation();
                if (itemFrame3Entity != null) itemFrame3Location = itemFrame3Entity.getLocation();
                if (itemFrame4Entity != null) itemFrame4Location = itemFrame4Entity.getLocation();
                if (armorStandEntity != null) armorStandLocation = armorStandEntity.getLocation();

                boolean found = false;
                if (itemFrame1Entity != null)
                    if (Utils.compareLocations(itemFrame1Location, l)) found = true;
                if (itemFrame2Entity != null)
                    if (Utils.compareLocations(itemFrame2Location, l)) found = true;
                if (itemFrame3Entity != null)
                    if (Utils.compareLocations(itemFrame3Location, l)) found = true;
                if (itemFrame4Entity != null)
                    if (Utils.compareLocations(itemFrame4Location, l)) found = true;
                if (armorStandEntity != null)
                    if (Utils.compareLocations(armorStandLocation, l)) found = true;

                if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                    openCrackedSafe(e.getPlayer(), type, id);
                }
            }
            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();

        } catch (Exception ecc) {
            Robbing.getInstance().getLogger().log(Level.WARNING, ecc.getClass().getName() + ": " + ecc.getMessage());
        }

    }

    /**
     * Runs its checks in order: lockpick in the main hand, the robbing.lockpick permission, a
     * known safe type, then the cooldown. Each failure sends its own message and returns, so the
     * menu opens only if all four pass.
     */
    private void openCrackedSafe(Player p, String type, Integer id) {

        boolean blocklockpicking = false;

        // lock is a copy of ItemManager.lockpick, so the shared stack keeps its amount. The copy's
        // amount is set to the held stack's so that equals(), which compares amounts, ignores how
        // many are held.
        ItemStack lock = ItemManager.lockpick.clone();
        lock.setAmount(p.getInventory().getItemInMainHand().getAmount());

        // the player must hold a lockpick in the main hand
        if (p.getInventory().getItemInMainHand().equals(lock) == false) {
            p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("safes", "need_lockpick"));
            return;
        }

        // Check permission
        if (!p.hasPermission("robbing.lockpick")) {
            p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "no_permission_item"));
            return;
        }

        // Check exist safeType
        if (Robbing.getSafeTypesManager().getSafeTypes().contains(type) == false)
        {
            p.sendMessage(Robbing.prefix+"ERROR: This safe type not exist, contact an admin");
            return;
        }

        //CHECK COLDOWN
        String sql = "SELECT * FROM safeDataCooldown";
        Statement stmt = null;
        try {
            stmt = Robbing.dbConnection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                Integer curID = rs.getInt("id");
                Integer curSafeID = rs.getInt("safe");
                long curTime = rs.getLong("time");

                // Elapsed milliseconds since the stored time, which is read as epoch milliseconds.
                long deltaTimeMilli = Instant.now().toEpochMilli() - curTime;
                if (curSafeID.equals(id)) {


                    // Coldown not finished
                    if (deltaTimeMilli < Robbing.getSafeTypesManager().getGlobalCoolDown(type)*1000L) {
                        // The cooldown is taken as seconds. Example: with 300 s and a row written
                        // 120,500 ms ago, 120500 < 300000, so the player is blocked and told 300 -
                        // 120 = 180, the remainder being cut by integer division.
                        p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "cooldown").replace("{time}",Long.toString(Robbing.getSafeTypesManager().getGlobalCoolDown(type)-deltaTimeMilli/1000L)));
                        // The scan continues after a block, so expired rows for the same safe are
                        // still deleted in this pass.
                        blocklockpicking = true;

                    } else {
                        //DELETE OLD COOLDOWN
                        String sql2 = "DELETE FROM safeDataCooldown WHERE id = '" + curID + "';";
                        // On a statement of its own: running it on stmt would close rs and end the scan.
                        try (Statement deleteStmt = Robbing.dbConnection.createStatement()) {
                            // Removes the expired row by its own id, leaving any other rows for
                            // this safe to be judged on their own times.
                            deleteStmt.executeUpdate(sql2);
                        }
                    }

                }

            }
            // Commits the deletions. If an exception is thrown, it is logged and blocklockpicking
            // keeps the value it had, so the menu still opens unless an active cooldown was
            // already seen.
            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Robbing.getInstance().getLogger().log(Level.WARNING, e.getClass().getName() + ": " + e.getMessage());
        }

        if (blocklockpicking) return;

        // A new menu is built for each opening and given this safe's type and id.
        LockpickingInventory lockpickingMenu = new LockpickingInventory();
        lockpickingMenu.openInventory(p, type, id);

    }

}
