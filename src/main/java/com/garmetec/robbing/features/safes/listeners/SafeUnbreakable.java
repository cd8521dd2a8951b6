/*
 * Protects every safe stored in the safeData table by cancelling block breaks, entity damage and
 * block placements that land on one of its parts. Each of the three handlers reads every row on
 * each event. It finds the row's four item frames and armor stand by UUID in the event's world,
 * shifts the stored iron block and trapdoor positions by fixed offsets, and cancels the event when
 * any of those positions matches the event's location. All three use the static connection
 * Robbing.dbConnection and log any exception as a warning instead of rethrowing it.
 */
package com.garmetec.robbing.features.safes.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.utils.Utils;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Registered as a Bukkit listener, it keeps no fields of its own, so every decision is read fresh
 * from the database on each event.
 */
public class SafeUnbreakable implements Listener {

    /**
     * Handles BlockBreakEvent: l is the broken block's location, and a match against any row's
     * safe parts cancels the break so the block stays.
     */
    @EventHandler
    public void cantBreakSafeBlocks(BlockBreakEvent e) {
        Location l = e.getBlock().getLocation();
        Statement stmt = null;

        try {
            stmt = Robbing.dbConnection.createStatement();
            // Every row is read on each break, and the loop does not stop after a match, so later
            // rows are still resolved after the event is cancelled.
            String sql = "SELECT * FROM safeData";
            ResultSet rs = stmt.executeQuery( sql );

            while ( rs.next() ) {
                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");

                // Entities are looked up only in the broken block's world; UUID.fromString throws
                // on a null or malformed column value, which jumps to the catch and skips every
                // remaining row for this event.
                Entity itemFrame1Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame1), l.getWorld());
                Entity itemFrame2Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame2), l.getWorld());
                Entity itemFrame3Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame3), l.getWorld());
                Entity itemFrame4Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame4), l.getWorld());
                Entity armorStandEntity = Utils.findEntityByUUID(UUID.fromString(armorStand), l.getWorld());

                // These stay null when findEntityByUUID returns no entity, which is why each
                // comparison below checks the entity before its location.
                Location itemFrame1Location = null;
                Location itemFrame2Location = null;
                Location itemFrame3Location = null;
                Location itemFrame4Location = null;
                Location armorStandLocation = null;



                // The stored iron block position is compared one block toward negative z, so a row
                // storing (10, 64, 20) protects (10, 64, 19).
                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0d,0d,-1d);

                // The trapdoor position is shifted one up and one toward negative z, so a stored
                // (10, 64, 20) is compared as (10, 65, 19).
                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0d,1d,-1d);


                if (itemFrame1Entity != null) {
                    itemFrame1Location = itemFrame1Entity.getLocation();
                }

                if (itemFrame2Entity != null) {
                    itemFrame2Location = itemFrame2Entity.getLocation();
                }

                if (itemFrame3Entity != null) {
                    itemFrame3Location = itemFrame3Entity.getLocation();
                }

                if (itemFrame4Entity != null) {
                    itemFrame4Location = itemFrame4Entity.getLocation();
                }

                if (armorStandEntity != null) {
                    armorStandLocation = armorStandEntity.getLocation();
                }

                // found collects matches against the five entity positions; any single one is
                // enough to cancel.
                boolean found = false;

                if (itemFrame1Entity != null && Utils.compareLocations(itemFrame1Location, l)) {
                    found = true;
                }

                if (itemFrame2Entity != null && Utils.compareLocations(itemFrame2Location, l)) {
                    found = true;
                }

                if (itemFrame3Entity != null && Utils.compareLocations(itemFrame3Location, l)) {
                    found = true;
                }

                if (itemFrame4Entity != null && Utils.compareLocations(itemFrame4Location, l)) {
                    found = true;
                }

                if (armorStandEntity != null && Utils.compareLocations(armorStandLocation, l)) {
                    found = true;
                }

                // Only setCancelled(true) is ever called, so once one row cancels the break, later
                // rows cannot undo it.
                if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                    e.setCancelled(true);
                }
            }

            // Commits the transaction on the shared connection after the read, then releases the
            // result set and statement.
            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();

        } catch ( Exception ecc ) {
            // Any failure, SQL or UUID parsing alike, is logged as a warning, and the event keeps
            // whatever cancel state it had reached.
            Robbing.getInstance().getLogger().log(Level.WARNING, ecc.getClass().getName() + ": " + ecc.getMessage());
        }

    }

    /**
     * Same scan for EntityDamageByEntityEvent: l is the damaged entity's location, so hits on a
     * safe's item frames or armor stand, or on any entity standing at the shifted iron block or
     * trapdoor positions, are cancelled.
     */
    @EventHandler
    public void cantBreakSafeItemFrames(EntityDamageByEntityEvent e) {
        Location l = e.getEntity().getLocation();
        Statement stmt = null;

        try {
            stmt = Robbing.dbConnection.createStatement();
            // The table is read for every entity-on-entity damage event in any world, not only
            // hits near safes.
            String sql = "SELECT * FROM safeData";
            ResultSet rs = stmt.executeQuery( sql );

            while ( rs.next() ) {
                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");

                // Lookups use the damaged entity's world; a null or malformed UUID string throws
                // and ends the scan through the catch.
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



                // Same offsets as the break handler: z - 1 for the iron block, and y + 1 and z - 1
                // for the trapdoor.
                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0d,0d,-1d);

                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0d,1d,-1d);


                if (itemFrame1Entity != null) {
                    itemFrame1Location = itemFrame1Entity.getLocation();
                }

                if (itemFrame2Entity != null) {
                    itemFrame2Location = itemFrame2Entity.getLocation();
                }

                if (itemFrame3Entity != null) {
                    itemFrame3Location = itemFrame3Entity.getLocation();
                }

                if (itemFrame4Entity != null) {
                    itemFrame4Location = itemFrame4Entity.getLocation();
                }

                if (armorStandEntity != null) {
                    armorStandLocation = armorStandEntity.getLocation();
                }

                // When the damaged entity is itself one of the row's frames or the stand, its
                // location equals the resolved entity's location and found becomes true.
                boolean found = false;

                if (itemFrame1Entity != null && Utils.compareLocations(itemFrame1Location, l)) {
                    found = true;
                }

                if (itemFrame2Entity != null && Utils.compareLocations(itemFrame2Location, l)) {
                    found = true;
                }

                if (itemFrame3Entity != null && Utils.compareLocations(itemFrame3Location, l)) {
                    found = true;
                }

                if (itemFrame4Entity != null && Utils.compareLocations(itemFrame4Location, l)) {
                    found = true;
                }

                if (armorStandEntity != null && Utils.compareLocations(armorStandLocation, l)) {
                    found = true;
                }

                // Cancelling keeps the damage from being applied to the entity.
                if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                    e.setCancelled(true);
                }
            }

            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();

        } catch ( Exception ecc ) {
            // After an error the damage proceeds unless an earlier row had already cancelled it.
            Robbing.getInstance().getLogger().log(Level.WARNING, ecc.getClass().getName() + ": " + ecc.getMessage());
        }

    }
    
    /**
     * Handles BlockPlaceEvent with the same scan on the placed block's location, so no block can
     * be placed where a safe entity stands or at the shifted iron block and trapdoor positions.
     */
    @EventHandler
    public void cantPlaceOnSafe(BlockPlaceEvent e) {
        Location l = e.getBlock().getLocation();
        Statement stmt = null;

        try {
            stmt = Robbing.dbConnection.createStatement();
            // Each placement reads the full safeData table.
            String sql = "SELECT * FROM safeData";
            ResultSet rs = stmt.executeQuery( sql );

            while ( rs.next() ) {
                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");

                // Lookups use the world of the block being placed.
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



                // A placement at (10, 64, 19), for a stored iron block at (10, 64, 20), matches
                // here and is refused.
                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0d,0d,-1d);

                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0d,1d,-1d);


                if (itemFrame1Entity != null) {
                    itemFrame1Location = itemFrame1Entity.getLocation();
                }

                if (itemFrame2Entity != null) {
                    itemFrame2Location = itemFrame2Entity.getLocation();
                }

                if (itemFrame3Entity != null) {
                    itemFrame3Location = itemFrame3Entity.getLocation();
                }

                if (itemFrame4Entity != null) {
                    itemFrame4Location = itemFrame4Entity.getLocation();
                }

                if (armorStandEntity != null) {
                    armorStandLocation = armorStandEntity.getLocation();
                }

                // found is reset for each row, and matches from earlier rows have already been
                // applied through setCancelled.
                boolean found = false;

                if (itemFrame1Entity != null && Utils.compareLocations(itemFrame1Location, l)) {
                    found = true;
                }

                if (itemFrame2Entity != null && Utils.compareLocations(itemFrame2Location, l)) {
                    found = true;
                }

                if (itemFrame3Entity != null && Utils.compareLocations(itemFrame3Location, l)) {
                    found = true;
                }

                if (itemFrame4Entity != null && Utils.compareLocations(itemFrame4Location, l)) {
                    found = true;
                }

                if (armorStandEntity != null && Utils.compareLocations(armorStandLocation, l)) {
                    found = true;
                }

                // A cancelled placement leaves the block unplaced.
                if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                    e.setCancelled(true);
                }
            }

            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();

        } catch ( Exception ecc ) {
            // Errors are logged, and the placement proceeds unless a row checked before the
            // failure had already cancelled it.
            Robbing.getInstance().getLogger().log(Level.WARNING, ecc.getClass().getName() + ": " + ecc.getMessage());
        }

    }

}
