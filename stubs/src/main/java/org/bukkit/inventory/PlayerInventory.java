// Stand-in for the Bukkit API (stubs/): a player's own inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    /** The held stack itself; AIR when the hand is empty. */
    ItemStack getItemInMainHand();
}
