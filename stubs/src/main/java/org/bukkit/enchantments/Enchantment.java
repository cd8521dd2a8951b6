// Stand-in for the Bukkit API (stubs/): the enchantments Robbing puts on items.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment LUCK = new Enchantment("LUCK");
    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public static Enchantment getByName(String name) {
        return LUCK.name.equals(name) ? LUCK : null;
    }
}
