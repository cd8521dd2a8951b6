/*
 * Builds and runs a safe-cracking puzzle in a 54-slot chest inventory. Twelve hidden cylinder
 * slots form a ring around the centre slot, and one of them, picked at random, is the winning
 * slot. openInventory must run first, because it creates the inventory, makes the item stacks,
 * lays them out and picks the winning slot, in that order. The two range checks then tell, for a
 * given ring slot, whether it lies one or two steps from the winner or three or four steps away,
 * counting around the ring in both directions.
 */
package com.garmetec.robbing.Bloc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LockpickingInventory {

    /**
     * Created anew by each openInventory call. refreshAttempts writes into it, so refreshAttempts
     * must not run before openInventory.
     */
    private Inventory inventory;
    /**
     * Winning slot number, always one of the ring slots from getAllCrackingSlots. It stays null
     * until openInventory picks it.
     */
    private Integer successSlot;
    public ItemStack unknownCylinder;
    public ItemStack veryFarCylinder;
    public ItemStack farCylinder;
    public ItemStack nearCylinder;
    public ItemStack correctCylinder;
    public ItemStack darkWall;
    public ItemStack cyanFloor;
    public ItemStack crackingInfo;
    public ItemStack lock;
    /**
     * Used attempts out of three. The info lore and the compass stack both show 3 minus this
     * value, so at 0 the compass stack holds 3.
     */
    public int attempts = 0;
    /**
     * Together with safeId, identifies the safe being cracked; openInventory stores both before
     * building anything.
     */
    public String safeType;
    public Integer safeId;
    public void openInventory(Player player, String safeType, Integer safeId) {
        // The holder carries a link back to this object, so code that has only the Bukkit
        // inventory can reach the puzzle state through LockpickingInventoryHolder.
        inventory = Bukkit.createInventory(new LockpickingInventoryHolder(this), 54, "Cracking");
        this.safeType = safeType;
        this.safeId = safeId;
        // buildCylinders must come before build, which places the stacks it makes; a null stack
        // passed to setItem would leave those slots empty.
        buildCylinders();
        build();
        // The winning slot is drawn by index, and every ring slot still shows the same white wool,
        // so nothing in the layout reveals it.
        setUnlockingSlot();
        player.openInventory(inventory);
    }

    /**
     * Remakes the info pane and compass from the current attempts value and puts them back in
     * slots 49 and 22. Call it after changing attempts, since the stacks built at open time keep
     * the old count.
     */
    public void refreshAttempts() {
        crackingInfo = new ItemStack(Material.LIME_STAINED_GLASS_PANE, 1);
        ItemMeta crackingInfoMeta = crackingInfo.getItemMeta();
        assert crackingInfoMeta != null;
        crackingInfoMeta.setDisplayName("§2Cracking info");

        List<String> lore = new ArrayList<>();
        lore.add("§eAttempts remaining: " + (3-attempts));
        lore.add("§7To successfully crack the safe");
        lore.add("§7you have to find the green cylinder.");
        lore.add("§7Clicking on white unknown cylinders");
        lore.add("§7you will show them");
        lore.add("§7there are 4 types of cylinders:");
        lore.add("§7red, orange, yellow and green");
        lore.add("§7they are placed in this order ");
        lore.add("§7near the green one");
        crackingInfoMeta.setLore(lore);
        crackingInfo.setItemMeta(crackingInfoMeta);

        // The stack size itself is the remaining count: with attempts at 1, the slot shows 2
        // compasses.
        lock = new ItemStack(Material.COMPASS, 3-attempts);
        ItemMeta lockMeta = lock.getItemMeta();
        assert lockMeta != null;
        lockMeta.setDisplayName("§eAttempts: " + (3-attempts));
        lock.setItemMeta(lockMeta);

        inventory.setItem(49, crackingInfo);
        inventory.setItem(22, lock);
    }

    /**
     * Makes every stack the layout uses. The info pane and compass built here match what
     * refreshAttempts builds, using attempts as it stands at open time.
     */
    private void buildCylinders() {
        unknownCylinder = new ItemStack(Material.WHITE_WOOL, 1);
        ItemMeta unknownCylinderMeta = unknownCylinder.getItemMeta();
        assert unknownCylinderMeta != null;
        unknownCylinderMeta.setDisplayName("§fUnknown");
        unknownCylinder.setItemMeta(unknownCylinderMeta);

        veryFarCylinder = new ItemStack(Material.RED_WOOL, 1);
        ItemMeta veryFarCylinderMeta = veryFarCylinder.getItemMeta();
        assert veryFarCylinderMeta != null;
        veryFarCylinderMeta.setDisplayName("§eVery Far");
        veryFarCylinder.setItemMeta(veryFarCylinderMeta);

        farCylinder = new ItemStack(Material.ORANGE_WOOL, 1);
        ItemMeta farCylinderMeta = farCylinder.getItemMeta();
        assert farCylinderMeta != null;
        farCylinderMeta.setDisplayName("§eFar");
        farCylinder.setItemMeta(farCylinderMeta);

        nearCylinder = new ItemStack(Material.YELLOW_WOOL, 1);
        ItemMeta nearCylinderMeta = nearCylinder.getItemMeta();
        assert nearCylinderMeta != null;
        nearCylinderMeta.setDisplayName("§eNear");
        nearCylinder.setItemMeta(nearCylinderMeta);

        correctCylinder = new ItemStack(Material.LIME_WOOL, 1);
        ItemMeta correctCylinderMeta = correctCylinder.getItemMeta();
        assert correctCylinderMeta != null;
        correctCylinderMeta.setDisplayName("§2Success");
        correctCylinder.setItemMeta(correctCylinderMeta);

        darkWall = new ItemStack(Material.BLACK_STAINED_GLASS_PANE, 1);
        ItemMeta darkWallMeta = darkWall.getItemMeta();
        assert darkWallMeta != null;
        darkWallMeta.setDisplayName("§3Cracking menu");
        darkWall.setItemMeta(darkWallMeta);

        cyanFloor = new ItemStack(Material.CYAN_STAINED_GLASS_PANE, 1);
        ItemMeta cyanFloorMeta = cyanFloor.getItemMeta();
        assert cyanFloorMeta != null;
        cyanFloorMeta.setDisplayName("§3Cracking menu");
        cyanFloor.setItemMeta(cyanFloorMeta);

        crackingInfo = new ItemStack(Material.LIME_STAINED_GLASS_PANE, 1);
        ItemMeta crackingInfoMeta = crackingInfo.getItemMeta();
        assert crackingInfoMeta != null;
        crackingInfoMeta.setDisplayName("§2Cracking info");
        List<String> lore = new ArrayList<>();
        lore.add("§eAttempts remaining: " + (3-attempts));
        lore.add("§7To successfully crack the safe");
        lore.add("§7you have to find the green cylinder.");
        lore.add("§7Clicking on white unknown cylinders");
        lore.add("§7you will show them");
        lore.add("§7there are 4 types of cylinders:");
        lore.add("§7red, orange, yellow and green");
        lore.add("§7they are placed in this order ");
        lore.add("§7near the green one");
        crackingInfoMeta.setLore(lore);
        crackingInfo.setItemMeta(crackingInfoMeta);

        lock = new ItemStack(Material.COMPASS, 3-attempts);
        ItemMeta lockMeta = lock.getItemMeta();
        assert lockMeta != null;
        lockMeta.setDisplayName("§eAttempts: " + (3-attempts));
        lock.setItemMeta(lockMeta);

    }

    /**
     * Lays out a 6-row by 9-column grid. Ring slots sit in rows 0 to 4, black panes run down
     * columns 0 and 8 of those rows, the bottom row is cyan, the compass is in centre slot 22 and
     * the info pane is in slot 49.
     */
    private void build() {
        inventory.setItem(3, unknownCylinder);
        inventory.setItem(4, unknownCylinder);
        inventory.setItem(5, unknownCylinder);
        inventory.setItem(11, unknownCylinder);
        inventory.setItem(15, unknownCylinder);
        inventory.setItem(20, unknownCylinder);
        inventory.setItem(24, unknownCylinder);
        inventory.setItem(29, unknownCylinder);
        inventory.setItem(33, unknownCylinder);
        inventory.setItem(39, unknownCylinder);
        inventory.setItem(40, unknownCylinder);
        inventory.setItem(41, unknownCylinder);
        // i steps through 0, 9, 18, 27 and 36, the first slot of rows 0 to 4; i+8 is the last slot
        // of the same row.
        for (int i = 0; i <= 36; i+=9) {
            inventory.setItem(i, darkWall);
            inventory.setItem(i+8, darkWall);
        }
        for (int i = 45 ; i <= 53 ; i++) {
            inventory.setItem(i, cyanFloor);
        }
        // Placed after the floor loop, so it overwrites the cyan pane at slot 49, the middle of
        // the bottom row.
        inventory.setItem(49, crackingInfo);
        inventory.setItem(22, lock);
    }

    private void setUnlockingSlot() {
        // Getting free slot for associating the correct answer
        List<Integer> slotPossibility = getAllCrackingSlots();
        // nextInt's upper bound is exclusive, so with 12 slots the index runs from 0 to 11 and
        // every ring slot has the same chance.
        int successSlot = slotPossibility.get(ThreadLocalRandom.current().nextInt(0, slotPossibility.size()));
        setSuccessSlot(successSlot);
    }

    /**
     * The order matters. It walks the ring clockwise: along the top row (3, 4, 5), down the right
     * side, back along row 4 (41, 40, 39) and up the left side. Neighbours in the list are
     * therefore neighbours on screen, and the range checks can count steps by index. A new list is
     * built on each call.
     */
    public static List<Integer> getAllCrackingSlots() {
        List<Integer> slotPossibility = new ArrayList<>();
        slotPossibility.add(3);
        slotPossibility.add(4);
        slotPossibility.add(5);
        slotPossibility.add(15);
        slotPossibility.add(24);
        slotPossibility.add(33);
        slotPossibility.add(41);
        slotPossibility.add(40);
        slotPossibility.add(39);
        slotPossibility.add(29);
        slotPossibility.add(20);
        slotPossibility.add(11);
        return slotPossibility;
    }

    public void setSuccessSlot(Integer successSlot) {
        this.successSlot = successSlot;
    }

    public Integer getSuccessSlot() {
        return successSlot;
    }

    /**
     * True when s sits one or two ring steps from the winning slot on either side; the winning
     * slot itself is not included. Example: winner 3 (index 0) gives indices 1, 2, 11 and 10, so
     * slots 4, 5, 11 and 20 return true.
     */
    public boolean isInYellowRange(Integer s) {
        // Needs openInventory to have set the winning slot first.
        int successIndex = getAllCrackingSlots().indexOf(getSuccessSlot());
        int lastSlotIndex = getAllCrackingSlots().size()-1;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+1, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+2, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-1, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-2, lastSlotIndex)).equals(s)) return true;

        return false;
    }

    /**
     * True when s sits three or four ring steps away on either side. Of the twelve ring slots,
     * four are yellow and four orange, and the winner is neither. The remaining three, five or six
     * steps away, match neither check. Example: winner 41 (index 6) gives indices 9, 10, 3 and 2,
     * so slots 29, 20, 15 and 5 return true.
     */
    public boolean isInOrangeRange(Integer s) {
        int successIndex = getAllCrackingSlots().indexOf(getSuccessSlot());
        int lastSlotIndex = getAllCrackingSlots().size()-1;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+3, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+4, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-3, lastSlotIndex)).equals(s)) return true;
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-4, lastSlotIndex)).equals(s)) return true;

        return false;
    }

    /**
     * Wraps an index once around a ring of max+1 entries, so it is correct for i from -(max+1) to
     * 2*max+1; the range checks pass offsets of at most 4. Example with max 11: -2 becomes 10, and
     * 13 becomes 1.
     */
    private int makeIndexInRange(int i, int max) {
        if (i < 0) {
            i = max + i + 1;
        }
        if (i > max) {
            i = i - max - 1;
        }
        return i;
    }

}
