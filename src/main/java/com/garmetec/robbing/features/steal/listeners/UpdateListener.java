package com.garmetec.robbing.features.steal.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.managers.ConfigManager;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Keeps the open robberies current: one ends when its view closes, and its view closes when thief
 * and target get too far apart.
 */
public class UpdateListener implements Listener {

    @EventHandler
    public void checkDistance(PlayerMoveEvent e) {
        // A handcuffed player's move is refused, so it ends no robbery.
        if (Handcuffs.isHandcuffed(e.getPlayer()))
            return;
        // A copy, since closing a view ends its robbery.
        for (Map.Entry<Player, Player> robbery : new ArrayList<>(StealListener.robberies.entrySet())) {
            Player thief = robbery.getKey();
            Player target = robbery.getValue();
            if (!e.getPlayer().equals(thief) && !e.getPlayer().equals(target))
                continue;

            // The mover is compared where he goes.
            Location thiefLocation = e.getPlayer().equals(thief) ? e.getTo() : thief.getLocation();
            Location targetLocation = e.getPlayer().equals(target) ? e.getTo() : target.getLocation();
            if (thiefLocation.distance(targetLocation) > ConfigManager.robbing_max_distance) {
                thief.closeInventory();
                thief.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("robbing", "escaped"));
            }
        }
    }

    @EventHandler
    public void endRobbery(InventoryCloseEvent e) {
        StealListener.robberies.remove(e.getPlayer());
    }
}
