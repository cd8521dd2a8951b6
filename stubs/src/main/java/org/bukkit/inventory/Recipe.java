// Stand-in for the Bukkit API (stubs/): a crafting recipe.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
