// Stand-in for the Bukkit API (stubs/): a click on a slot of a player's open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final Inventory top;
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    /** top is the view's upper inventory; slot counts within the clicked one. */
    public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return who; }

    public Inventory getInventory() { return top; }

    public Inventory getClickedInventory() { return clicked; }

    public int getSlot() { return slot; }

    public ItemStack getCurrentItem() { return clicked.getItem(slot); }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
