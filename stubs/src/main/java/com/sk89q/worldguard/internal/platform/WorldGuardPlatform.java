// Stand-in for the WorldGuard API (stubs/): the Bukkit platform, holding the regions.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuardPlatform {
    private final RegionContainer regionContainer = new RegionContainer();

    public RegionContainer getRegionContainer() { return regionContainer; }
}
