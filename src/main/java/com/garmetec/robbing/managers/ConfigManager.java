/*
 * Loads the plugin's config.yml into public static fields that other code reads directly, and
 * rebuilds a map of safe definitions keyed by safe type. readConfig reloads the file, copies each
 * setting into its field, calls readSafes, then runs the config updater and reloads once more.
 * Because the fields and the safes map are static and are replaced on each readConfig call, every
 * reader sees the latest values after a reload. readSafes depends on the safe types manager
 * already being reachable through Robbing.
 */
package com.garmetec.robbing.managers;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.safes.bloc.SafeData;
import com.tchristofferson.configupdater.ConfigUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;

public class ConfigManager {
    /**
     * Set from the plugin's config right after the first reload in readConfig; readConfig does not
     * reassign it after its final reload.
     */
    public static FileConfiguration config;

    //REFRESHED
    public static boolean general_update_checker;
    public static String general_language;
    public static String general_prefix;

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
    public static boolean robbing_NPC_robbing;

    public static boolean robbing_caught_robber_enabled;
    public static int robbing_caught_robber_slow_power;
    public static int robbing_caught_robber_time;

    public static boolean handcuffing_enabled;
    public static boolean handcuffing_following;
    public static int handcuffing_cooldown;
    public static boolean handcuffing_enable_crafting;
    public static boolean handcuffing_try_escape_enabled;
    public static int handcuffing_try_escape_delayed_handcuffing;
    public static int handcuffing_try_escape_distance;
    public static List<String> handcuffing_permitted_commands;

    public static boolean lockpick_enable_crafting;

    public static boolean emergency_call_enabled;
    public static String emergency_call_message;
    /**
     * Declared as a boxed Integer, but readConfig fills it from getInt, so after a read it is
     * never null.
     */
    public static Integer emergency_call_cooldown;

    //HASHMAPS
    public static HashMap<String, SafeData> safes;


    /**
     * Reads the configuration
     */
    public void readConfig(){
        // Reloading first makes the values below come from the file as it is on disk now, not from
        // a copy loaded earlier.
        Robbing.instance.reloadConfig();
        config = Robbing.instance.getConfig();

        general_update_checker = config.getBoolean("general.update_checker");
        general_language = config.getString("general.language");
        // Turns & colour codes into the § form Minecraft renders, so "&c[Rob]" becomes "§c[Rob]";
        // the emergency call message gets the same treatment below.
        general_prefix = config.getString("general.prefix").replace("&", "§");

        robbing_enabled = config.getBoolean("robbing.enabled");
        robbing_alert = config.getBoolean("robbing.alert");
        robbing_denied_items = config.getStringList("robbing.denied_items");
        robbing_whitelist_enabled = config.getBoolean("robbing.whitelist_enabled");
        robbing_whitelist_items = config.getStringList("robbing.whitelist_items");
        robbing_max_distance = config.getInt("robbing.max_distance");
        robbing_steal_cooldown = config.getInt("robbing.steal_cooldown");
        robbing_sneak_to_steal = config.getBoolean("robbing.sneak_to_steal");
        robbing_blindness_after_robbing = config.getBoolean("robbing.blindness_after_robbing");
        robbing_blindness_duration = config.getInt("robbing.blindness_duration");
        robbing_NPC_robbing = config.getBoolean("robbing.NPC_robbing");

        robbing_caught_robber_enabled = config.getBoolean("robbing.caught_robber.enabled");
        robbing_caught_robber_slow_power = config.getInt("robbing.caught_robber.slow_power");
        robbing_caught_robber_time = config.getInt("robbing.caught_robber.time");

        handcuffing_enabled = config.getBoolean("handcuffing.enabled");
        handcuffing_following = config.getBoolean("handcuffing.following");
        handcuffing_cooldown = config.getInt("handcuffing.cooldown");
        handcuffing_enable_crafting = config.getBoolean("handcuffing.enable_crafting");
        handcuffing_try_escape_enabled = config.getBoolean("handcuffing.try_escape.enabled");
        handcuffing_try_escape_delayed_handcuffing = config.getInt("handcuffing.try_escape.delayed_handcuffing");
        handcuffing_try_escape_distance = config.getInt("handcuffing.try_escape.distance");
        handcuffing_permitted_commands = config.getStringList("handcuffing.permitted_commands");
        lockpick_enable_crafting = config.getBoolean("lockpick.enable_crafting");

        emergency_call_enabled = config.getBoolean("emergencycall.enabled");
        emergency_call_message = config.getString("emergencycall.message").replace("&", "§");
        emergency_call_cooldown = config.getInt("emergencycall.cooldown");

        // Safes are rebuilt on every read, so edits to safe types take effect together with the
        // rest of the config.
        readSafes();

        // The updater runs after all values are read, so the fields above keep what was read
        // before it wrote anything to the file.
        updateConfigIfNecessary();

        // Reloads so the plugin's config object matches the file as the updater left it.
        Robbing.instance.reloadConfig();
    }

    /**
     * Reads the safes in the config
     */
    public void readSafes(){
        //Building a safe inventory into a HashMap
        safes = new HashMap<>();
        // A fresh map was created just above, so safe types removed since the last read do not
        // survive in it.
        for (String curSafeType : Robbing.getSafeTypesManager().getSafeTypes()) {
            // 6*9 gives a 54-slot inventory of six rows of nine, with no holder and the type's
            // display name as its title.
            Inventory inv = Bukkit.createInventory(null, 6*9, Robbing.getSafeTypesManager().getDisplayName(curSafeType));
            Robbing.getSafeTypesManager().fillInventory(inv, curSafeType);
            // Bundles the type name, display name, filled inventory, custom commands and global
            // cooldown into one record stored under the type name.
            SafeData currentSafe = new SafeData(curSafeType, Robbing.getSafeTypesManager().getDisplayName(curSafeType), inv, Robbing.getSafeTypesManager().getCustomCommands(curSafeType), Robbing.getSafeTypesManager().getGlobalCoolDown(curSafeType));
            safes.put(curSafeType, currentSafe);
        }
    }

    /**
     * Runs ConfigUpdater against config.yml in the plugin's data folder, using the plugin's
     * bundled config.yml as the resource and passing the messages section as ignored.
     */
    public static void updateConfigIfNecessary(){
        File configurationFile = new File(Robbing.getInstance().getDataFolder(), "config.yml");

        try {
            // Sections the updater leaves untouched
            List<String> ignoredSections = new ArrayList<>();
            ignoredSections.add("messages");
            ConfigUpdater.update(Robbing.getPlugin(Robbing.getInstance().getClass()), "config.yml", configurationFile, ignoredSections);
        } catch (IOException e) {
            // A failure is only printed; readConfig still goes on to reload whatever file is
            // present.
            e.printStackTrace();
        }
    }
}
