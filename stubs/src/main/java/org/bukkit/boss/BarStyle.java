// Stand-in for the Bukkit API (stubs/): boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SEGMENTED_20
}
