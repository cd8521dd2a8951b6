// Stand-in for the WorldGuard API (stubs/): asks the regions at a location about flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** True when every flag comes out ALLOW there: set so by a region, or so by default. */
    public boolean testState(Location location, LocalPlayer subject, StateFlag... flags) {
        for (StateFlag flag : flags) {
            StateFlag.State state = container.stateAt(location, flag);
            if ((state == null ? flag.getDefault() : state) != StateFlag.State.ALLOW)
                return false;
        }
        return true;
    }
}
