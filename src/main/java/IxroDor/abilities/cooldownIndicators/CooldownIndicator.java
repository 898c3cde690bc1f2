/*
 * Shows a player how long an ability still blocks them, as a single action-bar line built from the
 * ability's cooldown or duration maps. Each map value is read as an expiry time in epoch seconds,
 * and the remaining time is that expiry minus the current second. The overloads that take a
 * separate UUID key combine the entry for that key with the player's own entry, and show whichever
 * runs out later.
 */
package IxroDor.abilities.cooldownIndicators;

import IxroDor.abilities.Ability;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CooldownIndicator {

    private Ability ability;

    public CooldownIndicator(Ability constructAbility) {
        ability = constructAbility;
    }

    public void sendIndicator(Player player, String ItemName) {
        // Whole seconds on both sides: an expiry of 1000 read at second 990 shows 10 sec.
        Long cooldown = ability.getCooldowns().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000);
        // WHITE then RESET after the name ends any colors the name carries before the fixed text;
        // fromLegacyText turns those codes into chat components.
        String output = ItemName + ChatColor.WHITE + ChatColor.RESET + " cooldown: " + cooldown.toString() + " sec";
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(output));
    }

    public void sendIndicatorDurations(Player player, String ItemName) {
        Long cooldown = ability.getDurations().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000);
        String output = ItemName + ChatColor.WHITE + ChatColor.RESET + " time left: " + cooldown.toString() + " sec";
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(output));
    }

    public void sendIndicator(Player player, UUID key, String Name) {

        Long cooldown;

        // When both entries exist the larger remainder wins: 5 s left on the key and 12 s on the
        // player shows 12 sec.
        if ((ability.getCooldowns().get(key) != null) && (ability.getCooldowns().get(player.getUniqueId()) != null)) {
            cooldown = Math.max(ability.getCooldowns().get(key) - (System.currentTimeMillis() / 1000),
                    ability.getCooldowns().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000));
        } else if ((ability.getCooldowns().get(key) != null) && (ability.getCooldowns().get(player.getUniqueId()) == null)) {
            // Only the key has an entry here, so it alone is shown.
            cooldown = ability.getCooldowns().get(key) - (System.currentTimeMillis() / 1000);
        } else {
            // Reached when the key has no entry, so the player's own cooldown is used.
            cooldown = ability.getCooldowns().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000);
        }

        String output = Name + ChatColor.WHITE + ChatColor.RESET + " cooldown: " + cooldown.toString() + " sec";
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(output));

    }

    public void sendIndicatorDurations(Player player, UUID key, String Name) {

        Long cooldown;

        if ((ability.getDurations().get(key) != null) && (ability.getDurations().get(player.getUniqueId()) != null)) {
            // Same rule as the cooldown overload: the later of the two expiries is shown.
            cooldown = Math.max(ability.getDurations().get(key) - (System.currentTimeMillis() / 1000),
                    ability.getDurations().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000));
        } else {
            // Otherwise the player's own duration entry is used.
            cooldown = ability.getDurations().get(player.getUniqueId()) - (System.currentTimeMillis() / 1000);
        }

        String output = Name + ChatColor.WHITE + ChatColor.RESET + " time left: " + cooldown.toString() + " sec";
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(output));

    }

}
