package com.garmetec.robbing.features.safes.bloc;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Tags the edit menu of one safe type and points back to its SafeMenu.
 */
public class SafeEditTypeHolder implements InventoryHolder {
    private SafeMenu safeMenu;
    private final String type;

    public SafeEditTypeHolder(SafeMenu safeMenu, String type) {
        this.safeMenu = safeMenu;
        this.type = type;
    }

    public SafeMenu getSafeMenu() { return this.safeMenu; }

    @Override
    public Inventory getInventory() {
        return null;
    }

    public String getType() { return this.type; }
}
