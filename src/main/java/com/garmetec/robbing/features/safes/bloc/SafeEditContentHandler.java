/*
 * Tags an inventory with a SafeMenuListener and a safe type string, both given at construction, so
 * code finding this holder can read them back. It keeps no inventory, so getInventory returns
 * null.
 */
package com.garmetec.robbing.features.safes.bloc;

import com.garmetec.robbing.features.safes.listeners.SafeMenuListener;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SafeEditContentHandler implements InventoryHolder {
    private SafeMenuListener safeMenuListener;
    private final String type;

    public SafeEditContentHandler(SafeMenuListener safeMenuListener, String type) {
        this.safeMenuListener = safeMenuListener;
        this.type = type;
    }

    public SafeMenuListener getSafeMenuListener() { return this.safeMenuListener; }

    @Override
    public Inventory getInventory() {
        return null;
    }

    public String getType() { return this.type; }
}
