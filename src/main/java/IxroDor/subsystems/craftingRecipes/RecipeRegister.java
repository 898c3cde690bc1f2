package IxroDor.subsystems.craftingRecipes;

import IxroDor.items.ItemRegister;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

/**
 * A register class for custom crafting recipes of all the custom items.
 *
 */
public class RecipeRegister {
    static Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");

    /**
     * A HashMap of the custom ingredients used in crafting recipes.
     */
    public static HashMap<String, Material> Ingredients = new HashMap<>();

    /**
     * HashMap containing boolean values of whether or not the recipe item is a God Item or a regular item
     */
    public static HashMap<Material, Boolean> isGodItem = new HashMap<>();

    static {
        // The keys are the letters used in recipe shapes, and only their first character is used
        // when recipes are built.
        Ingredients.put("S", Material.STICK);
        // dragon_scale must already be in ItemRegister when this class is initialised. Ingredients
        // match by material only, and recipeChecker tells a real dragon scale apart from a plain
        // item of the same material.
        Ingredients.put("D", ItemRegister.get("dragon_scale").getType());
        isGodItem.put(Material.STICK, false);
        isGodItem.put(ItemRegister.get("dragon_scale").getType(), true);
    }

    /**
     * Register of crafting recipe shapes, keyed by item codename. Used by
     * {@link IxroDor.subsystems.craftingRecipes.RecipeUtils#createAllRecipes()} to create the item crafting recipes.
     */
    private static HashMap<String, String[]> Register = new HashMap<>();

    /**
     * Function to give the recipe register
     * When returned object is used it allows access to all the recipes all at once
     */
    public static HashMap<String, String[]> getRegister() {
        return Register;
    }

    /**
     * A method used to fill the above mentioned Register.
     * @param codeName Name under which the item in question can be found in {@link ItemRegister}.
     * @param recipeShape 3x3 representation of the crafting recipe.
     */
    public static void add(String codeName, String[] recipeShape) {
        // On any failure the problem is logged and the shape is dropped, leaving the register
        // unchanged. A valid shape is exactly 3 rows of exactly 3 characters each.
        if (!ItemRegister.getRegister().containsKey(codeName)) {
            plugin.getLogger().severe("Crafting recipes register initialization failed. No such item name:" + codeName);
            return;
        }
        if (recipeShape.length != 3) {
            plugin.getLogger().severe("Crafting recipes register initialization failed. Invalid recipe shape for item:" + codeName);
            return;
        }
        for (String row : recipeShape) {
            if (row.length() != 3) {
                plugin.getLogger().severe("Crafting recipes register initialization failed. Invalid recipe shape for item:" + codeName);
                return;
            }
        }
        // A repeated codeName replaces the earlier shape. The caller's array itself is stored, not
        // a copy.
        Register.put(codeName, recipeShape);
    }

    /**
     * Returns the crafting recipe shape registered under the given key, or an empty array if there is none
     */

    public static String[] get(String key) {
        if (Register.containsKey(key))
            return Register.get(key);
        else {
            plugin.getLogger().warning("Unable to fetch a crafting recipe for item: " + key + ". Is the register properly initialized?");
            // Callers must check the length of the result before indexing rows.
            return new String[0];
        }
    }

    /**
     * Returns the map of recipe ingredients
     */

    public static HashMap<String, Material> getIngredients() {
        // Returns the live map, so changes made through it affect every recipe built afterwards.
        return Ingredients;
    }

    /**
     * Get the boolean decision for if the crafting ingredient is a custom ingredient
     */

    public static HashMap<Material, Boolean> getIsGodItem() {
        return isGodItem;
    }
}
