// Stand-in for the Bukkit API (stubs/): a boss bar shown to players.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void addPlayer(Player player);

    double getProgress();

    void setProgress(double progress);

    void removeAll();
}
