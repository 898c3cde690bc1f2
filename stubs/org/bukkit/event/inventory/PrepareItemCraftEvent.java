// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

/** The crafting grid changed; the result slot shows what the matched recipe makes. */
public class PrepareItemCraftEvent extends InventoryEvent {
    public PrepareItemCraftEvent(InventoryView view) { super(view); }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) view.getTopInventory(); }

    /** The matched recipe, or null when the grid matches none. */
    public Recipe getRecipe() { return getInventory().getRecipe(); }
}
