/*
 * Tests of safes: building and removing them at the aimed block, guarding their blocks and
 * entities, cracking them through the lockpicking menu, and editing safe types through chat-driven
 * menus. The tests read the transcript, the plugin's database tables and its safe type manager;
 * the last test checks the hint ranges of a menu object directly.
 */
package com.garmetec.robbing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmetec.robbing.features.safes.bloc.LockpickingInventory;
import com.garmetec.robbing.features.safes.bloc.LockpickingInventoryHolder;

import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class SafesTest {

    /**
     * Counts the rows of a table in the plugin's database connection, to check what creating,
     * deleting and cracking stored.
     */
    private static int rows(String table) throws Exception {
        try (ResultSet rs = Robbing.dbConnection.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
            return rs.getInt(1);
        }
    }

    /** The ring slot that cracks the lockpicking menu the player has open. */
    private static int successSlot(String name) {
        // Valid only while the player has the lockpicking menu open; the holder of any other view
        // fails the cast.
        StandInPlayer player = (StandInPlayer) Bukkit.getPlayer(name);
        return ((LockpickingInventoryHolder) player.getOpenInventory().getHolder()).getLockpickingInventory().getSuccessSlot();
    }

    /** A safe of type basic on the block (0 64 0), made by Alice, who has every permission. */
    private static TestServer withSafe() throws Exception {
        TestServer test = TestServer.start();
        // Aiming at 0 63 0 builds the safe one block up, at 0 64 0; Alice, an operator, stands
        // three blocks off at 3 64 3.
        test.run("join Alice 3 64 3", "op Alice", "Alice look 0 63 0", "Alice /rb createsafe basic");
        return test;
    }

    @Test
    void createSafeBuildsItAtTheAimedBlock() throws Exception {
        TestServer test = TestServer.start();
        // The first createsafe comes before the permission, then a missing and an unknown type are
        // refused; only the aimed call with basic builds.
        String out = test.run("join Alice", "Alice /rb createsafe basic", "perm Alice robbing.createsafe",
                "Alice /rb createsafe", "Alice /rb createsafe gold", "Alice look 0 63 0", "Alice /rb createsafe basic",
                "block 0 64 0", "block 0 65 0", "entities");

        assertTrue(out.contains("[Alice] [Robbing] You do not have permission to perform this command"), out);
        assertTrue(out.contains("you have to specify a safe type") && out.contains("invalid safe type"), out);
        assertTrue(out.contains("Safe successfully created!"), out);
        // A safe is an iron block under an iron trapdoor, a named armor stand inside the block and
        // four item frames with iron bars on its sides, plus one safeData row.
        assertTrue(out.contains("block 0 64 0: IRON_BLOCK") && out.contains("block 0 65 0: IRON_TRAPDOOR"), out);
        assertTrue(out.contains("ARMOR_STAND 0.5 63.25 0.5 \"Safe\""), out);
        for (String frame : List.of("1 64 0", "-1 64 0", "0 64 -1", "0 64 1"))
            assertTrue(out.contains("ITEM_FRAME " + frame + " holding IRON_BARS"), out);
        assertEquals(1, rows("safeData"));
    }

    @Test
    void deleteSafeRemovesTheAimedOne() throws Exception {
        TestServer test = withSafe();
        // Aiming at 5 63 5 finds no safe, while aiming at 1 64 0, where a frame hangs, is enough
        // to delete it; blocks, entities and the row all go.
        String out = test.run("Alice look 5 63 5", "Alice /rb deletesafe", "Alice look 1 64 0", "Alice /rb deletesafe",
                "block 0 64 0", "block 0 65 0", "entities");

        assertTrue(out.contains("You're not pointing a valid safe!") && out.contains("Safe successfully deleted!"), out);
        assertTrue(out.contains("block 0 64 0: AIR") && out.contains("block 0 65 0: AIR"), out);
        assertFalse(out.contains("ITEM_FRAME") || out.contains("ARMOR_STAND"), out);
        assertEquals(0, rows("safeData"));
    }

    @Test
    void safePartsCannotBeBrokenPlacedOnOrHit() throws Exception {
        TestServer test = withSafe();
        // Five of the actions touch the safe and are cancelled; breaking at 5 63 5 and placing at
        // 5 64 5 are not, and the safe's iron block stays.
        String out = test.run("Alice break 0 64 0", "Alice break 0 65 0", "Alice place 0 64 1 DIRT", "Alice hit entity 2",
                "Alice hit entity 3", "Alice break 5 63 5", "Alice place 5 64 5 DIRT", "block 0 64 0", "block 5 63 5", "block 5 64 5");

        assertEquals(5, out.split("cancelled", -1).length - 1, out);
        assertTrue(out.contains("block 0 64 0: IRON_BLOCK") && out.contains("block 5 63 5: AIR") && out.contains("block 5 64 5: DIRT"), out);
    }

    @Test
    void crackingNeedsALockpickGivesHintsAndLootThenACooldown() throws Exception {
        TestServer test = withSafe();
        // Bob first has nothing, then a plain stick without the lockpick name, both refused; with
        // a real lockpick he still lacks robbing.lockpick. Alice ends up holding two lockpicks.
        String out = test.run("join Bob 3 64 3", "Bob rightclick block 0 64 0", "Bob give STICK", "Bob rightclick block 0 64 0", "Bob drop",
                "Alice /rb give lockpick", "Alice /rb give Bob lockpick", "Bob rightclick block 0 64 0", "Alice /rb give lockpick");
        assertTrue(out.contains("[Bob] [Robbing] You need a lockpick in your hand to crack this safe."), out);
        assertTrue(out.contains("[Bob] [Robbing] You do not have permission to use this item."), out);

        // The twelve ring slots in order; offsets from the success index are taken modulo 12 so
        // they wrap round the ring.
        List<Integer> ring = LockpickingInventory.getAllCrackingSlots();
        out = test.run("Alice inv", "Alice rightclick block 0 64 0", "join Carol", "Alice /rb give Carol lockpick", "Carol inv");
        assertTrue(out.contains("0: STICK x2 \"Lockpick\"") && out.contains("opens \"Cracking\""), out);
        // holding two while trying leaves the lockpick given later a single one
        assertTrue(out.contains("inventory \"Carol\"\n  0: STICK x1 \"Lockpick\""), out);
        int success = ring.indexOf(successSlot("Alice"));
        // One step from the success slot hints Near, three steps Far, and six steps breaks the
        // lockpick, leaving one of Alice's two; with success at ring index 10 the clicks go to
        // indexes 11, 1 and 4.
        out = test.run("Alice click " + ring.get((success + 1) % 12), "Alice click " + ring.get((success + 3) % 12), "Alice view",
                "Alice click " + ring.get((success + 6) % 12), "Alice inv");
        assertTrue(out.contains("YELLOW_WOOL x1 \"Near\"") && out.contains("ORANGE_WOOL x1 \"Far\""), out);
        assertTrue(out.contains("The lockpick broke") && out.contains("0: STICK x1 \"Lockpick\""), out);

        // a display name edited in the menu titles the next loot
        test.run("Alice /rb safetype", "Alice click 13", "Alice chat basic", "Alice click 11", "Alice chat Shiny Vault", "Alice rightclick block 0 64 0");
        // The success click cracks the safe: the type's custom command runs with {player} filled
        // in, the loot shows under the edited name, and a further right-click gets the 300 second
        // cooldown, matched as 290 to 300 since seconds may pass, with one row stored.
        out = test.run("Alice click " + successSlot("Alice"), "Alice view", "Alice rightclick entity 3");
        assertTrue(out.contains("[console] /say Alice cracked a safe (no plug-in owns it)"), out);
        assertTrue(out.contains("view \"Shiny Vault\"") && out.contains("0: DIAMOND x3") && out.contains("1: GOLD_INGOT x10"), out);
        assertTrue(out.contains("You cracked the safe!"), out);
        assertTrue(out.matches("(?s).*\\[Alice] \\[Robbing] You have to wait (300|29\\d) seconds\\..*"), out);
        assertEquals(1, rows("safeDataCooldown"));

        // clicks in the cracker's own inventory are no attempts; cracks that overlap: the check
        // passes the first, expired cooldown and finds the second
        test.run("Alice /rb safetype", "Alice click 13", "Alice chat basic", "Alice click 12", "Alice chat 1", "wait 1.1",
                "perm Carol robbing.lockpick", "Carol rightclick block 0 64 0", "Alice rightclick block 0 64 0");
        // Exactly three cancelled lines come back, with no hint and no broken lockpick.
        assertEquals("[Carol] click cancelled\n".repeat(3), test.run("Carol click 57", "Carol click 58", "Carol click 59"));
        // The basic type's cooldown was set to 1 second, so after 1.1 seconds Alice's crack has
        // expired when Carol cracks, and Alice is then held by Carol's fresh second.
        test.run("Alice click " + successSlot("Alice"), "wait 1.1", "Carol click " + successSlot("Carol"));
        assertTrue(test.run("Alice rightclick block 0 64 0").contains("[Alice] [Robbing] You have to wait 1 seconds."));
    }

    @Test
    void safeTypeMenusAddEditAndRemoveTypes() throws Exception {
        TestServer test = TestServer.start();
        // Click 11 adds a type from a name and a display name, so "gold" alone gets the usage
        // line; click 13 picks a type to edit, whose menu sets the display name at 11, the
        // cooldown at 12, commands at 13 and 14 and the loot at 15.
        String out = test.run("join Alice", "op Alice", "Alice look 0 63 0",
                "Alice /rb safetype", "Alice click 11", "Alice chat gold", "Alice chat gold Gold", "Alice put 0 DIAMOND 5", "Alice close",
                "Alice /rb createsafe gold",
                "Alice /rb safetype", "Alice click 13", "Alice chat nope", "Alice chat gold", "Alice click 11", "Alice chat Golden",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 12", "Alice chat soon", "Alice chat 30",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 13", "Alice chat say {player} got gold",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 13", "Alice chat say more",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 14", "Alice chat 3", "Alice chat 1",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 15", "Alice put 1 ARROW 7", "Alice close");

        assertTrue(out.contains("<new_safe_type> <display_name>") && out.contains("Safe type gold succesfully created!"), out);
        assertTrue(out.contains("Safe successfully created!") && out.contains("The safe type nope not exist exist"), out);
        assertTrue(out.contains("Global cooldown must be integer.") && out.contains("Invalid index.") && out.contains("Content updated."), out);
        assertEquals("Golden", Robbing.getSafeTypesManager().getDisplayName("gold"));
        assertEquals(30, Robbing.getSafeTypesManager().getGlobalCoolDown("gold"));
        assertEquals(List.of("say more"), Robbing.getSafeTypesManager().getCustomCommands("gold"));
        // Right-clicking the new gold safe at 3 64 3 with a plain lead asks for a lockpick.
        assertTrue(test.run("Alice /rb createsafe gold", "Alice look 3 63 3", "Alice /rb createsafe gold",
                "Alice give LEAD", "Alice rightclick block 3 64 3").contains("need a lockpick"));

        // Typing cancel at four of the prompts aborts them; the removal prompt at main-menu slot
        // 15 then takes gold, after which gold can no longer be used for a safe and only basic
        // remains.
        out = test.run("Alice /rb safetype", "Alice click 11", "Alice chat cancel", "Alice /rb safetype", "Alice click 13", "Alice chat cancel",
                "Alice /rb safetype", "Alice click 13", "Alice chat gold", "Alice click 11", "Alice chat cancel",
                "Alice /rb safetype", "Alice click 15", "Alice chat cancel", "Alice chat basic",
                "Alice /rb safetype", "Alice click 15", "Alice chat gold", "Alice /rb createsafe gold");
        assertEquals(4, out.split("Operation cancelled.", -1).length - 1, out);
        assertTrue(out.contains("Safe type removed.") && out.contains("invalid safe type"), out);
        assertEquals(List.of("basic"), Robbing.getSafeTypesManager().getSafeTypes());
    }

    @Test
    void ringRulesRateTheDistanceToTheSuccessSlotBothWays() {
        // Checked on a bare menu object, with no server started in this test.
        LockpickingInventory menu = new LockpickingInventory();
        // index 0 of the ring, then index 11: the neighbours wrap past either end
        menu.setSuccessSlot(3);
        // Each success slot sorts the twelve ring slots into four yellow, four orange and four in
        // neither, the success slot among the last.
        for (int slot : List.of(4, 5, 11, 20))
            assertTrue(menu.isInYellowRange(slot) && !menu.isInOrangeRange(slot), "yellow " + slot);
        for (int slot : List.of(15, 24, 29, 39))
            assertTrue(menu.isInOrangeRange(slot) && !menu.isInYellowRange(slot), "orange " + slot);
        for (int slot : List.of(3, 33, 40, 41))
            assertFalse(menu.isInYellowRange(slot) || menu.isInOrangeRange(slot), "neither " + slot);
        menu.setSuccessSlot(11);
        for (int slot : List.of(3, 4, 20, 29))
            assertTrue(menu.isInYellowRange(slot), "yellow " + slot);
        for (int slot : List.of(5, 15, 39, 40))
            assertTrue(menu.isInOrangeRange(slot), "orange " + slot);
        for (int slot : List.of(11, 24, 33, 41))
            assertFalse(menu.isInYellowRange(slot) || menu.isInOrangeRange(slot), "neither " + slot);
    }
}
