/*
 * Tests of the handcuffs that drive a scripted server by text commands and read back its
 * transcript, where each chat line starts with its receiver in brackets and a refused action shows
 * as "<action> cancelled". Each test starts from withCuffs, whose map overrides config keys before
 * the plugin starts, and checks the transcript together with Handcuffs.isHandcuffed. A later
 * withCuffs call starts a new server, so Bukkit.getPlayer afterwards finds that server's Bob.
 */
package com.garmetec.robbing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class HandcuffsTest {
    /**
     * The warning a cuffed Bob gets for a refused action; tests count its occurrences.
     */
    private static final String CUFFED = "[Bob] [Robbing] You can't do that while handcuffed.";

    /** Alice holds the cuffs and may cuff; Bob stands next to her; Carol may do anything. */
    private static TestServer withCuffs(Map<String, Object> settings) throws Exception {
        TestServer test = TestServer.start(settings);
        // Carol is made operator before she hands out the cuffs, and Alice alone gets
        // robbing.cuff, so any other holder is refused.
        test.run("join Alice", "join Bob 1 64 0", "join Carol 2 64 0", "op Carol", "Carol /rb give Alice cuffs", "perm Alice robbing.cuff");
        return test;
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
     * the number of occurrences, and Pattern.quote makes brackets and dots literal: "x.y.x" split
     * on "x" gives "", ".y.", "" and so 2.
     */
    private static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void cuffsCuffAndUncuffWithTheirRules() throws Exception {
        TestServer test = withCuffs(Map.of());
        // Dave holds cuffs without robbing.cuff, so only Alice's click cuffs Bob; the cuffs are a
        // lead, and her leash attempt on Bob must be cancelled.
        String out = test.run("join Dave 1 64 1", "Carol /rb give Dave cuffs", "Dave rightclick Bob", "Alice rightclick Bob", "Alice leash Bob");
        assertTrue(out.contains("[Dave] [Robbing] You do not have permission to use this item."), out);
        assertTrue(out.contains("[Bob] [Robbing] You have been handcuffed by Alice.") && out.contains("[Alice] [Robbing] You handcuffed Bob."), out);
        assertTrue(out.contains("[Alice] leash cancelled") && Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")), out);

        // A click on a cuffed player uncuffs him, and Carol, the operator, is refused as a target.
        out = test.run("Alice rightclick Bob", "Alice rightclick Carol");
        assertTrue(out.contains("[Bob] [Robbing] You have been uncuffed by Alice.") && out.contains("[Alice] [Robbing] You uncuffed Bob."), out);
        assertTrue(out.contains("[Alice] [Robbing] This player can't be handcuffed."), out);
        assertFalse(Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")) || Handcuffs.isHandcuffed(Bukkit.getPlayer("Carol")));

        // With handcuffing.enabled false a click sends no plugin message at all and Bob stays
        // free.
        out = withCuffs(Map.of("handcuffing.enabled", false)).run("Alice rightclick Bob");
        assertFalse(out.contains("[Robbing]") || Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")), out);
    }

    @Test
    void cuffingCooldownHoldsBackTheNextCuffOnly() throws Exception {
        TestServer test = withCuffs(Map.of("handcuffing.cooldown", 1));
        // With a 1 second cooldown the first click cuffs, the second uncuffs at once, the third is
        // held back with the wait message, and after 1.1 seconds the fourth cuffs again: one
        // uncuff, two cuffs.
        String out = test.run("Alice rightclick Bob", "Alice rightclick Bob", "Alice rightclick Bob", "wait 1.1", "Alice rightclick Bob");

        assertEquals(1, count(out, "You uncuffed Bob."), out);
        assertTrue(out.indexOf("You uncuffed Bob.") < out.indexOf("[Alice] [Robbing] You have to wait 1 seconds."), out);
        assertEquals(2, count(out, "You handcuffed Bob."), out);
    }

    @Test
    void tryEscapeCuffsOnlyATargetThatStayedNear() throws Exception {
        TestServer test = withCuffs(Map.of("handcuffing.try_escape.enabled", true, "handcuffing.try_escape.delayed_handcuffing", 1,
                "handcuffing.try_escape.distance", 5, "handcuffing.cooldown", 0));
        // Bob walks to x 9, farther than the 5 blocks allowed, and the 1.2 second wait outlasts
        // the 1 second delay, so both sides get the failure.
        String out = test.run("Alice rightclick Bob", "Bob move 9 64 0", "wait 1.2");
        assertTrue(out.contains("[Alice] [Robbing] The handcuffing failed") && out.contains("[Bob] [Robbing] The handcuffing failed"), out);
        assertFalse(out.contains("handcuffed by") || Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")), out);

        // a second cuffer during the delay cuffs him no second time
        out = test.run("Bob move 3 64 0", "Carol /rb give cuffs", "Alice rightclick Bob", "Carol rightclick Bob", "Bob move 4 64 0");
        assertFalse(out.contains("handcuffed by"), out);
        // Bob's moves to x 3 and x 4 kept him in range, so after the delay exactly one cuff lands,
        // Alice's, with one boss bar line.
        out = test.run("wait 1.2");
        assertTrue(out.contains("[Bob] [Robbing] You have been handcuffed by Alice."), out);
        assertTrue(count(out, "handcuffed by") == 1 && count(out, "boss bar") == 1, out);
    }

    @Test
    void aCuffedPlayerCanOnlyTurnHisHead() throws Exception {
        TestServer test = withCuffs(Map.of());
        // Bob's first move goes to the spot he already stands on, x 1, so only the second, to x 3,
        // would change his place.
        String out = test.run("Alice rightclick Bob", "Bob give BOW", "Bob move 1 64 0", "Bob move 3 64 0", "Bob rightclick Alice",
                "Bob click 0", "Bob /rb", "Bob place 3 64 3 DIRT", "Bob break 3 63 3", "Bob hit Alice", "Bob drop", "Bob shoot", "Bob glide on",
                "Bob inv", "block 3 64 3", "entities");

        for (String action : List.of("move", "rightclick", "click", "command", "place", "break", "hit", "drop", "shoot", "glide"))
            assertTrue(out.contains("[Bob] " + action + " cancelled"), action + "\n" + out);
        // Nine warnings are expected for these attempts; slot 0 still holds the bow, the placed
        // dirt never appears and Bob stays at x 1.
        assertEquals(9, count(out, CUFFED), out);
        assertTrue(out.contains("0: BOW x1") && out.contains("block 3 64 3: AIR") && out.contains("PLAYER 1 64 0 Bob"), out);
    }

    @Test
    void permittedCommandsPassOthersDont() throws Exception {
        TestServer test = withCuffs(Map.of());
        // /911 passes the cuffs and is refused only by its own permission check, while /rb is
        // cancelled with the single cuffed warning.
        String out = test.run("Alice rightclick Bob", "Bob /911 help", "Bob /rb");
        assertTrue(out.contains("[Bob] [Robbing] You do not have permission to perform this command.") && out.contains("[Bob] command cancelled"), out);
        assertEquals(1, count(out, CUFFED), out);
    }

    @Test
    void aCuffedPlayerFollowsHisLeader() throws Exception {
        TestServer test = withCuffs(Map.of());
        // Carol's click makes cuffed Bob follow her, so Dave, though he has robbing.follow, is
        // told Bob already follows someone.
        String out = test.run("Alice rightclick Bob", "Carol rightclick Bob", "join Dave", "perm Dave robbing.follow", "Dave rightclick Bob");
        assertTrue(out.contains("[Carol] [Robbing] Bob is following you.") && out.contains("[Dave] [Robbing] That player is already following someone."), out);

        // Carol walks from x 3 to x 14 one block a step, and Bob ends at x 12, two blocks behind
        // her.
        for (int x = 3; x <= 14; x++)
            test.run("Carol move " + x + " 64 0");
        assertTrue(test.run("entities").contains("PLAYER 12 64 0 Bob"));

        out = test.run("Carol rightclick Bob", "Carol move 15 64 0", "entities");
        assertTrue(out.contains("[Carol] [Robbing] Bob is no longer following you.") && out.contains("PLAYER 12 64 0 Bob"), out);
        // Bob is taken again twice; flying to x 16 and then gliding to x 17 each end the
        // following, giving two releases.
        out = test.run("Carol rightclick Bob", "Carol fly on", "Carol move 16 64 0", "Carol fly off", "Carol rightclick Bob", "Carol glide on", "Carol move 17 64 0");
        assertEquals(2, count(out, "Bob is no longer following you."), out);
    }

    @Test
    void leftClicksBreakTheHandcuffsAndBarsFollowRestarts() throws Exception {
        TestServer test = withCuffs(Map.of());
        // Each left click lowers the boss bar by 5 percent: 100 after cuffing, 90 after two
        // clicks, and 20 clicks in all break the cuffs.
        String out = test.run("Alice rightclick Bob", "Bob leftclick", "Bob leftclick");
        assertTrue(out.contains("[Bob] boss bar \"Handcuffs\" 100%") && out.contains("[Bob] boss bar \"Handcuffs\" 90%"), out);

        // A restart removes the bar and rebuilds it at 100 percent while Bob stays cuffed, so the
        // count of 20 starts again.
        out = test.restart();
        assertTrue(out.contains("[Bob] boss bar \"Handcuffs\" removed") && out.contains("[Bob] boss bar \"Handcuffs\" 100%"), out);

        for (int i = 0; i < 19; i++)
            test.run("Bob leftclick");
        assertTrue(Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")));
        // The twentieth click frees him; his next move is no longer cancelled and flight is not
        // allowed.
        out = test.run("Bob leftclick", "Bob move 5 64 0");
        assertTrue(out.contains("[Bob] [Robbing] You broke your handcuffs!") && !out.contains("cancelled"), out);
        assertFalse(Handcuffs.isHandcuffed(Bukkit.getPlayer("Bob")) || Bukkit.getPlayer("Bob").getAllowFlight());
    }

    @Test
    void uncuffCommandFreesAHandcuffedPlayer() throws Exception {
        TestServer test = withCuffs(Map.of());
        // /uncuff needs the permission Dave lacks, a player argument and a cuffed target; Carol's
        // use on Bob frees him, so his move passes.
        String out = test.run("Alice rightclick Bob", "join Dave", "Dave /uncuff Bob", "Carol /uncuff", "Carol /uncuff Alice", "Carol /uncuff Bob",
                "Bob move 5 64 0");

        assertTrue(out.contains("[Dave] [Robbing] You do not have permission to perform this command."), out);
        assertTrue(out.contains("[Carol] [Robbing] Wrong usage, try /uncuff <player>") && out.contains("[Carol] [Robbing] That player is not handcuffed."), out);
        assertTrue(out.contains("[Bob] [Robbing] You have been uncuffed by Carol.") && out.contains("[Carol] [Robbing] You uncuffed Bob."), out);
        assertFalse(out.contains("move cancelled") || Bukkit.getPlayer("Bob").getAllowFlight(), out);
    }
}
