/*
 * Tests of the plugin's items, recipes, tab completion, reload, language choice and emergency
 * call. Each test starts its own server, with config overrides where a setting matters, runs text
 * commands as players and searches the returned transcript for each receiver's lines.
 */
package com.garmetec.robbing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ItemsTest {
    /**
     * Nine cells of the 3 by 3 crafting grid, row by row, with "-" for an empty cell: iron ingots
     * above and below a stick make the lockpick, and the middle row alone makes the cuffs.
     */
    private static final String LOCKPICK_GRID = "- IRON_INGOT - - STICK - - IRON_INGOT -";
    private static final String CUFFS_GRID = "- - - IRON_BLOCK IRON_INGOT IRON_BLOCK - - -";

    @Test
    void giveHandsOutNamedItems() throws Exception {
        TestServer test = TestServer.start();
        // A single argument gives to the sender and two give to the named player; the malformed
        // calls are checked for the syntax, unknown player and unknown item replies.
        String out = test.run("join Alice", "join Bob", "perm Alice robbing.give", "Alice /rb give lockpick", "Alice /rb give Bob cuffs",
                "Alice /rb give", "Alice /rb give Zed cuffs", "Alice /rb give Bob hammer", "Alice /rb give hammer", "Alice inv", "Bob inv");

        assertTrue(out.contains("Gave lockpick") && out.contains("Gave cuffs to Bob"), out);
        assertEquals(2, out.split("Correct syntax: /rb give <player> <item>", -1).length - 1, out);
        assertTrue(out.contains("player Zed not found.") && out.contains("you have to specify an existing item:"), out);
        assertTrue(out.contains("0: STICK x1 \"Lockpick\" [Right click a safe, to crack it]"), out);
        assertTrue(out.contains("0: LEAD x1 \"Handcuffs\" [Right click a player, to handcuff him]"), out);
    }

    @Test
    void tabCompletesSubCommandsTypesPlayersAndItems() throws Exception {
        TestServer test = TestServer.start();
        // An empty argument is written as ""; a partial word is completed against sub-commands,
        // safe types, online players or items, and an unknown sub-command offers nothing.
        String out = test.run("join Alice", "join Bob", "Alice tab rb \"\"", "Alice tab rb de", "Alice tab rb createsafe b",
                "Alice tab rb give \"\"", "Alice tab rb give Bob l", "Alice tab rb nothing \"\"");

        assertTrue(out.contains("tab: createsafe, deletesafe, give, reload, safetype\n") && out.contains("tab: deletesafe\n"), out);
        assertTrue(out.contains("tab: basic\n") && out.contains("tab: Alice, Bob\n") && out.contains("tab: lockpick\n"), out);
        assertTrue(out.endsWith("tab: \n"), out);
    }

    @Test
    void recipesCraftTheItemsWhenEnabled() throws Exception {
        String out = TestServer.start().run("join Alice", "Alice craft " + LOCKPICK_GRID, "Alice craft " + CUFFS_GRID);
        assertTrue(out.contains("craft: STICK x1 \"Lockpick\"") && out.contains("craft: LEAD x1 \"Handcuffs\""), out);

        // Turning both crafting switches off leaves each grid crafting nothing.
        out = TestServer.start(Map.of("lockpick.enable_crafting", false, "handcuffing.enable_crafting", false))
                .run("join Alice", "Alice craft " + LOCKPICK_GRID, "Alice craft " + CUFFS_GRID);
        assertEquals(2, out.split("craft: nothing", -1).length - 1, out);
    }

    @Test
    void lockpickAndCuffsAreNoIngredient() throws Exception {
        TestServer test = TestServer.start();
        // The word hand puts the held item in that cell, so a lockpick in the stick's place and
        // cuffs in the ingot's place craft nothing, while the plain cuffs grid still works.
        String out = test.run("join Alice", "op Alice", "Alice /rb give lockpick", "Alice craft - IRON_INGOT - - hand - - IRON_INGOT -",
                "Alice drop", "Alice /rb give cuffs", "Alice craft - - - IRON_BLOCK hand IRON_BLOCK - - -", "Alice craft " + CUFFS_GRID);

        assertEquals(2, out.split("craft: nothing", -1).length - 1, out);
        assertTrue(out.contains("craft: LEAD x1 \"Handcuffs\""), out);
    }

    @Test
    void reloadRereadsConfigAndMessages() throws Exception {
        TestServer test = TestServer.start();
        test.run("join Alice", "perm Alice robbing.911", "perm Alice robbing.911.receive");
        // Both files are edited on disk after the server started, so only the reload can bring in
        // the new message and the new call format; Alice holds both 911 permissions and sees her
        // own call.
        File messages = new File(TestServer.DATA, "messages/en.yml");
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("Your emergency call has been sent.", "Help is coming."));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(TestServer.DATA, "config.yml"));
        config.set("emergencycall.message", "&c[police] {player}: {message}");
        config.save(new File(TestServer.DATA, "config.yml"));

        String out = test.run("Alice /rb reload", "op Alice", "Alice /rb reload", "Alice /911 hello");

        assertTrue(out.contains("You do not have permission") && out.contains("config successfully reloaded"), out);
        assertTrue(out.contains("[Alice] [police] Alice: hello") && out.contains("[Alice] [Robbing] Help is coming."), out);
    }

    @Test
    void theLanguageSettingChoosesTheMessagesFile() throws Exception {
        // The server is built but not enabled yet, so it.yml can be written first; MessagesManager
        // copies a bundled file only when it is missing, so this edited copy is the one loaded.
        TestServer test = new TestServer(Map.of("general.language", "it"));
        Files.createDirectories(new File(TestServer.DATA, "messages").toPath());
        Files.writeString(new File(TestServer.DATA, "messages/it.yml").toPath(),
                Files.readString(Path.of("target/classes/messages/en.yml")).replace("You do not have permission to perform this command.", "Non hai il permesso."));
        test.enable();
        assertTrue(test.run("join Alice", "Alice /911 help").contains("[Alice] [Robbing] Non hai il permesso."));
    }

    @Test
    void emergencyCallReachesReceiversOnly() throws Exception {
        TestServer test = TestServer.start();
        // Alice's first call comes before she has robbing.911; only Bob holds the receive
        // permission, so Carol and Alice get no [911] line.
        String out = test.run("join Alice", "join Bob", "join Carol", "Alice /911 help", "perm Alice robbing.911", "perm Bob robbing.911.receive",
                "Alice /911", "Alice /911 a thief at the bank");

        assertTrue(out.contains("[Alice] [Robbing] You do not have permission to perform this command."), out);
        assertTrue(out.contains("[Alice] [Robbing] Wrong usage, try /911 <message>"), out);
        assertTrue(out.contains("[Bob] [911] Alice: a thief at the bank") && out.contains("[Alice] [Robbing] Your emergency call has been sent."), out);
        assertFalse(out.contains("[Carol]") || out.contains("[Alice] [911]"), out);

        // With the call disabled, only the bare usage line comes back and nothing is sent.
        out = TestServer.start(Map.of("emergencycall.enabled", false)).run("join Alice", "op Alice", "Alice /911 help");
        assertTrue(out.contains("[Alice] /911 <message>") && !out.contains("[911]"), out);
    }

    @Test
    void emergencyCallCooldownPassesAfterItsSeconds() throws Exception {
        TestServer test = TestServer.start(Map.of("emergencycall.cooldown", 1));
        // A 1 second cooldown refuses the second call, and after 1.1 seconds the third goes
        // through; Alice, an operator, receives her own calls.
        String out = test.run("join Alice", "op Alice", "Alice /911 one", "Alice /911 two", "wait 1.1", "Alice /911 three");

        assertTrue(out.contains("[Alice] [911] Alice: one") && out.contains("[Alice] [Robbing] You have to wait 1 seconds."), out);
        assertFalse(out.contains("Alice: two"), out);
        assertTrue(out.contains("[Alice] [911] Alice: three"), out);
    }
}
