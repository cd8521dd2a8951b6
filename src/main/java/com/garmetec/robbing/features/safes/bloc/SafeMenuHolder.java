/*
 * Tags the safe types main menu with the SafeMenu that opened it. It keeps no inventory, so
 * getInventory returns null.
 */
package com.garmetec.robbing.features.safes.bloc;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SafeMenuHolder implements InventoryHolder {
    private SafeMenu safeMenu;

    public SafeMenuHolder(SafeMenu safeMenu) {
        this.safeMenu = safeMenu;
    }

    public SafeMenu getSafeMenu() { return safeMenu; }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
