/*
 * Adds health to a player through ScaleHealth while the health charm is equipped, and takes it
 * away when the charm is gone or the player leaves. Each instance wraps one player. The static
 * allUsers map is shared by all instances and records each boost currently applied, so removal
 * subtracts exactly what was added. The charm is checked when an inventory closes, and
 * removeAllBonuses reverts every recorded boost at once.
 */
package IxroDor.abilities.misc;

import IxroDor.configuration.Configurator;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.utils.ScaleHealth;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class HealthCharm {

    private Player user;
    private String itemName = "health";
    private String configName = "items/" + itemName + "_charm.yml";
    private Configurator configurator;
    private FileConfiguration config;
    /**
     * Maps each player to the exact amount added, so a later removal uses that amount even if the
     * config has changed since.
     */
    private static HashMap<Player, Double> allUsers = new HashMap<>();

    public HealthCharm(Player player) {
        this.user = player;
        configurator = new Configurator();
        this.config = configurator.getCustomConfig(configName);
    }

    public void passiveAbility(Event event) {

        // Handles closing inventories, logging out and getting kicked
        if (event instanceof InventoryCloseEvent) {

            Boolean hasCharm = CharmGUI.hasCharm(user, itemName);
            if (hasCharm) {
                // Don't do anything if the player is already in allUsers
                if (allUsers.containsKey(user)) {
                    return;
                }

                int charmLevel = CharmGUI.getCharmLevel(user, itemName);
                // Read from items/health_charm.yml: level 3 reads health_bonus_level_3, and a
                // missing key gives 0.0. While an entry exists, a level change is not read again.
                Double healthBoost = config.getDouble("health_bonus_level_" + Integer.toString(charmLevel));

                // Add player to hash map
                allUsers.put(user, healthBoost);

                // Add the health
                ScaleHealth.addHealth(user, healthBoost);

            } else if (allUsers.containsKey(user)) {

                // Remove the health charm
                ScaleHealth.removeHealth(user, allUsers.get(user));
                allUsers.remove(user);

            }

        } else if (event instanceof PlayerQuitEvent || event instanceof PlayerKickEvent) {

            // Leaving with a boost on record subtracts it, so the player does not come back with
            // the extra health still applied.
            if (allUsers.containsKey(user)) {

                // Remove the health charm
                ScaleHealth.removeHealth(user, allUsers.get(user));
                allUsers.remove(user);

            }

        }
    }

    /**
     * Subtracts each recorded boost and then empties the map, so no player keeps a boost on
     * record.
     */
    public static void removeAllBonuses() {

        for (Map.Entry<Player, Double> entry : allUsers.entrySet()) {
            ScaleHealth.removeHealth(entry.getKey(), entry.getValue());
        }
        allUsers.clear();

    }

}
