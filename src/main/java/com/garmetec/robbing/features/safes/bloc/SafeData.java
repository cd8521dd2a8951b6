/*
 * Holds one safe type's settings: internal name, display name, the inventory of its contents, a
 * list of command strings and a global cooldown number.
 */
package com.garmetec.robbing.features.safes.bloc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.Inventory;

public class SafeData {
    private String safe_name;
    private String safe_display_name;
    private Inventory inventory;
    private Integer global_cooldown;
    private List<String> commands;

    /**
     * Goes through the setters so that the null defaults for commands and cooldown apply from the
     * start.
     */
    public SafeData(String safe_name, String safe_display_name, Inventory inventory, List<String> commands, Integer global_cooldown) {
        setSafeName(safe_name);
        setSafeDisplayName(safe_display_name);
        setSafeInventory(inventory);
        setSafeCommands(commands);
        setGlobalCooldown(global_cooldown);
    }
    public void setSafeName(String safe_name) {
        this.safe_name = safe_name;
    }
    public void setSafeDisplayName(String safe_display_name) {
        this.safe_display_name = safe_display_name;
    }
    public void setSafeInventory(Inventory inventory) {
        this.inventory = inventory;
    }
    public void setSafeCommands(List<String> commands) {
        // A null list becomes an empty one, so getSafeCommands never returns null. A non-null list
        // is stored as given, not copied, so later changes the caller makes to it show here too.
        if (commands == null) {
            this.commands = new ArrayList<>();
        } else {
            this.commands = commands;
        }

    }
    public void setGlobalCooldown(Integer global_cooldown) {
        // Null becomes 0, so getGlobalCooldown never returns null.
        if (global_cooldown == null) {
            this.global_cooldown = 0;
        } else {
            this.global_cooldown = global_cooldown;
        }

    }

    public String getSafeName() { return safe_name; }
    public String getSafeDisplayName() { return safe_display_name; }
    public Inventory getInventory() { return inventory; }
    public List<String> getSafeCommands() { return commands; }
    public Integer getGlobalCooldown() { return global_cooldown; }
}
