// Stand-in for the Bukkit API (stubs/): a crafting grid and its result slot.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack[] getMatrix();

    ItemStack getResult();

    void setResult(ItemStack result);
}
