// Stand-in for the Bukkit API (stubs/): a stack of one material, with its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps its meta as a private copy. getItemMeta gives an empty meta even for AIR, where Bukkit
 * gives null, and setItemMeta always reports success.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /** A copy; change it and hand it back with setItemMeta. */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && getItemMeta().equals(other.getItemMeta());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
    }

    @Override
    public int hashCode() {
        // The meta is left out of the hash, which Bukkit's includes.
        return type.hashCode() * 31 + amount;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1)
            map.put("amount", amount);
        if (meta != null)
            map.put("meta", meta);
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        Object amount = map.get("amount");
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), amount == null ? 1 : ((Number) amount).intValue());
        stack.setItemMeta((ItemMeta) map.get("meta"));
        return stack;
    }

    @Override
    public String toString() {
        String name = meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "";
        String lore = meta != null && meta.getLore() != null ? " " + meta.getLore() : "";
        return type + " x" + amount + name + lore;
    }
}
