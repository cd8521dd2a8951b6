/*
 * Builds and tracks a 54-slot lockpicking chest menu. The menu holds a clockwise ring of twelve
 * hidden cylinders framed by black side walls, a cyan bottom row, an info pane and a compass
 * showing attempts left. openInventory must run first, since it creates the inventory that build
 * and refreshAttempts write into; it then makes the items, lays them out and draws one random ring
 * slot as the success slot. isInYellowRange and isInOrangeRange measure a clicked slot against
 * that slot in ring steps, wrapping at the ends of getAllCrackingSlots. The holder points back to
 * this instance.
 */
package com.garmetec.robbing.features.safes.bloc;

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
    private Inventory inventory;
    /**
     * Slot number of the green cylinder, drawn from the ring when the menu opens; null before
     * that.
     */
    private Integer successSlot;

    /**
     * Of these templates, build places only the unknown cylinder; the red, orange, yellow and lime
     * cylinders are never placed by this class.
     */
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
     * Used tries; every display shows 3 - attempts, so 0 reads as three left. Nothing here changes
     * it, so call refreshAttempts after changing it to redraw.
     */
    public int attempts = 0;
    /**
     * Stored by openInventory for other code; this class never reads safeType or safeId.
     */
    public String safeType;

    public Integer safeId;

    public void openInventory(Player player, String safeType, Integer safeId) {
        // Must come before any setItem call. Six rows of nine give slot = row * 9 + column, which
        // the layout below relies on.
        inventory = Bukkit.createInventory(new LockpickingInventoryHolder(this), 54, "Cracking");
        this.safeType = safeType;
        this.safeId = safeId;
        // Items must exist before build places them. The success slot is drawn last and is not
        // marked, so every ring slot starts as an unknown cylinder.
        buildCylinders();
        build();
        setUnlockingSlot();
        player.openInventory(inventory);
    }

    /**
     * Makes a fresh info pane and compass from the current attempts value and puts them back at
     * slots 49 and 22. Needs openInventory first, since inventory is null until then.
     */
    public void refreshAttempts() {
        crackingInfo = new ItemStack(Material.LIME_STAINED_GLASS_PANE, 1);
        ItemMeta crackingInfoMeta = crackingInfo.getItemMeta();
        assert crackingInfoMeta != null;
        crackingInfoMeta.setDisplayName("§2Cracking info");
        List<String> lore = new ArrayList<>();
        lore.add("§eAttempts remaining: " + (3 - attempts));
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

        // Stack size doubles as the counter: with attempts at 1 the player sees two compasses
        // titled Attempts: 2.
        lock = new ItemStack(Material.COMPASS, 3-attempts);
        ItemMeta lockMeta = lock.getItemMeta();
        assert lockMeta != null;
        lockMeta.setDisplayName("§eAttempts: " + (3-attempts));
        lock.setItemMeta(lockMeta);

        inventory.setItem(49, crackingInfo);
        inventory.setItem(22, lock);

    }

    private void buildCylinders() {
        unknownCylinder = new ItemStack(Material.WHITE_WOOL, 1);
        ItemMeta unknownCylinderMeta = unknownCylinder.getItemMeta();
        // Java asserts run only with -ea; without it a null meta fails at the next call instead of
        // here.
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
        lore.add("§eAttempts remaining: " + (3 - attempts));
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
     * The ring surrounds centre slot 22 (row 2, column 4), where the compass sits.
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

        // i = 0, 9, 18, 27, 36 is column 0 of rows 0 to 4; i+8 is column 8 of the same row.
        for (int i = 0; i <= 36; i+=9) {
            inventory.setItem(i, darkWall);
            inventory.setItem(i+8, darkWall);
        }

        // Row 5 is filled before slot 49 is set below; reversing the two steps would cover the
        // info pane with floor.
        for (int i = 45; i <= 53; i++) {
            inventory.setItem(i, cyanFloor);
        }

        inventory.setItem(49, crackingInfo);
        inventory.setItem(22, lock);
    }

    private void setUnlockingSlot() {
        List<Integer> slotPossibility = getAllCrackingSlots();
        // nextInt(0, 12) yields 0 to 11, so each of the twelve ring slots is equally likely.
        int successSlot = slotPossibility.get(ThreadLocalRandom.current().nextInt(0, slotPossibility.size()));
        setSuccessSlot(successSlot);
    }

    // Cylinder slots in order around the ring, so neighbouring list entries are neighbouring cylinders.
    public static List<Integer> getAllCrackingSlots() {
        // A new list is built on each call, so a caller may change it without affecting others.
        List<Integer> slotPossibility = new ArrayList<>();
        slotPossibility.add(3);
        slotPossibility.add(4);
        slotPossibility.add(5);
        // Entries are column plus row * 9: 6+9 is slot 15 on the right of row 1. The ring runs
        // down that side, back along row 4 and up column 2.
        slotPossibility.add(6+9);
        slotPossibility.add(6+18);
        slotPossibility.add(6+27);
        slotPossibility.add(5+36);
        slotPossibility.add(4+36);
        slotPossibility.add(3+36);
        slotPossibility.add(2+27);
        slotPossibility.add(2+18);
        slotPossibility.add(2+9);

        return slotPossibility;
    }

    public void setSuccessSlot(Integer successSlot) {
        this.successSlot = successSlot;
    }

    public Integer getSuccessSlot() {
        return successSlot;
    }

    /**
     * True when s is one or two ring steps from the success slot either way. With the success slot
     * at index 10 (slot 20), indices 11, 0 (12 wrapped), 9 and 8 match, that is slots 11, 3, 29
     * and 39; the success slot itself returns false.
     */
    public boolean isInYellowRange(Integer s) {
        int successIndex = getAllCrackingSlots().indexOf(getSuccessSlot());
        int lastSlotIndex = getAllCrackingSlots().size()-1;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+1, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+2, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-1, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-2, lastSlotIndex)).equals(s))
            return true;

        return false;
    }

    /**
     * True at three or four ring steps. With the success slot at index 0, indices 3, 4, 9 and 8
     * match, which are slots 15, 24, 29 and 39. Slots five or six steps away match neither range.
     */
    public boolean isInOrangeRange(Integer s) {
        int successIndex = getAllCrackingSlots().indexOf(getSuccessSlot());
        int lastSlotIndex = getAllCrackingSlots().size()-1;

        // Offsets 3, 4, 9 and 8 mod 12 never meet the yellow offsets 1, 2, 11 and 10, so no slot
        // is both yellow and orange.
        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+3, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex+4, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-3, lastSlotIndex)).equals(s))
            return true;

        if (getAllCrackingSlots().get(makeIndexInRange(successIndex-4, lastSlotIndex)).equals(s))
            return true;

        return false;
    }

    // Wraps an index that ran past either end of the ring back into 0..max.
    private int makeIndexInRange(int i, int max) {
        // Corrects by one lap only: with max 11, -4 becomes 8 and 15 becomes 3. That is enough
        // because callers shift a ring index by at most 4.
        if (i < 0) {
            i = max+i+1;
        }
        if (i > max) {
            i = i-max-1;
        }
        return i;
    }
}
