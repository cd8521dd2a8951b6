package com.garmetec.robbing.features.generic.listeners;

import com.garmetec.robbing.managers.ItemManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The lockpick and the cuffs are no crafting ingredient, though they are a stick and a lead.
 */
public class CustomRecipesListener implements Listener {

    @EventHandler
    public void noCustomItemIngredients(PrepareItemCraftEvent e) {
        for (ItemStack item : e.getInventory().getMatrix()) {
            // isSimilar leaves the amount out, so a stack of several counts too.
            if (item != null && (item.isSimilar(ItemManager.lockpick) || item.isSimilar(ItemManager.cuffs)))
                e.getInventory().setResult(null);
        }
    }
}
