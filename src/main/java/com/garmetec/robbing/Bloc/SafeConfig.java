/*
 * Holds one safe's settings as read from the config: its name, display name, item slots, command
 * list and a shared cooldown. Nulls for the commands and the cooldown are replaced with defaults.
 */
package com.garmetec.robbing.Bloc;

import java.util.ArrayList;
import java.util.List;

public class SafeConfig {

    private String safe_name;
    private String safe_display_name;
    private List<SafeSlotData> slots;
    private Integer global_cooldown;
    private List<String> commands;

    /**
     * Assigns through the setters, so from construction on, a null command list becomes an empty
     * list and a null cooldown becomes 0.
     */
    public SafeConfig(String safe_name, String safe_display_name, List<SafeSlotData> slots, List<String> commands, Integer global_cooldown) {
        this.setSafeName(safe_name);
        this.setSafeDisplayName(safe_display_name);
        this.setSafeSlot(slots);
        this.setSafeCommands(commands);
        this.setGlobalCooldown(global_cooldown);
    }
    public void setSafeName(String safe_name) {
        this.safe_name = safe_name;
    }
    public void setSafeDisplayName(String safe_display_name) { this.safe_display_name = safe_display_name; }
    public void setSafeSlot(List<SafeSlotData> slots) {
        this.slots = slots;
    }
    public void setSafeCommands(List<String> commands) {
        // Replaces null with a new empty list, so getSafeCommands never returns null. A non-null
        // list is kept as the same object.
        if (commands == null) this.commands = new ArrayList<>();
        else this.commands = commands;
    }

    public void setGlobalCooldown(Integer global_cooldown) {
        // A missing cooldown counts as 0.
        if (global_cooldown == null) this.global_cooldown = 0;
        else this.global_cooldown = global_cooldown;
    }

    public String getSafeName() {
        return this.safe_name;
    }

    public String getSafeDisplayName() { return this.safe_display_name; }

    public List<SafeSlotData> getSafeSlot() {
        return this.slots;
    }

    public List<String> getSafeCommands() {
        return this.commands;
    }

    public Integer getGlobalCooldown() {
        return this.global_cooldown;
    }
}
