/*
 * Lets a handcuffed player break free with left clicks, in the air or on a block. Each click takes
 * one point off his handcuffs' health bar, and at zero he is uncuffed and told so.
 */
package com.garmetec.robbing.features.handcuffs.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.features.handcuffs.bloc.HandcuffsHealthBar;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A handcuffed player breaks his handcuffs with left clicks, one health a click.
 */
public class BreakingHandcuffsListener implements Listener{

    @EventHandler
    public void breakHandcuffs(PlayerInteractEvent e) {
    	if(e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK)
    		return;

    	Player p = e.getPlayer();
    	if(!Handcuffs.isHandcuffed(p))
    		return;

    	// damage returns the health left after this click. With MAX_HEALTH 20, a full bar gives 19
    	// on the first click and 0 on the twentieth, which uncuffs.
    	if(HandcuffsHealthBar.damage(p) > 0)
    		return;

    	// This deletes his cuffed row, takes away flight and removes the bar.
    	Handcuffs.setHandcuffed(false, p);
    	p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "broken"));
    }
}
