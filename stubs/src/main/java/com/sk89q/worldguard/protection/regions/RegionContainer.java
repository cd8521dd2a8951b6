// Stand-in for the WorldGuard API (stubs/): the cuboid regions, each with one flag set, that the stand-in
// console defines (line: region <name> <x1 y1 z1> <x2 y2 z2> <flag> <allow|deny>).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.ArrayList;
import java.util.List;

public class RegionContainer {
    private record Region(int[] min, int[] max, String flag, StateFlag.State state) {
        boolean contains(Location l) {
            double[] at = {l.getX(), l.getY(), l.getZ()};
            for (int i = 0; i < 3; i++)
                if (Math.floor(at[i]) < min[i] || Math.floor(at[i]) > max[i])
                    return false;
            return true;
        }
    }

    private final List<Region> regions = new ArrayList<>();

    /** Stand-in's own: a region between two corner blocks, both inside it. */
    public void define(int[] corner1, int[] corner2, String flag, StateFlag.State state) {
        int[] min = new int[3];
        int[] max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
        regions.add(new Region(min, max, flag.toLowerCase(), state));
    }

    public RegionQuery createQuery() { return new RegionQuery(this); }

    /** What the regions at the location set the flag to: DENY wins over ALLOW; null where none sets it. */
    StateFlag.State stateAt(Location location, StateFlag flag) {
        StateFlag.State state = null;
        for (Region r : regions)
            if (r.flag.equals(flag.getName().toLowerCase()) && r.contains(location) && state != StateFlag.State.DENY)
                state = r.state;
        return state;
    }
}
