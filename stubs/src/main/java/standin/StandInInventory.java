// Stand-in server (stubs/): an inventory; nested, a player's own and a crafting grid.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInInventory implements Inventory {
    private static final int MAX_STACK = 64;
    private final InventoryHolder holder;
    final String title;
    private final ItemStack[] items;

    StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() { return items.length; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    /** The stack in the slot itself, so changing its amount changes the inventory. */
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++)
            contents[i] = getItem(i);
        return contents;
    }

    @Override
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++)
            setItem(i, i < contents.length ? contents[i] : null);
    }

    /** Fills similar stacks first, then empty slots, up to 64 a slot. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            int amount = stacks[n].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < items.length && amount > 0; i++) {
                    ItemStack here = getItem(i);
                    if (pass == 0 ? here == null || !here.isSimilar(stacks[n]) : here != null)
                        continue;
                    if (here == null) {
                        here = stacks[n].clone();
                        here.setAmount(0);
                        items[i] = here;
                    }
                    // Every material stacks to 64 here; Bukkit uses each material's own limit,
                    // such as 1 for a sword.
                    int moved = Math.min(amount, MAX_STACK - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    /** 36 slots; the hand holds slot 0. */
    static final class PlayerInv extends StandInInventory implements PlayerInventory {
        PlayerInv(InventoryHolder owner, String name) {
            // Bukkit's player inventory has 41 slots, adding armour and off hand, and its main
            // hand follows the selected hotbar slot.
            super(owner, 36, name);
        }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack held = getItem(0);
            return held != null ? held : new ItemStack(Material.AIR);
        }
    }

    static final class Crafting extends StandInInventory implements CraftingInventory {
        private ItemStack result;

        Crafting(ItemStack[] grid) {
            // Nine slots with the result kept apart, where Bukkit's crafting table inventory holds
            // the result in slot 0 of ten.
            super(null, 9, "Crafting");
            setContents(grid);
        }

        @Override
        public ItemStack[] getMatrix() { return getContents(); }

        @Override
        public ItemStack getResult() { return result; }

        @Override
        public void setResult(ItemStack result) { this.result = result; }
    }
}
