// Stand-in for the Bukkit API (stubs/): the potion effects Robbing gives.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
