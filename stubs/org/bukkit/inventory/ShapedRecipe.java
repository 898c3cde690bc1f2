// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A crafting recipe of up to 3 rows of 3 symbols; a space is an empty slot. */
public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();
    private String[] rows = {};

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return result.clone(); }

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3)
            throw new IllegalArgumentException("A shape has 1 to 3 rows");
        for (String row : shape)
            if (row.length() < 1 || row.length() > 3 || row.length() != shape[0].length())
                throw new IllegalArgumentException("Shape rows have 1 to 3 symbols, all of one length");
        rows = shape.clone();
        return this;
    }

    public String[] getShape() { return rows.clone(); }

    public ShapedRecipe setIngredient(char symbol, Material ingredient) {
        if (!String.join("", rows).contains(String.valueOf(symbol)))
            throw new IllegalArgumentException("Symbol '" + symbol + "' is not in the shape");
        ingredients.put(symbol, ingredient);
        return this;
    }

    /**
     * Only symbols given an ingredient appear here, while Bukkit also maps every other symbol of
     * the shape, the space included, to null.
     */
    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new LinkedHashMap<>();
        ingredients.forEach((c, m) -> map.put(c, new ItemStack(m)));
        return map;
    }
}
