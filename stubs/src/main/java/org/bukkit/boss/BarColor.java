// Stand-in for the Bukkit API (stubs/): boss bar colours.
package org.bukkit.boss;

public enum BarColor {
    RED
}
