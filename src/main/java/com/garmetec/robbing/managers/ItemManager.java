/*
 * Builds the plugin's custom items, a bomb, a lockpick and handcuffs, as static ItemStacks and,
 * when the config allows it, registers shaped crafting recipes for the lockpick and the cuffs.
 * init must run after ConfigManager has read the config and once the message manager is available,
 * because the crafting flags and the lockpick and cuffs names and lore come from them. Each item
 * is created before its recipe because the recipe uses the stored ItemStack as its result.
 */
package com.garmetec.robbing.managers;

import com.garmetec.robbing.Robbing;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManager {

    public static ItemStack bomb;
    public static ItemStack lockpick;
    public static ItemStack cuffs;

    public static ShapedRecipe lockpickRecipe;

    public static void init(){
        createBomb();
        createLockPick();
        if(ConfigManager.lockpick_enable_crafting){
            addLockpickRecipe();
        }


        createCuffs();
        if(ConfigManager.handcuffing_enable_crafting){
            addCuffsRecipe();
        }
    }

    private static void createBomb(){
        ItemStack item = new ItemStack(Material.TNT, 1);
        ItemMeta meta = item.getItemMeta();

        // The assert only runs when assertions are enabled; otherwise a null meta would fail at
        // the next call.
        assert meta != null;
        // Unlike the lockpick and cuffs, the bomb's name and lore are fixed strings rather than
        // taken from the message manager.
        meta.setDisplayName("§eBomb");
        List<String> lore = new ArrayList<>();
        lore.add("§7Right click on a vault to open it");
        meta.setLore(lore);
        // A level 1 LUCK enchant is added and then hidden by HIDE_ENCHANTS, so the item glows
        // without showing an enchantment line; false keeps the level within the enchantment's
        // normal limits.
        meta.addEnchant(Enchantment.LUCK, 1, false);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        item.setItemMeta(meta);
        bomb = item;
    }

    private static void createLockPick(){
        ItemStack item = new ItemStack(Material.STICK, 1);
        ItemMeta meta = item.getItemMeta();

        assert meta != null;
        meta.setDisplayName("§e"+Robbing.getMessageManager().getMessage("lockpick", "name"));
        List<String> lore = new ArrayList<>();
        // The lore message may hold several lines separated by \n; each becomes its own lore line
        // prefixed with §7, so "a\nb" yields "§7a" and "§7b".
        String[] loreStrings = Robbing.getMessageManager().getMessage("lockpick", "lore").split("\n");
        for(String cur : loreStrings){
            lore.add("§7"+cur);
        }
        meta.setLore(lore);

        // The cuffs are given the same custom model data value in createCuffs.
        meta.setCustomModelData(5456);

        item.setItemMeta(meta);
        lockpick = item;
    }

    public static void addLockpickRecipe(){
        //Creating the lockpick recipe
        NamespacedKey key = new NamespacedKey(Robbing.getInstance(), "lockpick");
        // Uses the lockpick item built in createLockPick as the result, so that method must have
        // run first.
        lockpickRecipe = new ShapedRecipe(key, lockpick);
        // Only the middle column is used: an iron ingot on top, a stick in the centre and an iron
        // ingot below.
        lockpickRecipe.shape(" I ", " S ", " I ");
        lockpickRecipe.setIngredient('I', Material.IRON_INGOT);
        lockpickRecipe.setIngredient('S', Material.STICK);
        Robbing.getInstance().getServer().addRecipe(lockpickRecipe);
    }

    public static void addCuffsRecipe(){
        //Creating the cuffs recipe
        NamespacedKey key = new NamespacedKey(Robbing.getInstance(), "cuffs");
        lockpickRecipe = new ShapedRecipe(key, cuffs);
        // Only the middle row is used: iron block, iron ingot, iron block, with the top and bottom
        // rows all spaces.
        lockpickRecipe.shape("   ", "BIB", "   ");
        lockpickRecipe.setIngredient('I', Material.IRON_INGOT);
        lockpickRecipe.setIngredient('B', Material.IRON_BLOCK);
        Robbing.getInstance().getServer().addRecipe(lockpickRecipe);
    }

    private static void createCuffs(){
        ItemStack item = new ItemStack(Material.LEAD, 1);
        ItemMeta meta = item.getItemMeta();

        assert meta != null;
        meta.setDisplayName("§e"+Robbing.getMessageManager().getMessage("handcuffs", "name"));
        List<String> lore = new ArrayList<>();
        // Same line splitting and §7 prefix as the lockpick lore.
        String[] loreStrings = Robbing.getMessageManager().getMessage("handcuffs", "lore").split("\n");
        for(String cur : loreStrings){
            lore.add("§7"+cur);
        }
        meta.setLore(lore);

        meta.setCustomModelData(5456);

        item.setItemMeta(meta);
        cuffs = item;
    }
}
