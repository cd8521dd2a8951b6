package com.garmetec.robbing.listeners;

import com.garmetec.robbing.ConfigHandler;
import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.items.ItemManager;
import com.garmetec.robbing.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * Cuffed state is kept in the cuffed database table. Follow pairs, paths and cooldowns are kept
 * only in static in-memory collections.
 */
public class CuffsListener implements Listener{

	
    //Each map holds a single pair: player leading -> cuffed player
    public static List<Map<UUID, UUID>> follow = new ArrayList<Map<UUID, UUID>>();

    //Recent locations of each leading player, used to move the cuffed player behind
    public static Map<Player, List<Location>> paths = new HashMap<Player, List<Location>>();
    
	//Prevents leashing while holding handcuffs
    @EventHandler
    public void CuffsMechanics(PlayerLeashEntityEvent e) {
    	if(isUsingCuffs(e.getPlayer())) {
    		e.setCancelled(true);
    	}
    }

    @EventHandler
    public void toggleFollow(PlayerInteractEntityEvent e) {
    	// Following needs both handcuffing and following to be enabled in the config.
    	if(!ConfigHandler.handcuffing_enabled || !ConfigHandler.handcuffing_following)
    		return;

        // The event fires once for each hand, so only the main-hand call is handled.
        if (!e.getHand().equals(EquipmentSlot.HAND))
        	return;

        if (!(e.getRightClicked() instanceof Player))
        	return;

        if (!isCuffed((Player) e.getRightClicked()))
        	return;

        // A click while holding cuffs is left to cuffsMechanics, so the same click does not both
        // cuff and toggle following.
        if(e.getPlayer().getInventory().getItemInMainHand().equals(ItemManager.cuffs))
        	return;

        if (!e.getPlayer().hasPermission("robbing.follow"))
        	return;

        Player p = (Player)e.getPlayer();
        Player cuffed = (Player)e.getRightClicked();
        
        boolean makeFollow = true;
        if(e.getHand().equals(EquipmentSlot.HAND)) {
        	for(Map<UUID, UUID> cur : follow) {
        		List<UUID> keys = new ArrayList<UUID>(cur.keySet());
        		// Each map holds exactly one pair, so its only key is the leader.
        		UUID curKey = keys.get(0);
        		// A cuffed player already led by someone else cannot be taken over.
        		if(cur.containsValue(cuffed.getUniqueId()) && !curKey.equals(p.getUniqueId())) {
        			p.sendMessage(Robbing.prefix + ConfigHandler.already_following_someone_message);
        			return;
        		}
        		// A player who already leads a pair gets the removal branch instead of a second
        		// pair.
        		if(cur.containsKey(p.getUniqueId()))
        			makeFollow = false;
        	}
        }
        	
        Map <UUID, UUID> current = new HashMap<UUID, UUID>();
        current.put(p.getUniqueId(), cuffed.getUniqueId());
        
        if(makeFollow) {
        	follow.add(current);
        	p.sendMessage(Robbing.prefix + ConfigHandler.make_follow_cuffed_message.replace("{target}", ((Player)e.getRightClicked()).getDisplayName()));
        }else {
        	// HashMap equality compares entries, so a fresh single-pair map removes the stored
        	// pair with the same leader and target.
        	follow.remove(current);
        	p.sendMessage(Robbing.prefix + ConfigHandler.make_unfollow_cuffed_message.replace("{target}", ((Player)e.getRightClicked()).getDisplayName()));
        }
    }

    @EventHandler
    public void cuffsMechanics(PlayerInteractEntityEvent e) {
    	if(!ConfigHandler.handcuffing_enabled)
    		return;
    	
    	if(!isUsingCuffs(e.getPlayer())) {
    		return;
    	}
    	
    	if(e.getRightClicked() instanceof Player && e.getHand().equals(EquipmentSlot.HAND)) {
    		
            if (!e.getPlayer().hasPermission("robbing.cuff")) {
                e.getPlayer().sendMessage(Robbing.prefix + "§e" + ConfigHandler.no_permission_item_message);
                return;
            }
            
            Player cuffed = (Player)e.getRightClicked();

    		if(cuffed.hasPermission("robbing.notcuffable")) {
                e.getPlayer().sendMessage(Robbing.prefix + "§e" + ConfigHandler.not_cuffable_message);
                return;
			}

            if(!isCuffed(cuffed)) {
        		// The cooldown applies per cuffing player and only to cuffing. Uncuffing is never
        		// delayed.
        		if(handcuffingCooldown.containsKey(e.getPlayer())) {
        			// Remaining seconds, truncated. For example, a 30 s cooldown started 12.4 s
        			// ago gives 30 - 12 = 18.
        			long waitingTime = ConfigHandler.handcuffing_cooldown - ((Instant.now().toEpochMilli()-handcuffingCooldown.get(e.getPlayer()))/1000);
        			e.getPlayer().sendMessage(Robbing.prefix + ConfigHandler.cooldown_message.replace("{time}", Long.toString(waitingTime)));
            		return;
        		}
        		addCuffedToData(cuffed);
        		cuffed.setAllowFlight(true);
        		cuffed.sendMessage(Robbing.prefix + ConfigHandler.cuffed_message.replace("{player}", e.getPlayer().getDisplayName()));
        		e.getPlayer().sendMessage(Robbing.prefix + ConfigHandler.cuff_message.replace("{target}", ((Player)e.getRightClicked()).getDisplayName()));
        		
        		// The entry is put and then removed after handcuffing_cooldown seconds on a
        		// separate sleeping thread.
        		new Thread(() -> {
        		    try {
        		    	handcuffingCooldown.put(e.getPlayer(), Instant.now().toEpochMilli());
        				Thread.sleep((long)ConfigHandler.handcuffing_cooldown*1000);
                		handcuffingCooldown.remove(e.getPlayer());
        		    } catch (InterruptedException ie) {
        		    	System.out.println(ie);
        		    }
        		}).start();
        		
            }else {
        		removeCuffedFromData(cuffed);
        		cuffed.setAllowFlight(false);
        		cuffed.sendMessage(Robbing.prefix + ConfigHandler.uncuffed_message.replace("{player}", e.getPlayer().getDisplayName()));
        		e.getPlayer().sendMessage(Robbing.prefix + ConfigHandler.uncuff_message.replace("{target}", ((Player)e.getRightClicked()).getDisplayName()));
        		
        		// Uncuffing also ends following, but only for a pair this player leads.
        		Map <UUID, UUID> current = new HashMap<UUID, UUID>();
        		current.put(e.getPlayer().getUniqueId(), cuffed.getUniqueId());
        		if(follow.remove(current))
        			e.getPlayer().sendMessage(Robbing.prefix + ConfigHandler.make_unfollow_cuffed_message.replace("{target}", ((Player)e.getRightClicked()).getDisplayName()));
            }
    	}
    	
    	return;
    }

    @EventHandler
    public void follow(PlayerMoveEvent e) {
    	Player p = e.getPlayer();
        for(Map<UUID, UUID> cur : follow) {
        	if(!Utils.compareLocationDouble(e.getFrom(), e.getTo())) {
	            if(cur.containsKey(p.getUniqueId())) {
	                Player follower = (Player)Utils.findEntityByUUID(cur.get(p.getUniqueId()), p.getWorld());
	                addLocationToPath(p, follower);
	                // If the leader flies or glides, following ends. The return right after
	                // follow.remove is required, because continuing the for-each over follow would
	                // throw ConcurrentModificationException.
	                if(p.isFlying()) {
		   				Map <UUID, UUID> current = new HashMap<UUID, UUID>();
		   				current.put(p.getUniqueId(), follower.getUniqueId());
		   				follow.remove(current);
		   				p.sendMessage(Robbing.prefix + ConfigHandler.make_unfollow_cuffed_message.replace("{target}", follower.getDisplayName()));
		   				return;
	                }else if(p.isGliding()) {
		   				Map <UUID, UUID> current = new HashMap<UUID, UUID>();
		   				current.put(p.getUniqueId(), follower.getUniqueId());
		   				follow.remove(current);
		   				p.sendMessage(Robbing.prefix + ConfigHandler.make_unfollow_cuffed_message.replace("{target}", follower.getDisplayName()));
		   				return;
	                }else if(paths.get(p).size() > 10 && p.getLocation().distance(follower.getLocation()) > 2) {
	                	follower.teleport(paths.get(p).get(10));
	                }
	            }
        	}
        }
    }

	
    @EventHandler
    public void cannotIfCuffed(PlayerMoveEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		// Location.distance ignores yaw and pitch, so a cuffed player can still turn their
    		// head.
    		if(e.getFrom().distance(e.getTo()) != 0) {
    			e.setCancelled(true);
    		}
    	}
    }

    @EventHandler
    public void cannotIfCuffed(PlayerInteractEntityEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(InventoryClickEvent e){
    	Player p = (Player)e.getWhoClicked();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(PlayerCommandPreprocessEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(BlockPlaceEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(BlockBreakEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityDamageByEntityEvent e){
    	if(!(e.getDamager() instanceof Player))
    		return;
    	Player p = (Player)e.getDamager();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(PlayerDropItemEvent e){
    	Player p = e.getPlayer();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityShootBowEvent e){
    	if(!(e.getEntity() instanceof Player))
    		return;
    	Player p = (Player)e.getEntity();
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    @EventHandler
    public void cannotIfCuffed(EntityToggleGlideEvent e){
    	if(!(e.getEntity() instanceof Player))
    		return;
    	Player p = (Player)e.getEntity();
    	p.setGliding(false);
    	if(isCuffed(p)) {
    		e.setCancelled(true);
    		p.sendMessage(Robbing.prefix + ConfigHandler.you_cant_when_cuffed_message);
    	}
    }

    /**
     * Keyed by the cuffing player. The value is the epoch millisecond when that player's cooldown
     * started.
     */
    public static Map<Player, Long> handcuffingCooldown = new HashMap<Player, Long>();
    
    /**
     * Does nothing when either player is null, for example when the follower was not found in the
     * leader's world.
     */
    public static void addLocationToPath(Player p, Player f) {
    	
    	if(f == null || p == null)
    		return;
    	
        double x = (p.getLocation().getX()) - (f.getLocation().getX());
        double y = (p.getLocation().getY()) - (f.getLocation().getY());
        double z = (p.getLocation().getZ()) - (f.getLocation().getZ());
        Vector v = new Vector(x ,y ,z);

        // The direction is replaced by the vector from follower to leader, so a follower
        // teleported here faces the way the leader was going.
        Location l = new Location(p.getLocation().getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
        l.setDirection(v.normalize());
        
        if(!paths.containsKey(p)) {
            List<Location> newL = new ArrayList<Location>();
            newL.add(l);
            paths.put(p, newL);
        } else {
            paths.get(p).add(l);
        }
        
        // Caps the path at 20 entries by dropping the oldest.
        if(paths.get(p).size() > 20) {
            paths.get(p).remove(0);
        }
        
        return;
    }
    
	public boolean isUsingCuffs(Player p) {
		// ItemStack.equals also compares the amount, so a stack with a different count than
		// ItemManager.cuffs does not count.
		if(p.getInventory().getItemInMainHand().equals(ItemManager.cuffs))
			return true;
		
		return false;
	}

	public static boolean addCuffedToData(Player p) {
		boolean response = false;
		
        String playerUUID = p.getUniqueId().toString();

        try {
	        PreparedStatement ps = null;
	        // No duplicate check here. cuffsMechanics calls this only when isCuffed is false.
	        ps = Robbing.dbConnection.prepareStatement("INSERT INTO cuffed (player) VALUES (?);");
	        ps.setString(1, playerUUID);
	        ps.executeUpdate();
	        Robbing.dbConnection.commit();
	        ps.close();
	        response = true;
        } catch ( Exception e ) {
        	System.err.println( e.getClass().getName() + ": " + e.getMessage() );
        }
        
        return response;
	}

	public static boolean removeCuffedFromData(Player p) {
		boolean response = false;
		
        String playerUUID = p.getUniqueId().toString();

        try {
	        PreparedStatement ps = null;
	        // Removes every row for this player.
	        ps = Robbing.dbConnection.prepareStatement("DELETE FROM cuffed WHERE player = ?;");
	        ps.setString(1, playerUUID);
	        ps.executeUpdate();
	        Robbing.dbConnection.commit();
	        ps.close();
	        response = true;
        } catch ( Exception e ) {
        	System.err.println( e.getClass().getName() + ": " + e.getMessage() );
        }
        
        return response;
	}
	
	public static boolean isCuffed(Player p) {
		
		boolean isCuffed = false;
		
        String sql = "SELECT * FROM cuffed";

        try {	    		
        	Statement stmt  = Robbing.dbConnection.createStatement();
	        ResultSet rs = stmt.executeQuery(sql);
	        	
	        // UUIDs of offline players give null from Bukkit.getPlayer, so only online players can
	        // match.
	        while ( rs.next() ) {
	        	String cuffedPlayerUUID = rs.getString("player");
	        	Player cuffedPlayer = Bukkit.getPlayer(UUID.fromString(cuffedPlayerUUID));

			    if(p.equals(cuffedPlayer))
			    	isCuffed = true;
	        }
			
            // Commits after a read to end the transaction. Closing the statement also closes its
            // ResultSet.
            Robbing.dbConnection.commit();
			stmt.close();
		} catch (Exception e) {
	        System.err.println( e.getClass().getName() + ": " + e.getMessage() );
		}
		// Also false when the query failed.
		return isCuffed;
		
	}

}
