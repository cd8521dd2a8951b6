package com.garmetec.robbing.dependencies.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The WorldGuard calls; only reached when WorldGuard is installed.
 */
public class WorldGuardStuff {
    public static StateFlag stealFlag;

    /**
     * Registers the "steal" flag, allowed by default. Flags can only be registered while plugins
     * load, so this runs from onLoad.
     */
    public static void registerStealFlag() {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        try {
            StateFlag flag = new StateFlag("steal", true);
            registry.register(flag);
            stealFlag = flag;
        } catch (FlagConflictException e) {
            // Another plugin registered a flag of that name; it is taken when it is a state flag.
            Flag<?> existing = registry.get("steal");
            if (existing instanceof StateFlag)
                stealFlag = (StateFlag) existing;
        }
    }

    /**
     * False where a region denies the steal flag to the player.
     */
    public static boolean canSteal(Player p, Location l) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testState(BukkitAdapter.adapt(l), WorldGuardPlugin.inst().wrapPlayer(p), stealFlag);
    }
}
