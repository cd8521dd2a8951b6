/*
 * Lets a player toggle whether a cuffed player follows him, then drags the follower along a trail
 * of the leader's recent positions. toggleFollow adds or removes a one-entry leader-to-follower
 * map in follow. The follow handler records each real move of a leader into paths through
 * addLocationToPath, teleports a lagging follower to an older point of that trail, and ends the
 * pair when the leader flies or glides.
 */
package com.garmetec.robbing.features.handcuffs.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.managers.ItemManager;
import com.garmetec.robbing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * A right click on a cuffed player makes him follow the clicking player. Follow pairs and paths
 * are kept only in static in-memory collections.
 */
public class FollowListener implements Listener{

    //Each map holds a single pair: player leading -> cuffed player
    public static List<Map<UUID, UUID>> follow = new ArrayList<Map<UUID, UUID>>();

    //Recent locations of each leading player, used to move the cuffed player behind
    public static Map<Player, List<Location>> paths = new HashMap<Player, List<Location>>();
    @EventHandler
    public void toggleFollow(PlayerInteractEntityEvent e) {
    	if(!ConfigManager.handcuffing_enabled || !ConfigManager.handcuffing_following)
    		return;

        if (!e.getHand().equals(EquipmentSlot.HAND))
        	return;

        if (!(e.getRightClicked() instanceof Player))
        	return;

        if (!Handcuffs.isHandcuffed((Player) e.getRightClicked()))
        	return;

        // A click while holding the cuffs is left to HandcuffingListener, which uncuffs instead.
        if(e.getPlayer().getInventory().getItemInMainHand().equals(ItemManager.cuffs))
        	return;

        if (!e.getPlayer().hasPermission("robbing.follow"))
        	return;

        Player p = e.getPlayer();
        Player cuffed = (Player)e.getRightClicked();
        
        boolean makeFollow = true;
        if(e.getHand().equals(EquipmentSlot.HAND)) {
        	// Scans every pair: a target already led by another player refuses the click, while
        	// any pair led by the clicker turns the click into an unfollow.
        	for(Map<UUID, UUID> cur : follow) {
        		List<UUID> keys = new ArrayList<UUID>(cur.keySet());
        		UUID curKey = keys.get(0);
        		if(cur.containsValue(cuffed.getUniqueId()) && !curKey.equals(p.getUniqueId())) {
        			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "already_following_someone"));
        			return;
        		}
        		if(cur.containsKey(p.getUniqueId()))
        			makeFollow = false;
        	}
        }
        	
        Map <UUID, UUID> current = new HashMap<UUID, UUID>();
        current.put(p.getUniqueId(), cuffed.getUniqueId());
        
        if(makeFollow) {
        	follow.add(current);
        	p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "make_follow_cuffed").replace("{target}", cuffed.getDisplayName()));
        }else {
        	// Removes the map equal to {clicker -> target}; List.remove finds it by map equality,
        	// not identity, since two maps are equal when their entries are.
        	follow.remove(current);
        	p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "make_unfollow_cuffed").replace("{target}", cuffed.getDisplayName()));
        }
    }

    @EventHandler
    public void follow(PlayerMoveEvent e) {
    	Player p = e.getPlayer();
        for(Map<UUID, UUID> cur : follow) {
        	// Moves that only turn the head keep x, y and z identical and are skipped.
        	if(!Utils.compareLocationDouble(e.getFrom(), e.getTo())) {
	            if(cur.containsKey(p.getUniqueId())) {
	                Player follower = (Player)Utils.findEntityByUUID(cur.get(p.getUniqueId()), p.getWorld());
	                // An offline follower, or one in another world, is not found and not moved.
	                if (follower == null)
	                    continue;
	                addLocationToPath(p, follower);
	                if(p.isFlying()) {
		   				Map <UUID, UUID> current = new HashMap<UUID, UUID>();
		   				current.put(p.getUniqueId(), follower.getUniqueId());
		   				// Removing from follow while iterating it is followed at once by return,
		   				// so the loop's iterator is never advanced after the change.
		   				follow.remove(current);
		   				p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "make_unfollow_cuffed").replace("{target}", follower.getDisplayName()));
		   				return;
	                }else if(p.isGliding()) {
		   				Map <UUID, UUID> current = new HashMap<UUID, UUID>();
		   				current.put(p.getUniqueId(), follower.getUniqueId());
		   				follow.remove(current);
		   				p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing", "make_unfollow_cuffed").replace("{target}", follower.getDisplayName()));
		   				return;
	                }else if(paths.get(p).size() > 10 && p.getLocation().distance(follower.getLocation()) > 2) {
	                	// paths keeps at most 20 entries, oldest first; with a full trail, index
	                	// 10 lies nine recorded moves behind the newest, and the follower is
	                	// pulled there only once he is more than 2 blocks from the leader.
	                	follower.teleport(paths.get(p).get(10));
	                }
	            }
        	}
        }
    }

    /**
     * Appends the leader's position, facing from follower to leader, to his trail in paths,
     * creating the list on first use and dropping the oldest entry past 20; all followers of one
     * leader share that trail.
     */
    public static void addLocationToPath(Player p, Player f) {
    	
    	if(f == null || p == null)
    		return;
    	
        // The difference points from the follower to the leader; e.g. leader at x 10 and follower
        // at x 7 give x 3.
        double x = (p.getLocation().getX()) - (f.getLocation().getX());
        double y = (p.getLocation().getY()) - (f.getLocation().getY());
        double z = (p.getLocation().getZ()) - (f.getLocation().getZ());
        Vector v = new Vector(x ,y ,z);

        // A fresh Location with the leader's coordinates only; its yaw and pitch come from
        // setDirection, so a follower teleported here faces where the leader stood when the point
        // was recorded.
        Location l = new Location(p.getLocation().getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
        l.setDirection(v.normalize());
        
        if(!paths.containsKey(p)) {
            List<Location> newL = new ArrayList<Location>();
            newL.add(l);
            paths.put(p, newL);
        } else {
            paths.get(p).add(l);
        }
        
        if(paths.get(p).size() > 20) {
            paths.get(p).remove(0);
        }
        
        return;
    }
}
