/*
 * Tests stealing from players on the in-process test server, each test building a fresh server
 * through withTarget with config overrides and checking the printed text. The tests cover the
 * sneak, permission, distance and NPC conditions, the steal cooldown, denied and whitelisted
 * items, and the ItemStealEvent. They also cover the target's alert and blindness, a WorldGuard
 * steal flag, the target walking away, handcuffed players, and catching a thief by hitting him.
 */
package com.garmetec.robbing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmetec.robbing.features.steal.events.ItemStealEvent;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class StealTest {

    /** Bob, next to Alice, holds 3 diamonds, a bedrock and 5 bread; Alice may steal and sneaks. */
    private static TestServer withTarget(Map<String, Object> settings) throws Exception {
        // Each call starts a new server, and the TestServer constructor stops any running one and
        // wipes its folder, so no state carries over between cases.
        TestServer test = TestServer.start(settings);
        // Bob's items fill his slots 0, 1 and 2 in this order (diamonds, bedrock, bread), which
        // the click indices in every test rely on.
        test.run("join Alice", "join Bob 1 64 0", "Bob give DIAMOND 3", "Bob give BEDROCK", "Bob give BREAD 5",
                "perm Alice robbing.steal", "Alice sneak on");
        return test;
    }

    @Test
    void aSneakingThiefTakesItemsWithinTheRules() throws Exception {
        TestServer test = withTarget(Map.of());
        // The second rightclick comes right after the first theft, so the default cooldown refuses
        // it with a 60-second wait.
        String out = test.run("Alice rightclick Bob", "Alice click 0", "Alice close", "Alice rightclick Bob", "Alice inv", "Bob inv");
        assertTrue(out.contains("[Alice] opens \"Bob\"\n  0: DIAMOND x3"), out);
        assertTrue(out.contains("[Alice] [Robbing] You have to wait 60 seconds."), out);
        // The diamonds leave Bob's slot 0 for Alice's slot 0, while Bob keeps slots 1 and 2.
        assertTrue(out.contains("inventory \"Alice\"\n  0: DIAMOND x3\n") && out.contains("inventory \"Bob\"\n  1: BEDROCK x1\n  2: BREAD x5\n"), out);

        // not sneaking, no permission, too far, an NPC
        test = withTarget(Map.of());
        // Each attempt fails for one reason: Alice is not sneaking, Carol lacks robbing.steal, Bob
        // has moved eight blocks along x, and then Bob is marked NPC with no NPC_robbing override.
        out = test.run("Alice sneak off", "Alice rightclick Bob", "join Carol 2 64 0", "Carol sneak on", "Carol rightclick Bob",
                "Alice sneak on", "Bob move 9 64 0", "Alice rightclick Bob", "Bob move 1 64 0");
        ((StandInPlayer) Bukkit.getPlayer("Bob")).metadata.add("NPC");
        out += test.run("Alice rightclick Bob");
        // None of these attempts may open Bob's inventory.
        assertFalse(out.contains("opens"), out);

        // Allowing NPC robbing does not help while robbing.enabled is false, and here Bob is an
        // ordinary player.
        out = withTarget(Map.of("robbing.NPC_robbing", true, "robbing.enabled", false)).run("Alice rightclick Bob");
        assertFalse(out.contains("opens"), out);
        ((StandInPlayer) Bukkit.getPlayer("Bob")).metadata.add("NPC");
        out = withTarget(Map.of("robbing.NPC_robbing", true)).run("Alice rightclick Bob");
        assertTrue(out.contains("opens \"Bob\""), out);
    }

    @Test
    void deniedAndNotWhitelistedItemsStay() throws Exception {
        // With no cooldown, clicking slot 1 (bedrock) is refused, while slot 2 (bread) is taken
        // and lands in Alice's slot 0.
        String out = withTarget(Map.of("robbing.steal_cooldown", 0)).run("Alice rightclick Bob", "Alice click 1", "Alice click 2", "Alice inv");
        assertTrue(out.contains("[Alice] [Robbing] You can't steal this item.") && out.contains("inventory \"Alice\"\n  0: BREAD x5\n"), out);

        // With DIAMOND as the only whitelisted item, the bread click is refused and the diamond
        // click succeeds.
        out = withTarget(Map.of("robbing.steal_cooldown", 0, "robbing.whitelist_enabled", true, "robbing.whitelist_items", List.of("DIAMOND")))
                .run("Alice rightclick Bob", "Alice click 2", "Alice click 0", "Alice inv");
        // A split with limit -1 keeps trailing empty strings, so the number of pieces minus one
        // counts the occurrences, giving exactly one refusal, the bread.
        assertEquals(1, out.split("You can't steal this item.", -1).length - 1, out);
        assertTrue(out.contains("inventory \"Alice\"\n  0: DIAMOND x3\n"), out);
    }

    @Test
    void itemStealEventListenersSeeAndCanStopTheft() throws Exception {
        TestServer test = withTarget(Map.of("robbing.steal_cooldown", 0));
        List<String> seen = new ArrayList<>();
        // The listener is registered after enabling, with the plug-in as owner, so it receives the
        // event that each theft attempt fires.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onSteal(ItemStealEvent e) {
                seen.add(e.getThief().getName() + " " + e.getTarget().getName() + " " + e.getStolenItem().getType());
                // Only bread is cancelled, so the click on slot 2 is seen but moves nothing, and
                // the click on slot 0 goes through.
                e.setCancelled(e.getStolenItem().getType().name().equals("BREAD"));
            }
        }, Robbing.getInstance());

        String out = test.run("Alice rightclick Bob", "Alice click 2", "Alice click 0", "Alice inv");

        // Both attempts reach the listener in click order, the cancelled one included.
        assertEquals(List.of("Alice Bob BREAD", "Alice Bob DIAMOND"), seen);
        assertTrue(out.contains("inventory \"Alice\"\n  0: DIAMOND x3\n"), out);
    }

    @Test
    void theTargetIsAlertedAndBlinded() throws Exception {
        // The blindness_duration of 7 set here shows up as 7s left on Bob's blindness effect.
        String out = withTarget(Map.of("robbing.blindness_duration", 7)).run("Alice rightclick Bob", "Alice click 0", "Bob effects");
        assertTrue(out.contains("[Bob] [Robbing] You are being robbed!") && out.contains("[Bob] effect BLINDNESS amplifier 1, 7s left"), out);

        // With alert and blindness turned off, Bob gets neither the effect nor the robbed message.
        out = withTarget(Map.of("robbing.alert", false, "robbing.blindness_after_robbing", false)).run("Alice rightclick Bob", "Alice click 0", "Bob effects");
        assertTrue(out.contains("[Bob] no effects") && !out.contains("robbed"), out);
    }

    @Test
    void aWorldGuardRegionCanDenyStealing() throws Exception {
        TestServer test = withTarget(Map.of());
        // Enabling must register a state flag named steal in the registry.
        assertTrue(WorldGuard.getInstance().getFlagRegistry().get("steal") instanceof StateFlag);
        // The region spans 10 to 20 on x and z and 60 to 70 on y, so 15 64 15 is inside it and 25
        // 64 25 is outside, and only the first attempt is refused.
        String out = test.run("region bank 10 60 10 20 70 20 steal deny", "Alice move 15 64 15", "Bob move 16 64 15", "Alice rightclick Bob",
                "Alice move 25 64 25", "Bob move 26 64 25", "Alice rightclick Bob");

        assertTrue(out.contains("[Alice] [Robbing] You can't rob in this region."), out);
        // The refusal must print before the opening, matching the order of the two attempts.
        assertTrue(out.indexOf("can't rob") < out.indexOf("opens \"Bob\""), out);
    }

    @Test
    void theRobberyEndsWhenTheTargetGetsAway() throws Exception {
        TestServer test = withTarget(Map.of());
        // At 3 64 0 Bob is still in reach and Alice can view him; at 5 64 0 the robbery ends, and
        // her click finds no open inventory.
        String out = test.run("Alice rightclick Bob", "Bob move 3 64 0", "Alice view", "Bob move 5 64 0", "Alice view", "Alice click 0");

        assertTrue(out.contains("view \"Bob\""), out);
        assertTrue(out.contains("[Alice] closes \"Bob\"\n[Alice] [Robbing] Your target got away.\n[Alice] no open inventory"), out);
        assertFalse(out.contains("DIAMOND x3\n  0"), out);
    }

    @Test
    void aHandcuffedPlayerNeitherRobsNorCatchesNorEndsARobberyAndTheThiefsOwnClicksMoveNothing() throws Exception {
        TestServer test = withTarget(Map.of("handcuffing.cooldown", 0));
        test.run("join Zed 0 64 1", "op Zed", "Zed /rb give cuffs", "join Carol 2 64 0", "join Dan 1 64 1", "perm Dan robbing.steal",
                "Dan sneak on", "Dan give STICK 4");
        // the cuffing cooldown of 0 s ends on another thread, hence the waits
        String out = test.run("Dan rightclick Bob", "Dan click 36", "Zed rightclick Carol", "wait 0.1", "Carol hit Dan", "Zed rightclick Bob",
                "wait 0.1", "Bob move 2 64 5", "Dan view", "Zed rightclick Dan", "wait 0.1", "Dan click 0", "Zed rightclick Alice",
                "Alice rightclick Bob", "Dan inv", "Bob inv");

        // Each cuffed player fails in turn: cuffed Carol hitting Dan catches nobody, cuffed Bob
        // walking off does not end the robbery, cuffed Dan's click on slot 0 takes nothing, and
        // cuffed Alice cannot open Bob.
        assertFalse(out.contains("You caught a robber!") || out.contains("got away") || out.contains("[Alice] opens"), out);
        // Dan still views Bob after Bob moved to 2 64 5, because a cuffed target's move does not
        // end the robbery.
        assertTrue(out.contains("[Dan] view \"Bob\"\n  0: DIAMOND x3"), out);
        // Both inventories end as they began, and Dan's four sticks stay put after his click on
        // slot 36.
        assertTrue(out.contains("inventory \"Dan\"\n  0: STICK x4\n[Bob] inventory \"Bob\"\n  0: DIAMOND x3\n  1: BEDROCK x1\n  2: BREAD x5\n"), out);
    }

    @Test
    void hittingAThiefCatchesHim() throws Exception {
        // The caught time of 1 s and slow power of 3 must appear as SLOW amplifier 3 with 1s left.
        TestServer test = withTarget(Map.of("robbing.caught_robber.time", 1, "robbing.caught_robber.slow_power", 3));
        // Carol's first hit comes before the robbery and catches nothing, and the second hit
        // catches Alice mid-robbery. After that the jump to y 65 is cancelled, and the step back
        // to y 64 is not.
        String out = test.run("join Carol 2 64 0", "Carol hit Alice", "Alice rightclick Bob", "Carol hit Alice", "Alice effects",
                "Alice move 0 65 0", "Alice move 1 64 0");
        // Exactly one catch, from the hit during the robbery.
        assertEquals(1, out.split("You caught a robber!", -1).length - 1, out);
        assertTrue(out.contains("[Alice] closes \"Bob\"") && out.contains("[Alice] [Robbing] You have been caught robbing!"), out);
        assertTrue(out.contains("[Alice] effect SLOW amplifier 3, 1s left"), out);
        assertTrue(out.contains("[Alice] [Robbing] You can't jump while you are caught.\n[Alice] move cancelled"), out);
        // Only the jump is cancelled, not the level move.
        assertEquals(1, out.split("move cancelled", -1).length - 1, out);

        // After 1.1 s the 1 s catch has run out, so Alice can jump again.
        assertFalse(test.run("wait 1.1", "Alice move 1 65 0").contains("cancelled"));
    }
}
