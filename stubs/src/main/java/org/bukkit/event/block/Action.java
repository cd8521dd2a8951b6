// Stand-in for the Bukkit API (stubs/): what kind of click a PlayerInteractEvent is.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
