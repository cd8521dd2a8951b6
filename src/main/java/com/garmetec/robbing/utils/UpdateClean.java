/*
 * Removes each safe listed in the legacy safes table from the world, then drops the table. For
 * each row it looks up the stored item frame and armor stand UUIDs in the world named world,
 * clears the two stored blocks to air and removes the entities it found.
 */
package com.garmetec.robbing.utils;

import com.garmetec.robbing.Robbing;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;

public class UpdateClean {

    public static void clean() {
        deleteAllOldSafeAndDb();
    }

    public static void deleteAllOldSafeAndDb() {
        // Returning early when no safes table exists makes later calls do nothing once the table
        // has been dropped.
        if (!DbHandler.tableExists("safes"))
            return;

        String sql = "SELECT * FROM safes";
        Statement stmt = null;
        try {
            stmt = Robbing.dbConnection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {

                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");

                // UUID.fromString throws on a malformed value, which ends the loop and skips the
                // drop below, so the table and any rows not yet handled are left in place.
                Entity itemFrame1Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame1), Bukkit.getWorld(
                        "world"));
                Entity itemFrame2Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame2), Bukkit.getWorld(
                        "world"));
                Entity itemFrame3Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame3), Bukkit.getWorld(
                        "world"));
                Entity itemFrame4Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame4), Bukkit.getWorld(
                        "world"));
                Entity armorStandEntity = Utils.findEntityByUUID(UUID.fromString(armorStand), Bukkit.getWorld(
                        "world"));

                // Stored positions are shifted before clearing: an iron block stored at 10, 64, 20
                // clears 10, 64, 19, and a trapdoor stored at that spot clears 10, 65, 19.
                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0, 0, -1);
                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0, 1, 
                        -1);

                ironBlockLocation.getBlock().setType(Material.AIR);
                ironTrapdoorLocation.getBlock().setType(Material.AIR);
                // Only entities the lookup returned non-null are removed, so a row whose entities
                // are already gone still clears its blocks.
                if (itemFrame1Entity != null)
                    itemFrame1Entity.remove();
                if (itemFrame2Entity != null)
                    itemFrame2Entity.remove();
                if (itemFrame3Entity != null)
                    itemFrame3Entity.remove();
                if (itemFrame4Entity != null)
                    itemFrame4Entity.remove();
                if (armorStandEntity != null)
                    armorStandEntity.remove();
            }

            stmt.close();
            stmt = Robbing.dbConnection.createStatement();
            // Because autocommit is off on the shared connection, the drop only takes effect after
            // this commit.
            stmt.execute("DROP TABLE IF EXISTS safes;");
            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());

        }
    }
}
