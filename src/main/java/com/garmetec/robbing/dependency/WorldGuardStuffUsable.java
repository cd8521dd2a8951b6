/*
 * Reports whether a plugin named WorldGuard is registered, by asking the server's plugin manager
 * through Robbing's instance.
 */
package com.garmetec.robbing.dependency;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.dependencies.worldguard.WorldGuardStuff;

public class WorldGuardStuffUsable extends WorldGuardStuff {

	public static boolean worldguardInstalled(){
		// A null lookup means no plugin has that exact name.
		if (Robbing.getInstance().getServer().getPluginManager().getPlugin("WorldGuard")==null){
			return false;
		} else {
			return true;
		}
	}
}
