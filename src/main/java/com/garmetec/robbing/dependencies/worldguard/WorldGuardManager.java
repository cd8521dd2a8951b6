/*
 * Checks whether WorldGuard is installed by looking the plugin up by name through the server's
 * plugin manager.
 */
package com.garmetec.robbing.dependencies.worldguard;

import com.garmetec.robbing.Robbing;

/**
 * Manager class for interacting with WorldGuard.
 */
public class WorldGuardManager extends WorldGuardStuff {

    public static boolean worldguardInstalled() {
        // A null result means no plugin is registered under that exact name.
        if (Robbing.getInstance().getServer().getPluginManager().getPlugin("WorldGuard") != null)
            return true;
        return false;
    }


}
