// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Numbered slots of item stacks. Stacks are copied in; getItem hands out the stored stack itself,
 * so changing its amount changes the slot, and a slot whose stack fell to 0 or air reads empty (null).
 */
public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }

    /** Slots that addItem and firstEmpty use. */
    int storageSize() { return items.length; }

    public ItemStack getItem(int index) {
        ItemStack s = items[index];
        if (s != null && (s.getType() == Material.AIR || s.getAmount() <= 0))
            s = items[index] = null;
        return s;
    }

    public void setItem(int index, ItemStack item) { items[index] = item == null ? null : item.clone(); }

    public ItemStack[] getContents() {
        ItemStack[] c = new ItemStack[items.length];
        for (int i = 0; i < c.length; i++)
            c[i] = getItem(i);
        return c;
    }

    /** Fills the slots from the array; slots past its end are emptied. */
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length)
            throw new IllegalArgumentException("Contents longer than the inventory");
        for (int i = 0; i < items.length; i++)
            setItem(i, i < contents.length ? contents[i] : null);
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++)
            if (getItem(i) == null)
                return i;
        return -1;
    }

    public int first(Material material) {
        for (int i = 0; i < items.length; i++)
            if (getItem(i) != null && items[i].getType() == material)
                return i;
        return -1;
    }

    public boolean contains(Material material) { return first(material) != -1; }

    /** Tops up similar stacks, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack stack = stacks[n];
            int amount = stack.getAmount(), max = stack.getMaxStackSize();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = getItem(i);
                if (s != null && s.isSimilar(stack) && s.getAmount() < max) {
                    int put = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + put);
                    amount -= put;
                }
            }
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack s = stack.clone();
                    s.setAmount(Math.min(amount, max));
                    items[i] = s;
                    amount -= s.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack s = stack.clone();
                s.setAmount(amount);
                left.put(n, s);
            }
        }
        return left;
    }

    public void clear() { Arrays.fill(items, null); }

    public void clear(int index) { items[index] = null; }

    static ItemStack orAir(ItemStack s) { return s == null ? new ItemStack(Material.AIR) : s; }
}
