/*
 * Checks the plug-in's start and shutdown on the in-process test server by sending console lines
 * and reading what they print. The first test checks that /rb help depends on operator status,
 * that enabling creates the default files and three database tables, and that stopping closes the
 * database connection. The second test writes an old safes table into Robbing.db before enabling.
 * It then checks that the recorded safe's blocks and armor stand are gone, that the table is
 * dropped and that the block below is untouched.
 */
package com.garmetec.robbing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmetec.robbing.utils.DbHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startsShowsHelpToPermittedPlayersAndStops() throws Exception {
        TestServer test = TestServer.start();
        // Alice runs /rb once before she is made operator and once after, so the order of the two
        // replies shows that operator status grants access.
        String out = test.run("join Alice", "Alice /rb", "op Alice", "Alice /rb");

        // The denial must print earlier than the version line, that is, for the first /rb.
        assertTrue(out.indexOf("[Alice] [Robbing] You do not have permission to perform this command")
                < out.indexOf("[Alice] [Robbing] Robbing version 1.0"), out);
        assertTrue(out.contains("[Alice] /rb give - give a robbing item."), out);
        for (String file : new String[] {"config.yml", "SafeTypes.yml", "messages/en.yml", "data/Robbing.db"})
            assertTrue(new File(TestServer.DATA, file).exists(), file);
        // All three tables must exist straight after enabling, before any robbery has written to
        // them.
        assertTrue(DbHandler.tableExists("safeData") && DbHandler.tableExists("safeDataCooldown") && DbHandler.tableExists("cuffed"));

        test.stop();
        assertTrue(Robbing.dbConnection.isClosed());
    }

    @Test
    void oldSafesTableIsCleanedAtStart() throws Exception {
        // The server is built with new rather than start, so the database can be prepared before
        // the plug-in enables.
        TestServer test = new TestServer(Map.of());
        // The stand stands inside block 5 59 5, and its UUID goes into the armorstand column, so
        // start-up cleanup has a real entity to remove.
        ArmorStand stand = Bukkit.getWorld("world").spawn(new Location(Bukkit.getWorld("world"), 5.5, 59.25, 5.5), ArmorStand.class);
        new File(TestServer.DATA, "data").mkdirs();
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(TestServer.DATA, "data/Robbing.db"));
             Statement sql = db.createStatement()) {
            sql.execute("CREATE TABLE safes (ironblock TEXT, irontrapdoor TEXT, itemframe1 TEXT, itemframe2 TEXT, itemframe3 TEXT, itemframe4 TEXT, armorstand TEXT)");
            PreparedStatement insert = db.prepareStatement("INSERT INTO safes VALUES (?, ?, ?, ?, ?, ?, ?)");
            insert.setString(1, "world 5.0 60.0 6.0");
            insert.setString(2, "world 5.0 60.0 6.0");
            // Columns 3 to 6, the item frames, get random UUIDs that match no entity.
            for (int column = 3; column <= 6; column++)
                insert.setString(column, UUID.randomUUID().toString());
            insert.setString(7, stand.getUniqueId().toString());
            insert.executeUpdate();
        }

        // Enabling only now lets start-up meet the seeded safes table.
        test.enable();
        String out = test.run("block 5 60 5", "block 5 61 5", "entities");

        assertTrue(out.contains("block 5 60 5: AIR") && out.contains("block 5 61 5: AIR"), out);
        assertFalse(out.contains("ARMOR_STAND"), out);
        assertFalse(DbHandler.tableExists("safes"));
        // STONE stays at 5 59 5, so the cleanup does not clear the block beneath the safe.
        assertEquals("STONE", Bukkit.getWorld("world").getBlockAt(5, 59, 5).getType().name());
    }
}
