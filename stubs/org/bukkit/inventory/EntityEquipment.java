// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory;

import org.bukkit.Material;

/** What an entity holds and wears; a player's equipment is its inventory's hand and armor slots. */
public class EntityEquipment {
    private final PlayerInventory inventory;
    private final ItemStack[] items = new ItemStack[EquipmentSlot.values().length];

    public EntityEquipment(PlayerInventory inventory) { this.inventory = inventory; }

    public ItemStack getItem(EquipmentSlot slot) {
        if (inventory != null)
            return inventory.getItem(slot);
        ItemStack s = items[slot.ordinal()];
        if (s != null && (s.getType() == Material.AIR || s.getAmount() <= 0))
            s = items[slot.ordinal()] = null;
        return s;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (inventory != null)
            inventory.setItem(slot, item);
        else
            items[slot.ordinal()] = item == null ? null : item.clone();
    }

    /** The held stack, or an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() { return Inventory.orAir(getItem(EquipmentSlot.HAND)); }
    public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    public ItemStack getItemInOffHand() { return Inventory.orAir(getItem(EquipmentSlot.OFF_HAND)); }
    public void setItemInOffHand(ItemStack item) { setItem(EquipmentSlot.OFF_HAND, item); }
    public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
    public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
    public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
    public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
    public void setHelmet(ItemStack item) { setItem(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { setItem(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { setItem(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { setItem(EquipmentSlot.FEET, item); }
}
