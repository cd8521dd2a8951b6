/*
 * Places a safe structure in the world and records it in the safeData table. It also finds and
 * tears down a recorded safe from any location that touches it. Creating a Safe runs buildSafe,
 * which sets two blocks and spawns an armor stand and four item frames. It then runs
 * addSafeToData, which inserts one row of serialized block locations, entity UUID strings and the
 * type. deleteSafe works the other way: it reads every row, resolves the UUIDs in the given world
 * and clears each row that matches, all through the shared Robbing.dbConnection with explicit
 * commits.
 */
package com.garmetec.robbing.features.safes.builders;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

/**
 * One instance per placed safe. Its fields are filled by buildSafe and read through the getters by
 * addSafeToData, so they are null until the constructor has run buildSafe.
 */
public class Safe {
    private final String type;
    /**
     * Set in buildSafe and written into the row as Utils.locationToString text by addSafeToData.
     */
    private Location ironBlockLocation, ironTrapdoorLocation;
    /**
     * Invisible frames on the four horizontal neighbours of the iron block, each holding one iron
     * bar; addSafeToData stores their UUIDs.
     */
    private ItemFrame itemFrame1, itemFrame2, itemFrame3, itemFrame4;
    private ArmorStand armorStand;

    /**
     * Order matters: buildSafe must run before addSafeToData because the insert reads the
     * locations and UUIDs it sets, and type is assigned before the insert because it fills the
     * eighth column. buildSafe moves l in place, so afterwards the caller's Location sits one
     * block further along +z from the iron block.
     */
    public Safe(Location l, String type) {
        buildSafe(l);
        this.type = type;
        addSafeToData();
    }

    /**
     * Copies the keys of ConfigManager.safes into a new list, so callers may change the list
     * without touching the map.
     */
    public static List<String> getTypesList() {
        // MANAGE TO GET SAFE TYPES
        return new ArrayList<>(ConfigManager.safes.keySet());
    }

    public static boolean checkSpace(Location l) {
        // #TODO check space near player
        return true;
    }

    /**
     * Same as the constructor: placing the blocks, spawning the entities and inserting the row all
     * happen as side effects of this call.
     */
    public static Safe createSafe(Location l, String type) {
        return new Safe(l, type);
    }

    /**
     * Builds the structure around l, moving l in place at each step. Trace with l at (10,64,20) on
     * air: iron block at (10,64,20), trapdoor at (10,65,20), armor stand at (10.5,63.25,20.5), and
     * frames at (11,64,20), (9,64,20), (10,64,19) and (10,64,21). If the block at l is not air,
     * everything is built one block higher.
     */
    public void buildSafe(Location l) {

        //#TODO check this condition
        if (l.getBlock().getType().equals(Material.AIR) == false) {
            l.setY(l.getY() + 1f);
        }

        l.getBlock().setType(Material.IRON_BLOCK);
        this.ironBlockLocation = l;

        // The trapdoor sits directly on top of the iron block.
        l.setY(l.getY() + 1f);
        l.getBlock().setType(Material.IRON_TRAPDOOR);
        this.ironTrapdoorLocation = l;

        // invisible armor stand showing the safe name
        l.setY(l.getY() - 1f);
        // Centres the stand on the block and drops it 0.75; the add after the spawn undoes this
        // offset so frame placement starts from the block again.
        l.add(0.5, -0.75, 0.5);
        this.armorStand = l.getWorld().spawn(l, ArmorStand.class);
        this.armorStand.setCustomName("Safe");
        this.armorStand.setCustomNameVisible(true);
        this.armorStand.setVisible(false);
        this.armorStand.setSmall(false);
        // Without gravity the stand stays where it was spawned instead of falling.
        this.armorStand.setGravity(false);
        l.add(-0.5, 0.75, -0.5);

        //Item frames 1
        l.setX(l.getX() + 1f);
        this.itemFrame1 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
        //Item frames 2
        l.setX(l.getX() - 2f);
        this.itemFrame2 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
        //Item frames 3
        l.setX(l.getX() + 1f);
        l.setZ(l.getZ() - 1f);
        this.itemFrame3 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
        //Item frames 4
        l.setZ(l.getZ() + 2f);
        this.itemFrame4 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);

        // Hiding the frames leaves only the iron bars they hold visible.
        this.itemFrame1.setVisible(false);
        this.itemFrame2.setVisible(false);
        this.itemFrame3.setVisible(false);
        this.itemFrame4.setVisible(false);

        // METTERE NEL CONFIG
        this.itemFrame1.setItem(new ItemStack(Material.IRON_BARS, 1));
        this.itemFrame2.setItem(new ItemStack(Material.IRON_BARS, 1));
        this.itemFrame3.setItem(new ItemStack(Material.IRON_BARS, 1));
        this.itemFrame4.setItem(new ItemStack(Material.IRON_BARS, 1));

    }

    /**
     * Inserts one safeData row for this safe. Any exception is logged as a warning and swallowed,
     * so the blocks and entities stay in the world even when the row is not written.
     */
    public void addSafeToData() {

        String ironBlockLocation = Utils.locationToString(getIronBlockLocation());
        String ironTrapdoorLocation = Utils.locationToString(getIronTrapdoorLocation());
        String itemFrame1UUID = getItemFrame1().getUniqueId().toString();
        String itemFrame2UUID = getItemFrame2().getUniqueId().toString();
        String itemFrame3UUID = getItemFrame3().getUniqueId().toString();
        String itemFrame4UUID = getItemFrame4().getUniqueId().toString();
        String armorStandUUID = getArmorStand().getUniqueId().toString();

        try {
            //create  an SQL statement
            PreparedStatement ps = Robbing.dbConnection.prepareStatement("INSERT INTO safeData (ironblock, irontrapdoor, itemframe1, itemframe2, itemframe3, itemframe4, armorstand, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
            ps.setString(1, ironBlockLocation);
            ps.setString(2, ironTrapdoorLocation);
            ps.setString(3, itemFrame1UUID);
            ps.setString(4, itemFrame2UUID);
            ps.setString(5, itemFrame3UUID);
            ps.setString(6, itemFrame4UUID);
            ps.setString(7, armorStandUUID);
            ps.setString(8, getType());

            //Sending SQL statement to the database
            ps.executeUpdate();

            // The explicit commit makes the insert permanent when the shared connection is not in
            // auto-commit mode.
            Robbing.dbConnection.commit();
            ps.close();

        } catch (Exception e) {
            Robbing.getInstance().getLogger().log(Level.WARNING, e.getClass().getName() + ": " + e.getMessage());

        }
    }

    /**
     * Finds every stored safe that l touches and removes it from both the world and the table.
     * Returns true once at least one row has been deleted, false when nothing matched.
     */
    public static boolean deleteSafe(Location l) {
        boolean success = false;
        String sql = "SELECT * FROM safeData";

        try {

            Statement stmt = Robbing.dbConnection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            // A match does not stop the scan, so every safe matching l is removed in one call.
            while (rs.next()) {

                String ironBlockLocationString = rs.getString("ironblock");
                String ironTrapdoorLocationString = rs.getString("irontrapdoor");
                String itemFrame1 = rs.getString("itemframe1");
                String itemFrame2 = rs.getString("itemframe2");
                String itemFrame3 = rs.getString("itemframe3");
                String itemFrame4 = rs.getString("itemframe4");
                String armorStand = rs.getString("armorstand");

                // Entities are looked up in l's world only; a malformed UUID string throws, which
                // the catch below logs, ending the whole scan.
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

                // The stored block locations are shifted before use: the block one step along -z,
                // the trapdoor one up and one along -z. These shifted locations are both compared
                // with l and cleared below.
                Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0, 0, -1);
                Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0, 1, -1);

                // A null lookup leaves that location null, and the matching and removal below skip
                // that part.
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

                // A row matches if l equals either shifted block location or the position of any
                // entity that was found.
                if (Utils.compareLocations(ironBlockLocation, l) || Utils.compareLocations(ironTrapdoorLocation, l) || found) {
                    // Blocks are cleared even when some entities are gone; the missing ones are
                    // simply skipped.
                    ironBlockLocation.getBlock().setType(Material.AIR);
                    ironTrapdoorLocation.getBlock().setType(Material.AIR);
                    if (itemFrame1Entity != null) itemFrame1Entity.remove();
                    if (itemFrame2Entity != null) itemFrame2Entity.remove();
                    if (itemFrame3Entity != null) itemFrame3Entity.remove();
                    if (itemFrame4Entity != null) itemFrame4Entity.remove();
                    if (armorStandEntity != null) armorStandEntity.remove();

                    // The row is deleted by its ironblock text, so all rows sharing that text go
                    // together.
                    PreparedStatement deletePs = Robbing.dbConnection.prepareStatement("DELETE FROM safeData WHERE ironblock = ?;");
                    deletePs.setString(1, ironBlockLocationString);
                    deletePs.executeUpdate();
                    deletePs.close();
                    success = true;
                }
            }

            // Commits the deletions. If an exception was thrown before this, the method returns
            // whatever success held at that moment.
            Robbing.dbConnection.commit();
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Robbing.getInstance().getLogger().log(Level.WARNING, e.getClass().getName() + ": " + e.getMessage());
        }

        return success;

    }

    public String getType() {
        return type;
    }

    public Location getIronBlockLocation() {
        return ironBlockLocation;
    }

    public Location getIronTrapdoorLocation() {
        return ironTrapdoorLocation;
    }

    public Entity getItemFrame1() {
        return itemFrame1;
    }

    public Entity getItemFrame2() {
        return itemFrame2;
    }

    public Entity getItemFrame3() {
        return itemFrame3;
    }

    public Entity getItemFrame4() {
        return itemFrame4;
    }

    public Entity getArmorStand() {
        return armorStand;
    }
}
