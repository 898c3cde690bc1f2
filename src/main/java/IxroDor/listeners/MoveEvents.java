/*
 * Runs the worn-item and held-item checks on every player move and keeps stunned players in place.
 * It also drives the Dracula armor abilities from movement and portals, and the trickster
 * chestplate ability from sneaking.
 */
package IxroDor.listeners;

import IxroDor.abilities.AbilityRegister;
import IxroDor.abilities.armorPieces.DraculasArmor;
import IxroDor.abilities.armorPieces.TricksterChestplate;
import IxroDor.abilities.weapons.StunTrident;
import IxroDor.utils.PlayerChecker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class MoveEvents implements Listener {

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        //if player is stunned, cancel movement
        if (StunTrident.stunned.contains(event.getPlayer().getUniqueId()))
            event.setCancelled(true);

        // Cancelling a stunned player's move does not stop these checks; they still run on each
        // move.
        PlayerChecker.bootsChecker(event.getPlayer(), event);
        PlayerChecker.offhandChecker(event.getPlayer(), event);
        PlayerChecker.weaponChecker(event.getPlayer(), event);
        PlayerChecker.chestplateChecker(event.getPlayer(), event);
        // While a player is listed in DraculasArmor.playersSneaking, each move runs the active and
        // then the passive ability.
        if (DraculasArmor.playersSneaking.contains(event.getPlayer().getUniqueId())) {
            AbilityRegister.get("draculas_armor").activeAbility(event.getPlayer(), event);
            AbilityRegister.get("draculas_armor").passiveAbility(event.getPlayer(), event);
        }
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        // Every portal use is handed to the Dracula armor passive, whatever the player wears.
        AbilityRegister.get("draculas_armor").passiveAbility(event.getPlayer(), event);
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        // The chestplate check comes first; the trickster ability then runs only for players
        // listed in playersSneaking at that point.
        PlayerChecker.chestplateChecker(event.getPlayer(), event);

        if (TricksterChestplate.playersSneaking.contains(event.getPlayer().getUniqueId())) {
            AbilityRegister.get("trickster_chestplate").activeAbility(event.getPlayer(), event);
        }
    }
}
