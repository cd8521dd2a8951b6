// Stand-in for the Bukkit API (stubs/): the kinds of entity Robbing meets.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, ITEM_FRAME
}
