// Stand-in for the Bukkit API (stubs/): an armor stand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);

    void setSmall(boolean small);

    void setGravity(boolean gravity);
}
