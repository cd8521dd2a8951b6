package com.garmetec.robbing.features.handcuffs.bloc;

import com.garmetec.robbing.Robbing;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * A boss bar for each handcuffed player, showing what is left of the handcuffs' health; the bar's
 * progress is that health out of MAX_HEALTH.
 */
public class HandcuffsHealthBar {
	public static final int MAX_HEALTH = 20;
	private static final Map<Player, BossBar> healthBars = new HashMap<>();

	public static void putHandcuffsHealthBar(Player p) {
		BossBar bar = Bukkit.createBossBar(Robbing.getMessageManager().getMessage("handcuffing", "health_bar"), BarColor.RED, BarStyle.SEGMENTED_20);
		bar.addPlayer(p);
		healthBars.put(p, bar);
	}

	public static void removeHandcuffsHealthBar(Player p) {
		BossBar bar = healthBars.remove(p);
		if(bar != null)
			bar.removeAll();
	}

	/**
	 * Takes one health off the player's handcuffs and returns what is left. A player cuffed while
	 * he was offline gets his bar here.
	 */
	public static int damage(Player p) {
		if(!healthBars.containsKey(p))
			putHandcuffsHealthBar(p);
		BossBar bar = healthBars.get(p);
		int left = (int) Math.round(bar.getProgress() * MAX_HEALTH) - 1;
		bar.setProgress((double) left / MAX_HEALTH);
		return left;
	}

	public static void putAllHandcuffsHealthBar() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(Handcuffs.isHandcuffed(p))
				putHandcuffsHealthBar(p);
		}
	}

	public static void removeAllHandcuffsHealthBar() {
		for(BossBar bar : healthBars.values())
			bar.removeAll();
		healthBars.clear();
	}
}
