package IxroDor.subsystems.craftingRecipes;

import IxroDor.items.GodItem;
import IxroDor.items.ItemRegister;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;

/**
 * A utility class used for creating crafting recipes and event-based recipe validation.
 *
 */
public class RecipeUtils {
    protected static Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");

    /**
     * Creates a new crafting recipe based on a GodItem object and it's desired recipe shape.
     * @param product - The product item of the crafting recipe.
     * @param shape - The 3x3 representation of the recipe.
     * @param Ingredients - The ingredients of the recipe
     */
    public static void createRecipe(GodItem product, String[] shape, HashMap<String, Material> Ingredients) {
        // The NamespacedKey is built from the codename, so the codename must be a valid lowercase
        // key.
        String codename = ItemRegister.getRegister().getKey(product);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, codename), product);
        // The shape must be set before the ingredients. setIngredient rejects any letter missing
        // from the shape, so every key in Ingredients must occur in every shape.
        recipe.shape(shape[0], shape[1], shape[2]);
        for (Map.Entry<String, Material> entry : Ingredients.entrySet()) {
            recipe.setIngredient(entry.getKey().charAt(0), entry.getValue());
        }
        Bukkit.getServer().addRecipe(recipe);
    }

    /**
     * The overloaded method of {@link #createRecipe(GodItem, String[], HashMap)}. Requires a codename as a product,
     * use this when the sole desire is to get the item from the {@link ItemRegister}.
     */
    public static void createRecipe(String codename, String[] shape, HashMap<String, Material> Ingredients) {
        // Does the same as the overload above but looks up the product by codename.
        GodItem product = ItemRegister.get(codename);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, codename), product);
        recipe.shape(shape[0], shape[1], shape[2]);
        for (Map.Entry<String, Material> entry : Ingredients.entrySet()) {
            recipe.setIngredient(entry.getKey().charAt(0), entry.getValue());
        }
        Bukkit.getServer().addRecipe(recipe);
    }

    /**
     * Only runs for the given inventory type. It blanks the result when a slot's material is
     * listed in isGodItem but its registered-item status disagrees. One case is a plain item of
     * the dragon scale's material where true is required. Another is a registered item where a
     * stick is expected.
     */
    public static void recipeChecker(PrepareItemCraftEvent event, InventoryType requiredInv, HashMap<Material, Boolean> isGodItem) {
        CraftingInventory inv = event.getInventory();
        HashMap<Material, Boolean> craft = new HashMap<>();
        if (inv.getType() == requiredInv) {
            for (ItemStack item : inv.getMatrix()) {
                if (item != null) {
                    // Once a slot of a material disagrees with isGodItem, later slots of that
                    // material keep its entry, so one plain or registered item among real ones
                    // still blanks the result.
                    if (craft.containsKey(item.getType()) && craft.get(item.getType()) != isGodItem.get(item.getType()))
                        continue;
                    if (item.hasItemMeta()) {
                        if (item.getItemMeta().hasLocalizedName()) {
                            // An item counts as registered only when its localized name is a key
                            // in ItemRegister.
                            if (ItemRegister.getRegister().containsKey(item.getItemMeta().getLocalizedName())) {
                                craft.put(item.getType(), true);
                            } else
                                craft.put(item.getType(), false);
                        } else
                            craft.put(item.getType(), false);
                    } else
                        craft.put(item.getType(), false);
                }
            }
            // Materials that are not listed in isGodItem are never checked.
            for (Map.Entry<Material, Boolean> entry1 : isGodItem.entrySet())
                for (Map.Entry<Material, Boolean> entry2 : craft.entrySet())
                    if (entry1.getKey() == entry2.getKey())
                        if (entry1.getValue() != entry2.getValue())
                            inv.setResult(new ItemStack(Material.AIR));
        }
    }

    /**
     * Create all recipes defined in the {@link RecipeRegister#getRegister()} using {@link #createRecipe(String, String[], HashMap)}.
     */
    public static void createAllRecipes() {
        // Every shape is built with the same shared ingredient map.
        for (Map.Entry<String, String[]> entry : RecipeRegister.getRegister().entrySet()) {
            RecipeUtils.createRecipe(entry.getKey(), entry.getValue(), RecipeRegister.getIngredients());
        }
    }
}
