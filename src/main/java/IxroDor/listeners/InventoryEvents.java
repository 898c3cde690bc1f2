/*
 * When an inventory closes, its charm GUI contents are saved and the health charm passive is
 * applied. When one opens, charms are handed back through CharmGUI, and recipes whose result is a
 * registered god item are sent to RecipeUtils.
 */
package IxroDor.listeners;

import IxroDor.abilities.misc.HealthCharm;
import IxroDor.items.ItemRegister;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.subsystems.craftingRecipes.RecipeRegister;
import IxroDor.subsystems.craftingRecipes.RecipeUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.Inventory;

/**
 * This class contains events related to inventories
 */
public class InventoryEvents implements Listener {

    @EventHandler
    public void onCloseInv(InventoryCloseEvent event) {
        Inventory inv = event.getInventory();
        Player player = (Player) event.getPlayer();

        CharmGUI charmGUI = new CharmGUI(player);
        // Every closed inventory is passed here along with the player, not only the charm GUI.
        charmGUI.checkSaveInv(inv, player);

        HealthCharm ability = new HealthCharm(player);
        ability.passiveAbility(event);
    }

    @EventHandler
    public void onOpenInv(InventoryOpenEvent event) {
        Inventory inv = event.getInventory();
        Player player = (Player) event.getPlayer();

        CharmGUI charmGUI = new CharmGUI(player);
        charmGUI.returnCharms(inv, player);
    }


    @EventHandler
    public void onCraft(PrepareItemCraftEvent event) {

        // A craft grid with no matching recipe gives a null recipe and is skipped.
        if (event.getRecipe() != null) {
            // Only recipes whose result equals a value stored in the item register are checked
            // against the workbench god-item rules.
            if (ItemRegister.getRegister().containsValue(event.getRecipe().getResult()))
                RecipeUtils.recipeChecker(event, InventoryType.WORKBENCH, RecipeRegister.getIsGodItem());
        }
    }

}
