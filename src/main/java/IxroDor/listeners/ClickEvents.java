/*
 * Routes inventory clicks, item interactions, hand swaps and drops to the charm GUI checks and to
 * PlayerChecker. A click first locks the forbidden fields of the charm GUI, closing the menu when
 * a barrier with item meta is clicked. It then blocks charm moves that checkCharm rejects, and
 * last runs the weapon check.
 */
package IxroDor.listeners;

import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.utils.PlayerChecker;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ClickEvents implements Listener{

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inv = event.getClickedInventory();
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();


        // Clicks outside any inventory have no clicked inventory, and returning here keeps null
        // away from the CharmGUI checks.
        if (inv == null) return;

        int slot = event.getSlot();

        CharmGUI charmGUI = new CharmGUI(player);
        //check if the clicked slot is a forbidden field
        if (charmGUI.checkForbiddenFields(inv, slot)) {
            event.setCancelled(true);

            // Only a barrier that carries item meta closes the menu; a plain barrier just stays
            // locked.
            if (clickedItem.getType() == Material.BARRIER) {
                if (clickedItem.hasItemMeta()) {
                    Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                    // The close is scheduled one tick later, after the click event has finished,
                    // instead of running while the click is still being handled.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            player.closeInventory();
                        }
                    }, 1L);

                }
            }
        }
        Inventory openInv = event.getInventory();
        // This check runs whether or not the slot was forbidden, so either check alone can cancel
        // the click.
        if (!charmGUI.checkCharm(inv, openInv, clickedItem)) {
            event.setCancelled(true);
        }
        PlayerChecker.weaponChecker(player, event);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        PlayerChecker.offhandChecker(event.getPlayer(), event);
        PlayerChecker.weaponChecker(event.getPlayer(), event);
    }

    @EventHandler
    public void onSwapItems(PlayerSwapHandItemsEvent event) {
        PlayerChecker.offhandChecker(event.getPlayer(), event);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        PlayerChecker.droppedWeaponChecker(event);
    }



}
