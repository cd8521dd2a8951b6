// Stand-in for the WorldGuard API (stubs/): a player as region queries see him; the stand-in's regions have
// no members, so nothing is asked of him.
package com.sk89q.worldguard;

public class LocalPlayer {
}
