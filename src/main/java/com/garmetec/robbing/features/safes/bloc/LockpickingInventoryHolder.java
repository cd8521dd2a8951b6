/*
 * Tags a lockpicking menu with the LockpickingInventory that built it, so code holding that
 * inventory's holder can get back to its cracking state.
 */
package com.garmetec.robbing.features.safes.bloc;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class LockpickingInventoryHolder implements InventoryHolder {
    private LockpickingInventory lockpickingInventory;

    public LockpickingInventoryHolder(LockpickingInventory lockpickingInventory) {
        this.lockpickingInventory = lockpickingInventory;
    }

    public LockpickingInventory getLockpickingInventory() { return this.lockpickingInventory; }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
