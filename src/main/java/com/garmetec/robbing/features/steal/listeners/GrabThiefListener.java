package com.garmetec.robbing.features.steal.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.managers.ConfigManager;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Whoever hits a thief during a robbery catches him: the robbery ends and the thief is slowed and
 * can't jump for caught_robber.time seconds.
 */
public class GrabThiefListener implements Listener {

    /**
     * Keyed by the caught thief. The value is the epoch millisecond his catch ends.
     */
    public static Map<Player, Long> caughtRobbers = new HashMap<>();

    @EventHandler
    public void catchRobber(EntityDamageByEntityEvent e) {
        if (!ConfigManager.robbing_caught_robber_enabled)
            return;

        if (!(e.getDamager() instanceof Player) || !(e.getEntity() instanceof Player))
            return;

        Player catcher = (Player) e.getDamager();
        Player robber = (Player) e.getEntity();
        // A handcuffed player's hit is refused, so it catches nobody.
        if (!StealListener.robberies.containsKey(robber) || Handcuffs.isHandcuffed(catcher))
            return;

        robber.closeInventory();
        robber.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, ConfigManager.robbing_caught_robber_time * 20, ConfigManager.robbing_caught_robber_slow_power));
        caughtRobbers.put(robber, Instant.now().toEpochMilli() + ConfigManager.robbing_caught_robber_time * 1000L);
        robber.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "caught_robber"));
        catcher.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "to_catcher"));
    }

    @EventHandler
    public void cannotJump(PlayerMoveEvent e) {
        Long until = caughtRobbers.get(e.getPlayer());
        if (until == null || until < Instant.now().toEpochMilli())
            return;

        if (e.getTo().getY() > e.getFrom().getY()) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "cannot_jump_if_caught"));
        }
    }
}
