/*
 * Reacts to entity deaths and to mobs choosing a player as target. A death runs through separate
 * checks in turn. The ender dragon drops a configured number of dragon scales, a player killer
 * gets the helmet check, a bat named after an online player runs the Dracula armor passive for
 * that player, and a dead player drops their charms. Targeting a player runs that player's helmet
 * and weapon checks.
 */
package IxroDor.listeners;

import IxroDor.abilities.AbilityRegister;
import IxroDor.configuration.Configurator;
import IxroDor.items.ItemRegister;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.utils.PlayerChecker;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;

public class EntityEvents implements Listener {

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        if (event.getEntity().getType() == EntityType.ENDER_DRAGON) {
            Bukkit.getConsoleSender().sendMessage("Ender Dragon Defeated");
            Configurator configurator = new Configurator();
            FileConfiguration dragonScaleConfig = configurator.getCustomConfig("items/dragon_scale.yml");
            // dragon_drop is read from items/dragon_scale.yml on each dragon death; if the key is
            // missing, getInt gives 0 and nothing drops.
            int amount = dragonScaleConfig.getInt("dragon_drop");
            ItemStack newDrop = ItemRegister.get("dragon_scale");
            Location loc = event.getEntity().getLocation();
            Bukkit.getConsoleSender().sendMessage(loc.getX() + " " + loc.getY() + " " + loc.getZ() + " " + loc.getWorld());
            for (int i = 0; i < amount; i++) {
                Bukkit.getConsoleSender().sendMessage("Dropping");
                // The same ItemStack is dropped once on each pass, so an amount of 3 gives three
                // separate drops at the dragon's death location.
                loc.getWorld().dropItem(loc, newDrop);
            }
        }
        if (event.getEntity().getKiller() instanceof Player) {
            PlayerChecker.helmetChecker(event.getEntity().getKiller(), event);
        }

        // A bat named after a morphed player turns that player back.
        if (event.getEntity().getType() == EntityType.BAT && Bukkit.getPlayer(event.getEntity().getName()) != null)
            AbilityRegister.get("draculas_armor").passiveAbility(Bukkit.getPlayer(event.getEntity().getName()), event);

        //check if entity is player, if so drop all charms
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            CharmGUI.dropCharms(player);
        }
    }

    @EventHandler
    public void onTargetPlayer(EntityTargetLivingEntityEvent event) {
        if (event.getTarget() instanceof Player) {
            PlayerChecker.helmetChecker(event.getTarget(), event);
            PlayerChecker.weaponChecker(event.getTarget(), event);
        }
    }

}
