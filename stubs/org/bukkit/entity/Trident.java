// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** A thrown trident, carrying the trident item it was thrown as. */
public class Trident extends Projectile {
    private ItemStack item = new ItemStack(Material.TRIDENT);

    public Trident(EntityType type, Location location) { super(type, location); }

    public ItemStack getItem() { return item.clone(); }
    public void setItem(ItemStack item) { this.item = item.clone(); }
}
