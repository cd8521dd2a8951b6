/*
 * A custom Bukkit event carrying the stolen item, the thief and the target, which listeners can
 * cancel through the Cancellable flag.
 */
package com.garmetec.robbing.features.steal.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class ItemStealEvent extends Event implements Cancellable {

    /**
     * Bukkit finds listeners through the static getHandlerList, so both getHandlerList and
     * getHandlers return this one shared list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * All three values are fixed at construction, and the class has no setters for them.
     */
    public ItemStealEvent(ItemStack stolenItem, Player thief, Player target) {
        this.stolenItem = stolenItem;
        this.thief = thief;
        this.target = target;
    }

    public ItemStack getStolenItem() {
        return stolenItem;
    }

    public Player getThief() {
        return thief;
    }
    public Player getTarget() {
        return target;
    }

    /**
     * Starts false, so the event counts as uncancelled until a listener calls setCancelled(true).
     */
    private boolean isCancelled;

    private final ItemStack stolenItem;

    private final Player thief;

    private final Player target;

    public boolean isCancelled() {
        return this.isCancelled;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
