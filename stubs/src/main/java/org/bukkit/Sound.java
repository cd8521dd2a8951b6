// Stand-in for the Bukkit API (stubs/): the sounds Robbing plays.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
