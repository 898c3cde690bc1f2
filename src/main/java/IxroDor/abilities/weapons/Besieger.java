package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;

import java.util.HashSet;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Arrows shot with this item explode on hit, with optional gunpowder ammo. With a charm, a left
 * click starts a quickshot burst of arrows that are removed on hit.
 */
public class Besieger extends Ability{
    /**
     * Entries are keyed by entity UUID and dropped on hit, so each arrow explodes once.
     */
    public static HashSet<UUID> explosiveArrows = new HashSet<>(); // Arrows that explode on hit
    public static HashSet<UUID> removedArrows = new HashSet<>(); // Arrows that are removed on hit
    public Besieger(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        if (event instanceof ProjectileLaunchEvent){ // If the event chosen is a projectile launch event
            // Any exception from missing equipment or meta is treated as the item not being held.
            try{
                if (!(user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName()).equals(itemName)){ // If the ability's item is not equipped
                    return;
                }
            }catch(Exception e){
                return;
            }
            ProjectileLaunchEvent launchEvent = (ProjectileLaunchEvent) event; // Cast the event to a projectile launch event
            // Quickshot sets a cooldown that outlasts its duration, so duration is checked first
            // to show the quickshot indicator. While it runs, launches are never marked explosive.
            if (onDuration(user.getUniqueId())) { // If the ability is on duration
                if (user instanceof Player) { // If the user is a player
                    Player player = (Player) user; // Cast the user to a player
                    String abilityName = "§1§lQuickshot"; // Set the ability name
                    setUpIndicator().sendIndicatorDurations(player, abilityName); // Send the ability on duration indicator
                }
            } else if (isOnCooldown(user.getUniqueId())){  // If the ability is on cooldown
                if (user instanceof Player) { // If the user is a player
                    Player player = (Player) user; // Cast the user to a player
                    String itemLabel = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName(); // Get the item label
                    setUpIndicator().sendIndicator(player, itemLabel); // Send the item is on cooldown indicator
                }
            } else {
                if (launchEvent.getEntity() instanceof Arrow) { // If the launched entity is an arrow
                    Arrow arrow = (Arrow) launchEvent.getEntity(); // Cast the entity to an arrow
                    // should the arrow consume ammo
                    if (customConfig.getBoolean("consumes_gunpowder")) { // If the ability consumes gunpowder
                        if (user instanceof Player) { // If the user is a player
                            Player player = (Player) user; // cast the user to a player
                            Inventory playerInv = player.getInventory(); // Get the player's inventory
                            if (!playerInv.contains(Material.GUNPOWDER)) { // If the player does not have any gunpowder
                                String outputMessage = ChatColor.RED + "You do not have any gunpowder"; // Set the output message
                                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(outputMessage)); // Send the player the output message
                                // Without gunpowder, the arrow still flies but is not explosive
                                // and no cooldown starts.
                                return; // Return
                            }
                            // The contains check above guarantees a valid slot, so getItem returns
                            // a stack.
                            int index = playerInv.first(Material.GUNPOWDER); // Get the index of the first gunpowder item
                            ItemStack firstAmmo = playerInv.getItem(index); // Get the item at the index
                            // Dropping the last one to 0 empties the slot.
                            firstAmmo.setAmount(firstAmmo.getAmount() - 1); // Reduce the amount of gunpowder by 1
                            playerInv.setItem(index, firstAmmo); // Set the item at the index
                        }
                    }
                    explosiveArrows.add(arrow.getUniqueId()); // Add the arrow to the set
                    // A cooldown only starts once an arrow has been marked explosive.
                    cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown")); // Apply a cooldown
                }
            }
        }
        if (event instanceof ProjectileHitEvent) { // If the event is a projectile hit event
            ProjectileHitEvent hitEvent = (ProjectileHitEvent) event; // Cast the event to a projectile hit event
            if (explosiveArrows.contains(hitEvent.getEntity().getUniqueId())){ // If the arrow is in the set
                // The explosion power is explosion_strength. The two false arguments mean no fire
                // and no block damage.
                hitEvent.getEntity().getWorld().createExplosion(hitEvent.getEntity().getLocation(),
                        (float) customConfig.getDouble("explosion_strength"), false, false); // Create explosion
                explosiveArrows.remove(hitEvent.getEntity().getUniqueId()); // Remove the arrow from the set
            } else if (removedArrows.remove(hitEvent.getEntity().getUniqueId())){ // If the arrow was in the set, taking it out
                // Quickshot arrows vanish on impact instead of staying in the world.
                hitEvent.getEntity().remove(); // Remove the arrow
            }
        }
        if (event instanceof PlayerInteractEvent){
            if (!user.getEquipment().getItemInMainHand().hasItemMeta() || !(user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName()).equals(itemName)){ // If the ability's item is not equipped
                return;
            }
            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event; // Cast the event to a player interact event
            if (interactEvent.getAction() == Action.LEFT_CLICK_AIR || interactEvent.getAction() == Action.LEFT_CLICK_BLOCK){ // If the player left clicked
                if (user instanceof Player) { // If the user is a player
                    Player player = (Player) user; // Cast the user to a player
                    if (isOnCooldown(player.getUniqueId())) { // If the player is on cooldown
                        String itemLabel = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName(); // Get the item label
                        setUpIndicator().sendIndicator(player, itemLabel); // Send the item is on cooldown indicator
                        return;
                    }
                    // if the ability is enhanced
                    if (CharmGUI.hasCharm(player, itemName)) { // If the player has the charm
                        FileConfiguration charmConfig = configurator.getCustomConfig(configCharm); // Get the charm config
                        int charmLevel = CharmGUI.getCharmLevel(player, itemName); // Get the charm level
                        // For example, charm level 2 reads "duration_level_2", in seconds.
                        int duration = charmConfig.getInt("duration_level_" + Integer.toString(charmLevel)); // Get the duration of the charm
                        durations.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + duration); // Apply the duration
                        // The cooldown counts from activation and spans the whole burst. For
                        // example, duration 5, extra_cooldown 10 and cooldown 3 give a ready time
                        // 18 s from now.
                        cooldowns.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + duration + charmConfig.getInt("extra_cooldown") + customConfig.getInt("cooldown")); // Apply a cooldown
                        arrowFire(player, duration);
                    }
                }
            }
        }
    }

    /**
     * Same explosion-and-remove step as the hit branch of activeAbility.
     */
    public void explodeArrow(ProjectileHitEvent hitEvent){
        if (explosiveArrows.contains(hitEvent.getEntity().getUniqueId())){ // If the arrow is in the set
            hitEvent.getEntity().getWorld().createExplosion(hitEvent.getEntity().getLocation(),
                    (float) customConfig.getDouble("explosion_strength"), false, false); // Create explosion
            explosiveArrows.remove(hitEvent.getEntity().getUniqueId()); // Remove the arrow from the set
        }
    }

    /**
     * Fires an arrow every 4 ticks (5 per second) starting at once, and stops after duration
     * seconds. For example, duration 3 is 60 ticks, which is about 15 arrows.
     */
    public void arrowFire(Player player, int duration){
        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor"); // Get the plugin
        // fire arrows repeatedly for the duration
        BukkitScheduler scheduler = Bukkit.getScheduler(); // Get the scheduler
        int taskID = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() { // Schedule a repeating task
            @Override
            public void run() {
                Location origin = player.getLocation(); // Storing location of player
                // Launch speed is the look direction scaled by 3, taken fresh each shot so the
                // burst follows the player's aim.
                Projectile projectile = player.launchProjectile(Arrow.class, origin.getDirection().multiply(3)); // Launch an arrow
                removedArrows.add(projectile.getUniqueId()); // Add the arrow to the removed arrows set
            }
        }, 0, 4); // Every 4 ticks
        scheduler.scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                // taskID comes from the repeating task above, so this cancels only that burst.
                scheduler.cancelTask(taskID);
            }
        }, duration*20); // Delay of duration seconds
    }
}
