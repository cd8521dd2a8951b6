package com.garmetec.robbing.utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Utils {

    /**
     * Null when no entity of the world has that id.
     */
    public static Entity findEntityByUUID(UUID uuid, World world) {
        for (Entity entity : world.getEntities()) {
            if (entity.getUniqueId().equals(uuid))
                return entity;
        }
        return null;
    }

    /**
     * World name and x y z, separated by spaces; stringToLocation reads it back.
     */
    public static String locationToString(Location l) {
        return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ();
    }

    public static Location stringToLocation(String s) {
        String[] parts = s.split(" ");
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }

    /**
     * Same world and same block, whatever the position inside the block.
     */
    public static boolean compareLocations(Location a, Location b) {
        return a.getWorld().equals(b.getWorld()) && a.getBlockX() == b.getBlockX() && a.getBlockY() == b.getBlockY() && a.getBlockZ() == b.getBlockZ();
    }

    /**
     * Same exact x, y and z; the facing is not compared.
     */
    public static boolean compareLocationDouble(Location a, Location b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    /**
     * Fills {player} with the player's name.
     */
    public static String formatCustomCommand(String command, Player p) {
        return command.replace("{player}", p.getName());
    }
}
