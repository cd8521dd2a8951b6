// Stand-in for the Bukkit API (stubs/): numbered slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    InventoryHolder getHolder();

    /** Null for an empty slot. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    /** Returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
