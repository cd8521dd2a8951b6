/*
 * Cuffs or uncuffs the right-clicked player when the clicker holds the cuffs, and stops the cuffs,
 * a lead, from leashing. A click on an uncuffed player checks the cuffer's cooldown in
 * handcuffingCooldown, cuffs at once or after the try-escape delay, and starts the cooldown. A
 * click on a cuffed player uncuffs him and ends any follow pair the clicker led with him.
 */
package com.garmetec.robbing.features.handcuffs.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.managers.ItemManager;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Cuffs and uncuffs with a right click holding the handcuffs. Cooldowns are kept only in a static
 * in-memory map.
 */
public class HandcuffingListener implements Listener{

	//Prevents leashing while holding handcuffs
    @EventHandler
    public void cuffsMechanics(PlayerLeashEntityEvent e) {
    	// Holding the cuffs never leashes anything, since they are a lead.
    	if(isUsingCuffs(e.getPlayer())) {
    		e.setCancelled(true);
    	}
    }

    @EventHandler
    public void cuffsMechanics(PlayerInteractEntityEvent e) {
    	if(!ConfigManager.handcuffing_enabled)
    		return;
    	
    	if(!isUsingCuffs(e.getPlayer())) {
    		return;
    	}
    	
    	// The interaction event fires for each hand; only the main-hand one acts.
    	if(e.getRightClicked() instanceof Player && e.getHand().equals(EquipmentSlot.HAND)) {
    		
            if (!e.getPlayer().hasPermission("robbing.cuff")) {
                e.getPlayer().sendMessage(Robbing.prefix + "§e" + Robbing.getMessageManager().getMessage("general", "no_permission_item"));
                return;
            }
            
            Player cuffed = (Player)e.getRightClicked();

    		// A player with robbing.notcuffable can't be cuffed; the check comes before the cuffed
    		// test, so he can't be uncuffed here either.
    		if(cuffed.hasPermission("robbing.notcuffable")) {
                e.getPlayer().sendMessage(Robbing.prefix + "§e" + Robbing.getMessageManager().getMessage("handcuffing", "not_cuffable"));
                return;
			}

            if(!Handcuffs.isHandcuffed(cuffed)) {
        		if(handcuffingCooldown.containsKey(e.getPlayer())) {
        			// Seconds left, with integer division: a cooldown of 30 and 12500 ms gone give
        			// 30 - 12 = 18.
        			long waitingTime = ConfigManager.handcuffing_cooldown - ((Instant.now().toEpochMilli()-handcuffingCooldown.get(e.getPlayer()))/1000);
        			e.getPlayer().sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "cooldown").replace("{time}", Long.toString(waitingTime)));
            		return;
        		}
        		Player cuffer = e.getPlayer();
        		// With try_escape the handcuffs close only after delayed_handcuffing seconds, and
        		// only if the target is then still within distance blocks of the cuffer.
        		if(ConfigManager.handcuffing_try_escape_enabled) {
        			// The delay is in ticks, 20 a second, so a 3-second delay is 60 ticks.
        			Bukkit.getScheduler().runTaskLater(Robbing.getInstance(), () -> {
        				// Another cuffer may have cuffed the target during the delay.
        				if(Handcuffs.isHandcuffed(cuffed))
        					return;
        				if(cuffer.getLocation().distance(cuffed.getLocation()) > ConfigManager.handcuffing_try_escape_distance) {
        					cuffer.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "escaped"));
        					cuffed.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "escaped"));
        				}else
        					cuff(cuffer, cuffed);
        			}, ConfigManager.handcuffing_try_escape_delayed_handcuffing * 20L);
        		}else
        			cuff(cuffer, cuffed);
        		
        		// The entry is put here, at the try, and removed after handcuffing_cooldown seconds
        		// by a separate sleeping thread.
        		handcuffingCooldown.put(e.getPlayer(), Instant.now().toEpochMilli());
        		new Thread(() -> {
        		    try {
        				Thread.sleep((long)ConfigManager.handcuffing_cooldown*1000);
                		handcuffingCooldown.remove(e.getPlayer());
        		    } catch (InterruptedException ie) {
        		    	// An interrupted sleep is printed and leaves the entry in place.
        		    	System.out.println(ie);
        		    }
        		}).start();
        		
            }else {
        		// A second click with the cuffs on a cuffed player uncuffs him, whoever cuffed
        		// him.
        		Handcuffs.setHandcuffed(false, cuffed);
        		cuffed.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "uncuffed").replace("{player}", e.getPlayer().getDisplayName()));
        		e.getPlayer().sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "uncuff").replace("{target}", cuffed.getDisplayName()));
        		
        		Map <UUID, UUID> current = new HashMap<UUID, UUID>();
        		current.put(e.getPlayer().getUniqueId(), cuffed.getUniqueId());
        		// Only the pair led by this uncuffer is removed, found by map equality; the
        		// unfollow message is sent only when that pair existed.
        		if(FollowListener.follow.remove(current))
        			e.getPlayer().sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "make_unfollow_cuffed").replace("{target}", cuffed.getDisplayName()));
            }
    	}
    	
    	return;
    }

    /**
     * Marks the target cuffed, which also stores him, allows flight and shows the health bar, then
     * tells both players.
     */
    private static void cuff(Player cuffer, Player cuffed) {
        Handcuffs.setHandcuffed(true, cuffed);
        cuffed.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "cuffed").replace("{player}", cuffer.getDisplayName()));
        cuffer.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "cuff").replace("{target}", cuffed.getDisplayName()));
    }

    /**
     * Keyed by the cuffer, valued with the epoch millisecond of his last cuffing try, whether or
     * not it succeeded.
     */
    public static Map<Player, Long> handcuffingCooldown = new HashMap<Player, Long>();

	/**
	 * ItemStack.equals also compares the amount, so only a held stack exactly equal to
	 * ItemManager.cuffs, size included, counts.
	 */
	public boolean isUsingCuffs(Player p) {
		if(p.getInventory().getItemInMainHand().equals(ItemManager.cuffs))
			return true;
		
		return false;
	}
}
