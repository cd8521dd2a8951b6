package com.garmetec.robbing.blocks;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

/** Safe object class
 * Used to simplify the creation, management and deletion of safes blocks
 */

public class Safe {

	/**
	 * Name of the safe type; it is written to the type column of safeData.
	 */
	private String type;
	
	//Iron block which represents the safe
	private Location ironBlockLocation;
	//Iron trapdoor which is the actual block open when safe is opened
	private Location ironTrapdoorLocation;

	//Item frames around the safe, they contain the iron bars
	private ItemFrame itemFrame1;
	private ItemFrame itemFrame2;
	private ItemFrame itemFrame3;
	private ItemFrame itemFrame4;

	//Armor stand showing the safe name
	private ArmorStand armorStand;

	/** Safe constructor
	 * @param l location of the safe
	 */
	public Safe(Location l, String type) {
		// buildSafe must run before addSafeToData, because the insert reads the entity UUIDs that
		// buildSafe spawns. It also moves l in place, so the caller's Location is changed.
		buildSafe(l);
		// Set before addSafeToData so that getType() is not null when it is bound to the insert.
		this.type = type;
		addSafeToData();
	}	    


	/**
	 * Copies the keys of ConfigManager.safes into a new list, so callers can change it without
	 * touching the config map.
	 */
	public static List<String> getTypesList(){
		return new ArrayList<String>(ConfigManager.safes.keySet());
	}

	public static boolean checkSpace(Location l) {
		return true;
	}


	/** Creates a safe and stores it in the database
     * @param l location in which the safe will be set. Not the block clicked, just one block up to create the safe
	 * @return the created safe
	 */
	public static Safe createSafe(Location l, String type) {
		// Building the safe has side effects: it places blocks, spawns five entities and inserts a
		// database row.
		return new Safe(l, type);
	}

	
	/** Builds the safe and its components
     * @param l location of the clicked block + 1 on Y axis
	 */
	public void buildSafe(Location l) {

		//If the block clicked is not air, the position of the safe is forced to be + 1 on Y axis
		if (!l.getBlock().getType().equals(Material.AIR))
			l.setY(l.getY() + 1);

		//Places the iron block
		l.getBlock().setType(Material.IRON_BLOCK);
		ironBlockLocation = l;
		//Places the iron trapdoor
		l.setY(l.getY() + 1);
		l.getBlock().setType(Material.IRON_TRAPDOOR);
		ironTrapdoorLocation = l;

		//Spawn the armor stand with the "Safe" name
		l.setY(l.getY() - 1);
		// Centers the armor stand on the block in X and Z and lowers it by 0.75.
		l.add(0.5, -0.75, 0.5);
		armorStand = l.getWorld().spawn(l, ArmorStand.class);
		armorStand.setCustomName("Safe");
		armorStand.setCustomNameVisible(true);
		armorStand.setVisible(false);
		armorStand.setSmall(false);
		armorStand.setGravity(false);

		// Undoes the armor stand offset, so the frame steps below start again from the block's own
		// coordinates.
		l.add(-0.5, +0.75, -0.5);
		//Spawn the item frames on the 4 sides, one block away from the iron block
		l.setX(l.getX() + 1);
		// Relative to the block, l is at x+1 here. The next steps move it to x-1, then back to x
		// with z-1, then z+1, giving one frame on each horizontal side.
		itemFrame1 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
		l.setX(l.getX() - 2);
		itemFrame2 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
		l.setX(l.getX() + 1);
		l.setZ(l.getZ() - 1);
		itemFrame3 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
		l.setZ(l.getZ() + 2);
		itemFrame4 = (ItemFrame) l.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);

		//Hide item frames so only the iron bars are visible
		itemFrame1.setVisible(false);
		itemFrame2.setVisible(false);
		itemFrame3.setVisible(false);
		itemFrame4.setVisible(false);
		
		//Add iron bars into item frames
		itemFrame1.setItem(new ItemStack(Material.IRON_BARS, 1));
		itemFrame2.setItem(new ItemStack(Material.IRON_BARS, 1));
		itemFrame3.setItem(new ItemStack(Material.IRON_BARS, 1));
		itemFrame4.setItem(new ItemStack(Material.IRON_BARS, 1));
	}
	
	/** Adds the safe to the database
	 */
	public void addSafeToData() {

		// Throws if buildSafe has not set the entities yet, so this must run after it.
		String ironBlockLocation = Utils.locationToString(getIronBlockLocation());
		String ironTrapdoorLocation = Utils.locationToString(getIronTrapdoorLocation());
		String itemFrame1UUID = getItemFrame1().getUniqueId().toString();
		String itemFrame2UUID = getItemFrame2().getUniqueId().toString();
		String itemFrame3UUID = getItemFrame3().getUniqueId().toString();
		String itemFrame4UUID = getItemFrame4().getUniqueId().toString();
		String armorStandUUID = getArmorStand().getUniqueId().toString();

	    try {
	    	// The parameter indices 1 to 8 follow the column order of this list.
	    	PreparedStatement ps = Robbing.dbConnection.prepareStatement("INSERT INTO safeData (ironblock, irontrapdoor, itemframe1, itemframe2, itemframe3, itemframe4, armorstand, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
	    	ps.setString(1, ironBlockLocation);
	    	ps.setString(2, ironTrapdoorLocation);
	    	ps.setString(3, itemFrame1UUID);
	    	ps.setString(4, itemFrame2UUID);
	    	ps.setString(5, itemFrame3UUID);
	    	ps.setString(6, itemFrame4UUID);
	    	ps.setString(7, armorStandUUID);
	    	ps.setString(8, getType());
	    	ps.executeUpdate();
	    	// Committed explicitly, so the row is stored only if every statement before this line
	    	// succeeds.
	    	Robbing.dbConnection.commit();
	    	ps.close();
	    } catch ( Exception e1 ) {
	    	// A failure is only printed. The blocks and entities placed by buildSafe stay in the
	    	// world without a row.
	    	System.err.println( e1.getClass().getName() + ": " + e1.getMessage() );
	    }
	}

	
	/**
	 * @param l Location of the block that will be deleted
	 */
	public static boolean deleteSafe(Location l) {
		
		// True once at least one row has matched l and been deleted.
		boolean success = false;
		
        // Every row is read, because a match can be on any of seven positions, not on a key.
        String sql = "SELECT * FROM safeData";

        try {	    		
        	Statement stmt  = Robbing.dbConnection.createStatement();
	        ResultSet rs = stmt.executeQuery(sql);
        	
	        while ( rs.next() ) {
	              String ironBlockLocationString = rs.getString("ironblock");
	              String ironTrapdoorLocationString = rs.getString("irontrapdoor");
	              String itemFrame1 = rs.getString("itemframe1");
	              String itemFrame2 = rs.getString("itemframe2");
	              String itemFrame3 = rs.getString("itemframe3");
	              String itemFrame4 = rs.getString("itemframe4");
	              String armorStand = rs.getString("armorstand");

	              // Entities are looked up only in l's world. A malformed UUID string throws here,
	              // and the outer catch then ends the whole scan before the commit.
	              Entity itemFrame1Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame1), l.getWorld());
	              Entity itemFrame2Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame2), l.getWorld());
	              Entity itemFrame3Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame3), l.getWorld());
	              Entity itemFrame4Entity = Utils.findEntityByUUID(UUID.fromString(itemFrame4), l.getWorld());
	              Entity armorStandEntity = Utils.findEntityByUUID(UUID.fromString(armorStand), l.getWorld());

	              Location itemFrame1Location = null;
	              Location itemFrame2Location = null;
	              Location itemFrame3Location = null;
	              Location itemFrame4Location = null;
	              Location armorStandLocation = null;
	              
	              //Getting Location object. Converting string to location using Utils.stringToLocation
	              //Adding 1 block in order to get the ironblock or irontrapdoor
	              Location ironBlockLocation = Utils.stringToLocation(ironBlockLocationString).add(0, 0, -1);
	              Location ironTrapdoorLocation = Utils.stringToLocation(ironTrapdoorLocationString).add(0, +1, -1);
	              
	              if (itemFrame1Entity != null)
	        	  		itemFrame1Location = itemFrame1Entity.getLocation();
	              if (itemFrame2Entity != null)
	        	  		itemFrame2Location = itemFrame2Entity.getLocation();
	              if (itemFrame3Entity != null)
	        	  		itemFrame3Location = itemFrame3Entity.getLocation();
	              if (itemFrame4Entity != null)
	        	  		itemFrame4Location = itemFrame4Entity.getLocation();
	              if (armorStandEntity != null)
	        	  		armorStandLocation = armorStandEntity.getLocation();

	              //Check if any of the safe entities is at the given location
	              boolean found = false;
	              // Entities that were not found stay null and are skipped, so a missing frame or
	              // stand cannot cause a match.
	              if (itemFrame1Entity != null)
		    	  		if (Utils.compareLocations(itemFrame1Location, l))
		    	  			found = true;
	              if (itemFrame2Entity != null)
		    	  		if (Utils.compareLocations(itemFrame2Location, l))
		    	  			found = true;
	              if (itemFrame3Entity != null)
		    	  		if (Utils.compareLocations(itemFrame3Location, l))
		    	  			found = true;
	              if (itemFrame4Entity != null)
		    	  		if (Utils.compareLocations(itemFrame4Location, l))
		    	  			found = true;
	              if (armorStandEntity != null)
		    	  		if (Utils.compareLocations(armorStandLocation, l))
		    	  			found = true;
	              
	              // A hit on either block position or on any surviving entity removes the whole
	              // safe.
	              if((Utils.compareLocations(ironBlockLocation, l)) || (Utils.compareLocations(ironTrapdoorLocation, l)) || found) {

		              ironBlockLocation.getBlock().setType(Material.AIR);
		              ironTrapdoorLocation.getBlock().setType(Material.AIR);
		              if (itemFrame1Entity != null)
		            	  	itemFrame1Entity.remove();
		              if (itemFrame2Entity != null)
		            	  	itemFrame2Entity.remove();
		              if (itemFrame3Entity != null)
		            	  	itemFrame3Entity.remove();
		              if (itemFrame4Entity != null)
		            	  	itemFrame4Entity.remove();
		              if (armorStandEntity != null)
		            	  	armorStandEntity.remove();
	                
	              		// Deleted by the stored ironblock string exactly as read, so the offsets
	              		// above do not affect which row is removed.
	              		String sql2 = "DELETE FROM safeData WHERE ironblock = ?;";
	              		PreparedStatement deleteStatement = Robbing.dbConnection.prepareStatement(sql2);
	              		deleteStatement.setString(1, ironBlockLocationString);
	              		deleteStatement.executeUpdate();
	              		deleteStatement.close();
	              		
	                  success = true;
	              }
	        }
            // One commit covers every delete in the loop. An exception before this line leaves the
            // deletes uncommitted.
            Robbing.dbConnection.commit();
	        rs.close();
	        stmt.close();
        } catch ( Exception e1 ) {
        	System.err.println( e1.getClass().getName() + ": " + e1.getMessage() );
        }
        
        // False when no row matched or when any exception was caught.
        return success;
	}
	
	public String getType() {
		return type;
	}

	public Location getIronBlockLocation() {
		return ironBlockLocation;
	}

	public Location getIronTrapdoorLocation() {
		return ironTrapdoorLocation;
	}
	
	public Entity getItemFrame1() {
		return itemFrame1;
	}

	public Entity getItemFrame2() {
		return itemFrame2;
	}

	public Entity getItemFrame3() {
		return itemFrame3;
	}

	public Entity getItemFrame4() {
		return itemFrame4;
	}
	
	public Entity getArmorStand() {
		return armorStand;
	}

}
