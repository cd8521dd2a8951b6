// Stand-in for the Bukkit API (stubs/): an item frame holding one item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    void setVisible(boolean visible);

    void setItem(ItemStack item);
}
