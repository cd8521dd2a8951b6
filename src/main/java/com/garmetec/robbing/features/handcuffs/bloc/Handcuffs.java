package com.garmetec.robbing.features.handcuffs.bloc;

import com.garmetec.robbing.Robbing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Cuffed state is kept in the cuffed database table.
 */
public class Handcuffs {

	/**
	 * Cuffing adds the row, allows flight, so that the cancelled moves of a player in the air are
	 * not taken for flying, and shows the handcuffs' health bar; uncuffing undoes all three.
	 */
	public static void setHandcuffed(boolean handcuffed, Player p) {
		if(handcuffed) {
			addCuffedToData(p);
			p.setAllowFlight(true);
			HandcuffsHealthBar.putHandcuffsHealthBar(p);
		}else {
			removeCuffedFromData(p);
			p.setAllowFlight(false);
			HandcuffsHealthBar.removeHandcuffsHealthBar(p);
		}
	}

	private static boolean addCuffedToData(Player p) {
		boolean response = false;
		
        String playerUUID = p.getUniqueId().toString();

        try {
	        // No duplicate check here. setHandcuffed(true) is called only for a player who is not cuffed.
	        PreparedStatement ps = Robbing.dbConnection.prepareStatement("INSERT INTO cuffed (player) VALUES (?);");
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

	private static boolean removeCuffedFromData(Player p) {
		boolean response = false;
		
        String playerUUID = p.getUniqueId().toString();

        try {
	        // Removes every row for this player.
	        PreparedStatement ps = Robbing.dbConnection.prepareStatement("DELETE FROM cuffed WHERE player = ?;");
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
	
	public static boolean isHandcuffed(Player p) {
		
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
