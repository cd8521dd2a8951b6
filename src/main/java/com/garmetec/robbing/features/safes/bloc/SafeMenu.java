/*
 * Builds two 27-slot chest menus for managing safe types and opens them for a player. openMenu
 * shows add, edit and remove buttons. openEditMenu shows five buttons for one type: display name,
 * global cooldown, adding commands, removing commands and contents. Both menus share the title
 * Safe types menu, so only their holders tell them apart: SafeMenuHolder for the main menu,
 * SafeEditTypeHolder carrying the type for the edit menu. Nothing here reacts to clicks; the
 * buttons are only placed.
 */
package com.garmetec.robbing.features.safes.bloc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SafeMenu {
    /**
     * A new inventory is built on every call, so nothing is cached or shared between openings.
     */
    public void openMenu(Player p) {
        // 27 slots are three rows of nine, so slot 13 is the exact centre.
        Inventory inv = Bukkit.createInventory(new SafeMenuHolder(this), 27, "Safe types menu");

        // Each button is an item whose display name and lore label it; the § codes colour that
        // text.
        ItemStack addSafe = new ItemStack(Material.DIAMOND_BLOCK, 1);
        ItemMeta addSafeMeta = addSafe.getItemMeta();
        assert addSafeMeta != null;
        addSafeMeta.setDisplayName("§aAdd safe");
        List<String> addSafeLore = new ArrayList<>();
        addSafeLore.add("§7Add a new safe type");
        addSafeMeta.setLore(addSafeLore);
        addSafe.setItemMeta(addSafeMeta);

        ItemStack removeSafe = new ItemStack(Material.GOLD_BLOCK, 1);
        ItemMeta removeSafeMeta = addSafe.getItemMeta();
        assert removeSafeMeta != null;
        removeSafeMeta.setDisplayName("§aRemove safe");
        List<String> removeSafeLore = new ArrayList<>();
        removeSafeLore.add("§7Remove a safe type");
        removeSafeMeta.setLore(removeSafeLore);
        removeSafe.setItemMeta(removeSafeMeta);

        ItemStack editSafe = new ItemStack(Material.IRON_BLOCK, 1);
        ItemMeta editSafeMeta = addSafe.getItemMeta();
        assert editSafeMeta != null;
        editSafeMeta.setDisplayName("§aEdit safe");
        List<String> editSafeLore = new ArrayList<>();
        editSafeLore.add("§7Edit a safe type");
        editSafeMeta.setLore(editSafeLore);
        editSafe.setItemMeta(editSafeMeta);

        // Slots 11, 13 and 15 are columns 2, 4 and 6 of the middle row, with edit in the centre
        // and remove on the right.
        inv.setItem(11, addSafe);
        inv.setItem(13, editSafe);
        inv.setItem(15, removeSafe);

        p.openInventory(inv);
    }

    public void openEditMenu(Player p, String type) {
        // The type string rides on the holder, so a click handler can learn which safe type is
        // being edited without relying on the title, which matches the main menu's.
        Inventory inv = Bukkit.createInventory(new SafeEditTypeHolder(this, type), 27, "Safe types menu");

        ItemStack editDisplayName = new ItemStack(Material.OAK_SIGN, 1);
        ItemMeta metaDisplayName = editDisplayName.getItemMeta();
        assert metaDisplayName != null;
        metaDisplayName.setDisplayName("§aEdit Display Name");
        List<String> loreDisplayName = new ArrayList<>();
        loreDisplayName.add("§7Edit Display Name");
        metaDisplayName.setLore(loreDisplayName);
        editDisplayName.setItemMeta(metaDisplayName);

        ItemStack editGlobalCoolDown = new ItemStack(Material.CLOCK, 1);
        ItemMeta metaGlobalCoolDown = editGlobalCoolDown.getItemMeta();
        assert metaGlobalCoolDown != null;
        metaGlobalCoolDown.setDisplayName("§aEdit Global Cooldown");
        List<String> loreGlobalCoolDown = new ArrayList<>();
        loreGlobalCoolDown.add("§7Edit Global Cooldown");
        metaGlobalCoolDown.setLore(loreGlobalCoolDown);
        editGlobalCoolDown.setItemMeta(metaGlobalCoolDown);

        ItemStack addCustomCommands = new ItemStack(Material.COMMAND_BLOCK, 1);
        ItemMeta metaAddCustomCommands = addCustomCommands.getItemMeta();
        assert metaAddCustomCommands != null;
        metaAddCustomCommands.setDisplayName("§aAdd Custom Commands");
        List<String> loreAddCustomCommands = new ArrayList<>();
        loreAddCustomCommands.add("§7Add Custom Commands");
        metaAddCustomCommands.setLore(loreAddCustomCommands);
        addCustomCommands.setItemMeta(metaAddCustomCommands);

        ItemStack removeCustomCommands = new ItemStack(Material.REDSTONE_BLOCK, 1);
        ItemMeta metaRemoveCustomCommands = removeCustomCommands.getItemMeta();
        assert metaRemoveCustomCommands != null;
        metaRemoveCustomCommands.setDisplayName("§aRemove Custom Commands");
        List<String> loreRemoveCustomCommands = new ArrayList<>();
        loreRemoveCustomCommands.add("§7Remove Custom Commands");
        metaRemoveCustomCommands.setLore(loreRemoveCustomCommands);
        removeCustomCommands.setItemMeta(metaRemoveCustomCommands);

        ItemStack editContent = new ItemStack(Material.CHEST, 1);
        ItemMeta metaEditContent = editContent.getItemMeta();
        assert metaEditContent != null;
        metaEditContent.setDisplayName("§aEdit safe contents");
        List<String> loreEditContent = new ArrayList<>();
        loreEditContent.add("§7Edit safe contents");
        metaEditContent.setLore(loreEditContent);
        editContent.setItemMeta(metaEditContent);

        // Five buttons fill columns 2 to 6 of the middle row, slots 11 to 15, with no gaps.
        inv.setItem(11, editDisplayName);
        inv.setItem(12, editGlobalCoolDown);
        inv.setItem(13, addCustomCommands);
        inv.setItem(14, removeCustomCommands);
        inv.setItem(15, editContent);

        p.openInventory(inv);
    }
}
