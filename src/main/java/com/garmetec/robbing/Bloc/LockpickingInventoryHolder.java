/*
 * Marks a Bukkit inventory as a lockpicking screen and carries the LockpickingInventory that built
 * it, so code holding only the inventory can reach the puzzle state.
 */
package com.garmetec.robbing.Bloc;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class LockpickingInventoryHolder implements InventoryHolder {

    private LockpickingInventory li;

    public LockpickingInventoryHolder(LockpickingInventory li) {
        this.li = li;
    }

    public LockpickingInventory getLockpickingInventory() {
        return li;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
