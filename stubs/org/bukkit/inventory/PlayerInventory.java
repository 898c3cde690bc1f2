// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** 0-8 hotbar, 9-35 storage, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(Player owner) { super(owner, InventoryType.PLAYER, 41, "Inventory"); }

    @Override
    int storageSize() { return 36; }

    @Override
    public Player getHolder() { return (Player) super.getHolder(); }

    private int index(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldItemSlot;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    public ItemStack getItem(EquipmentSlot slot) { return getItem(index(slot)); }
    public void setItem(EquipmentSlot slot, ItemStack item) { setItem(index(slot), item); }

    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() { return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)}; }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++)
            setItem(36 + i, items == null || i >= items.length ? null : items[i]);
    }

    public ItemStack getHelmet() { return getItem(39); }
    public ItemStack getChestplate() { return getItem(38); }
    public ItemStack getLeggings() { return getItem(37); }
    public ItemStack getBoots() { return getItem(36); }
    public void setHelmet(ItemStack item) { setItem(39, item); }
    public void setChestplate(ItemStack item) { setItem(38, item); }
    public void setLeggings(ItemStack item) { setItem(37, item); }
    public void setBoots(ItemStack item) { setItem(36, item); }

    /** The held stack, or an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }
    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any slot is accepted here, while Bukkit throws IllegalArgumentException for a slot outside 0
     * to 8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
}
