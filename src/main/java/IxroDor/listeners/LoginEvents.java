package IxroDor.listeners;

import IxroDor.abilities.AbilityRegister;
import IxroDor.abilities.armorPieces.DraculasArmor;
import IxroDor.abilities.armorPieces.TricksterChestplate;
import IxroDor.abilities.misc.HealthCharm;
import IxroDor.subsystems.saveInventory.InventorySaver;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * This class contains events relating to players logging in, and out of the server
 */
public class LoginEvents implements Listener {


    @EventHandler
    public void onLogin(PlayerLoginEvent event) {

    }

    /**
     * This event is invoked whenever a player joins the server
     * @param event PlayerJoinEvent object
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        //if custom textures enabled
        if (Bukkit.getPluginManager().getPlugin("IxroDor").getConfig().getBoolean("ixrodor.custom_textures")) {
        }

        // Inventories stored on quit or kick are restored here.
        Player player = event.getPlayer();

        //return players inventory
        InventorySaver.returnInventory(player.getUniqueId());
    }

    @EventHandler
    public void onDisconnect(PlayerQuitEvent event) {

        Player player = event.getPlayer();

        // The health charm passive runs before the trickster check, so it also runs for players
        // who leave while sneaking.
        HealthCharm ability = new HealthCharm(event.getPlayer());
        ability.passiveAbility(event);
        // A morphed player is turned back first, so the armor comes back before the save.
        AbilityRegister.get("draculas_armor").passiveAbility(player, event);

        //if player is sneaking with the trickster chestplate, do not save inventory
        if (TricksterChestplate.playersSneaking.contains(player.getUniqueId())) {
            // Leaving like this stores no inventory for the next join to restore.
            return;
        }

        //saving a players inventory on disconnect to storage
        InventorySaver.saveInventory(player.getUniqueId());
    }

    /**
     * Bukkit also fires PlayerQuitEvent for a kicked player, so onDisconnect runs the same steps
     * again after this.
     */
    @EventHandler
    public void onKick(PlayerKickEvent event) {

        Player player = event.getPlayer();

        HealthCharm ability = new HealthCharm(event.getPlayer());
        ability.passiveAbility(event);

        //if player is sneaking with the trickster chestplate, do not save inventory
        // nor while morphed into a bat: the quit that follows turns them back and saves
        if (TricksterChestplate.playersSneaking.contains(player.getUniqueId())
                || DraculasArmor.morphedPlayers.containsKey(player.getUniqueId())) {
            return;
        }

        //saving a players inventory on kick to storage
        InventorySaver.saveInventory(player.getUniqueId());
    }



}
