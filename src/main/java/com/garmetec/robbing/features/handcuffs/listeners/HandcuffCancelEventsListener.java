/*
 * Stops a cuffed player from moving, interacting with entities, clicking inventories, running
 * commands outside the permitted list, placing or breaking blocks, hitting, dropping items,
 * shooting bows and toggling gliding. Every handler except the move handler also sends him the
 * you_cant_when_cuffed message. Most handlers query the cuffed table through
 * Handcuffs.isHandcuffed, so each such event costs a database read.
 */
package com.garmetec.robbing.features.handcuffs.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.managers.ConfigManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * What a cuffed player can't do: each of these events is cancelled for him.
 */
public class HandcuffCancelEventsListener implements Listener{

    @EventHandler
    public void cannotIfCuffed(PlayerMoveEvent e){
    	Player p = e.getPlayer();
    	if(Handcuffs.isHandcuffed(p)) {
    		// Location.distance ignores yaw and pitch, so a cuffed player can still turn their
    		// head.
    		if(e.getFrom().distance(e.getTo()) != 0) {
    			// Any change in x, y or z is refused, falling included. Cancelling sends the
    			// player back to the from location.
    			e.setCancelled(true);
    		}
    	}
    }

    @EventHandler
    public void cannotIfCuffed(PlayerInteractEntityEvent e){
    	Player p = e.getPlayer();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    /**
     * Clicks in any open inventory are refused, his own included.
     */
    @EventHandler
    public void cannotIfCuffed(InventoryClickEvent e){
    	Player p = (Player)e.getWhoClicked();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(PlayerCommandPreprocessEvent e){
    	// The permitted list is checked before the cuffed state, so a listed command costs no
    	// database read and runs for anyone. The match is exact on the label.
    	Player p = e.getPlayer();
    	// The label is the first word without its slash, so "/911 help" passes with "911" listed.
    	if(ConfigManager.handcuffing_permitted_commands.contains(e.getMessage().substring(1).split(" ")[0]))
    		return;
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(BlockPlaceEvent e){
    	Player p = e.getPlayer();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(BlockBreakEvent e){
    	Player p = e.getPlayer();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityDamageByEntityEvent e){
    	// Only a player's direct hit is checked here. For an arrow the damager is the projectile,
    	// so bow shots are stopped by the EntityShootBowEvent handler instead.
    	if(!(e.getDamager() instanceof Player))
    		return;
    	Player p = (Player)e.getDamager();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    /**
     * A cancelled drop keeps the item in his inventory.
     */
    @EventHandler
    public void cannotIfCuffed(PlayerDropItemEvent e){
    	Player p = e.getPlayer();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityShootBowEvent e){
    	// Mobs shooting bows pass untouched; only player shooters are checked.
    	if(!(e.getEntity() instanceof Player))
    		return;
    	Player p = (Player)e.getEntity();
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityToggleGlideEvent e){
    	if(!(e.getEntity() instanceof Player))
    		return;
    	Player p = (Player)e.getEntity();
    	p.setGliding(false);
    	if(Handcuffs.isHandcuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "you_cant_when_cuffed"));
    	}
    }
}
