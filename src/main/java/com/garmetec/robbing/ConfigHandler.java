/*
 * Loads the plugin's config.yml into public static fields. readConfig reloads the file and copies
 * each key into its field. It then builds the safe map through readSafes, lets ConfigUpdater merge
 * the bundled config.yml into the file on disk, and reloads once more. Each field holds the values
 * from the last readConfig call. readSafes reads from config, which only readConfig sets.
 */
package com.garmetec.robbing;

import com.garmetec.robbing.Bloc.SafeConfig;
import com.garmetec.robbing.Bloc.SafeSlotData;
import com.tchristofferson.configupdater.ConfigUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigHandler {

    /**
     * Set by readConfig. readSafes called on its own needs readConfig to have run at least once.
     */
    public static FileConfiguration config;

    /**
     * General
     */
    public static boolean general_update_checker;

    /**
     * Robbing
     */
    public static boolean robbing_enabled;
    public static boolean robbing_alert;
    public static List<String> robbing_denied_items;
    public static boolean robbing_whitelist_enabled;
    public static List<String> robbing_whitelist_items;
    public static int robbing_max_distance;
    public static int robbing_steal_cooldown;
    public static boolean robbing_sneak_to_steal;
    public static boolean robbing_blindness_after_robbing;
    public static int robbing_blindness_duration;
    public static boolean robbing_caught_robber_enabled;
    public static int robbing_caught_robber_slow_power;
    public static int robbing_caught_robber_time;

    /**
     * Handcuffing
     */
    public static boolean handcuffing_enabled;
    public static boolean handcuffing_following;
    public static int handcuffing_cooldown;
    public static boolean handcuffing_enable_crafting;

    /**
     * Lockpick
     */
    public static boolean lockpick_enable_crafting;

    /**
     * Emergency Call
     */
    public static boolean emergency_call_enabled;
    public static String emergency_call_message;
    /**
     * Declared as a boxed Integer, but readConfig fills it with getInt, so after a read it holds a
     * number rather than null.
     */
    public static Integer emergency_call_cooldown;

    /**
     * Safes
     */
    public static HashMap<String, SafeConfig> safes;

    /**
     * Messages
     */
    public static String alert_message;
    public static String no_permissions_message;
    public static String denied_message;
    public static String cooldown_message;
    public static String escaped_message;
    public static String crack_success_message;
    public static String crack_fail_message;
    public static String cuffed_message;
    public static String uncuffed_message;
    public static String cuff_message;
    public static String uncuff_message;
    public static String you_cant_when_cuffed_message;
    public static String make_follow_cuffed_message;
    public static String make_unfollow_cuffed_message;
    public static String deny_rob_region_message;
    public static String no_permission_item_message;
    public static String not_cuffable_message;
    public static String already_following_someone_message;
    public static String caught_robber_message;
    public static String to_catcher_message;
    public static String cannot_jump_if_caught_message;

    public static void readConfig() {

        // Rereads the file from disk before any values are read, so edits made while the server
        // runs take effect.
        Robbing.instance.reloadConfig();
        config = Robbing.instance.getConfig();

        /**
         * General
         */
        general_update_checker = config.getBoolean("general.update_checker");

        /**
         * Robbing
         */
        robbing_enabled = config.getBoolean("robbing.enabled");
        robbing_alert = config.getBoolean("robbing.alert");
        // getStringList returns an empty list when the key is missing.
        robbing_denied_items = config.getStringList("robbing.denied_items");
        robbing_whitelist_enabled = config.getBoolean("robbing.whitelist_enabled");
        robbing_whitelist_items = config.getStringList("robbing.whitelist_items");
        robbing_max_distance = config.getInt("robbing.max_distance");
        robbing_steal_cooldown = config.getInt("robbing.steal_cooldown");
        robbing_sneak_to_steal = config.getBoolean("robbing.sneak_to_steal");
        robbing_blindness_after_robbing = config.getBoolean("robbing.blindness_after_robbing");
        robbing_blindness_duration = config.getInt("robbing.blindness_duration");
        robbing_caught_robber_enabled = config.getBoolean("robbing.caught_robber.enabled");
        robbing_caught_robber_slow_power = config.getInt("robbing.caught_robber.slow_power");
        robbing_caught_robber_time = config.getInt("robbing.caught_robber.time");

        /**
         * Handcuffing
         */
        handcuffing_enabled = config.getBoolean("handcuffing.enabled");
        handcuffing_following = config.getBoolean("handcuffing.following");
        handcuffing_cooldown = config.getInt("handcuffing.cooldown");
        handcuffing_enable_crafting = config.getBoolean("handcuffing.enable_crafting");

        /**
         * Lockpick
         */
        lockpick_enable_crafting = config.getBoolean("lockpick.enable_crafting");

        /**
         * Emergency call
         */
        emergency_call_enabled = config.getBoolean("emergencycall.enabled");
        emergency_call_message = config.getString("emergencycall.message");
        emergency_call_cooldown = config.getInt("emergencycall.cooldown");

        /**
         * Safes
         */
        readSafes();

        /**
         * Messages
         */
        cooldown_message = config.getString("messages.cooldown");
        no_permissions_message = config.getString("messages.no_permissions");
        alert_message = config.getString("messages.alert");
        denied_message = config.getString("messages.cant_steal");
        escaped_message = config.getString("messages.escaped");
        crack_success_message = config.getString("messages.crack_success");
        crack_fail_message = config.getString("messages.crack_fail");
        cuffed_message = config.getString("messages.cuffed");
        uncuffed_message = config.getString("messages.uncuffed");
        cuff_message = config.getString("messages.cuff");
        uncuff_message = config.getString("messages.uncuff");
        you_cant_when_cuffed_message = config.getString("messages.you_cant_when_cuffed");
        make_follow_cuffed_message = config.getString("messages.make_follow_cuffed");
        make_unfollow_cuffed_message = config.getString("messages.make_unfollow_cuffed");
        deny_rob_region_message = config.getString("messages.deny_rob_region");
        no_permission_item_message = config.getString("messages.no_permission_item");
        not_cuffable_message = config.getString("messages.not_cuffable");
        already_following_someone_message = config.getString("messages.already_following_someone");
        caught_robber_message = config.getString("messages.caught_robber");
        to_catcher_message = config.getString("messages.to_catcher");
        cannot_jump_if_caught_message = config.getString("messages.cannot_jump_if_caught");

        // Runs after all fields are read, so keys the updater adds to the file reach these fields
        // only on the next readConfig. The reload after it refreshes the plugin's config object,
        // not these fields.
        updateConfigIfNecessary();
        Robbing.instance.reloadConfig();
    }

    /**
     * Expects safes to be a YAML list whose entries each map one safe name to its settings. Those
     * are safe_display_name, custom_commands_on_crack, global_cooldown and a slots map whose
     * values each hold item and amount. Only the first key of each entry is used, and the slot
     * keys themselves are dropped.
     */
    public static void readSafes() {
        // Replaced with a fresh map on every call, so safes removed from the file disappear. If
        // the safes key is absent, the map stays empty.
        safes = new HashMap<String, SafeConfig>();
        Object readedSafes = config.get("safes");
        try {
            // The cast checks only that the value is a List. A wrongly shaped entry throws
            // ClassCastException at the element and nested casts below.
            List<HashMap<String, HashMap<String, Object>>> castedSafes = (List<HashMap<String, HashMap<String, Object>>>) readedSafes;
            if (castedSafes == null) return;
            for (HashMap<String, HashMap<String, Object>> castedSafe : castedSafes) {
                List<String> curSafeNames = new ArrayList<>(castedSafe.keySet());
                // Takes the first key in the entry map's iteration order.
                String curSafeName = curSafeNames.get(0);
                String curSafeDisplayName = (String) castedSafe.get(curSafeName).get("safe_display_name");
                List<String> curCommands = (List<String>) castedSafe.get(curSafeName).get("custom_commands_on_crack");
                // A missing global_cooldown comes back null here and SafeConfig turns it into 0. A
                // missing custom_commands_on_crack likewise becomes an empty list, while a missing
                // display name stays null.
                Integer curCooldown = (Integer) castedSafe.get(curSafeName).get("global_cooldown");
                List<SafeSlotData> curSlotList = new ArrayList<SafeSlotData>();
                HashMap<String, Object> slots = (HashMap<String, Object>) castedSafe.get(curSafeName).get("slots");
                // A safe with no slots section has no slots.
                if (slots != null) for (String curSlot : slots.keySet()) {
                    HashMap<String, Object> cur = (HashMap<String, Object>) slots.get(curSlot);
                    // Slots are added in the slots map's iteration order, and item and amount are
                    // passed as read, null if absent.
                    SafeSlotData curSlotData = new SafeSlotData(
                            (String) cur.get("item"),
                            (Integer) cur.get("amount")
                    );
                    curSlotList.add(curSlotData);
                }
                SafeConfig currentSafe = new SafeConfig(curSafeName, curSafeDisplayName, curSlotList, curCommands, curCooldown);
                // A later entry with the same name replaces the earlier one.
                safes.put(curSafeName, currentSafe);
            }
        } catch (ClassCastException e) {
            // The catch wraps the whole loop. Safes added before the bad entry stay in the map,
            // and every entry after it is skipped. The error goes to the console instead of
            // stopping readConfig.
            Robbing.getInstance().getServer().getConsoleSender().sendMessage(ChatColor.RED + ("[Robbing] " + "Config error check your config syntax, or try to regenerate it"));
        }
    }

    /**
     * Uses ConfigUpdater to bring config.yml on disk in line with the config.yml bundled in the
     * plugin, adding keys the bundled copy has. The empty list names no section paths.
     */
    public static void updateConfigIfNecessary() {
        // Points at config.yml in the plugin's data folder, the same file reloadConfig reads.
        File configFile = new File(Robbing.getInstance().getDataFolder(), "config.yml");
        try {
            ConfigUpdater.update(
                    Robbing.getPlugin(Robbing.getInstance().getClass()),
                    "config.yml", // The name of the resource
                    configFile, // Must be a File object
                    Arrays.asList() // Optional, all sections paths you want to keep out of your config.
            );
        } catch (IOException e) {
            // An I/O failure is printed but not rethrown, so readConfig still finishes with the
            // values already read.
            e.printStackTrace();
        }
    }
}
