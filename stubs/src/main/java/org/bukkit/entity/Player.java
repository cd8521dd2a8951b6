// Stand-in for the Bukkit API (stubs/): a player on the server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;

public interface Player extends HumanEntity {
    String getDisplayName();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    boolean isSneaking();

    boolean isFlying();

    void setAllowFlight(boolean flight);

    boolean getAllowFlight();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
