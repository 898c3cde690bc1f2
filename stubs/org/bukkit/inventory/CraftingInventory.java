// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A crafting table: slot 0 is the result, 1-9 the grid. */
public class CraftingInventory extends Inventory {
    private final Recipe recipe;

    /** The grid filled with the matrix; the result is the recipe's, if a recipe matched. */
    public CraftingInventory(InventoryHolder holder, Recipe recipe, ItemStack... matrix) {
        super(holder, InventoryType.WORKBENCH, 10, "Crafting");
        this.recipe = recipe;
        for (int i = 0; i < 9 && i < matrix.length; i++)
            setItem(i + 1, matrix[i]);
        setResult(recipe == null ? null : recipe.getResult());
    }

    public Recipe getRecipe() { return recipe; }
    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack item) { setItem(0, item); }

    public ItemStack[] getMatrix() {
        ItemStack[] m = new ItemStack[9];
        for (int i = 0; i < 9; i++)
            m[i] = getItem(i + 1);
        return m;
    }
}
