/*
 * Marks an inventory with a SafeMenuListener and a safe's name and display name, all fixed at
 * construction, so code that finds this holder on an inventory can read them back. It keeps no
 * inventory, so getInventory returns null.
 */
package com.garmetec.robbing.features.safes.bloc;

import com.garmetec.robbing.features.safes.listeners.SafeMenuListener;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SafeCreateContentHolder implements InventoryHolder {
    private SafeMenuListener safeMenuListener;
    private final String name;
    private final String displayName;

    public SafeCreateContentHolder(SafeMenuListener safeMenuListener, String name, String displayName) {
        this.safeMenuListener = safeMenuListener;
        this.name = name;
        this.displayName = displayName;
    }

    public SafeMenuListener getSafeMenuListener() { return this.safeMenuListener; }

    @Override
    public Inventory getInventory() { return null; }

    public String getName() { return this.name; }

    public String getDisplayName() { return this.displayName; }
}
