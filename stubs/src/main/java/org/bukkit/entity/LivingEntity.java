// Stand-in for the Bukkit API (stubs/): an entity that can have effects and glide.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);

    boolean isGliding();

    void setGliding(boolean gliding);
}
