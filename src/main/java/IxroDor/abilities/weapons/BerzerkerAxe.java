package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Ability for the item whose localized name is itemName, and it only acts when the off hand holds
 * "berzerker_offhand". Sneak plus left click throws a snowball as an axe. On move, the player gets
 * bonus attack speed and, at low health, speed and strength.
 */
public class BerzerkerAxe extends Ability {
    /**
     * Being in this set is the only thing that marks a snowball as an axe when the hit event
     * arrives.
     */
    public static HashSet<Projectile> axesThrown = new HashSet<Projectile>(); // Projectile (axes) thrown by the Berzerker Axe

    public BerzerkerAxe(String codeName) {
        super(codeName);
    }

    /**
     * The throw branch and the hit branch are independent. The hit branch does not check the user
     * or what is held, only whether the projectile is in axesThrown.
     */
    @Override
    public void activeAbility(LivingEntity user, Event event) {
        if (user instanceof Player) { // If the user is a player
            Player player = (Player) user; // Cast the user to a player
            if (player.isSneaking() && event instanceof PlayerInteractEvent) { // If the player is sneaking and the event is an interaction
                PlayerInteractEvent interactEvent = (PlayerInteractEvent) event; // Cast the event to a PlayerInteractEvent
                if (interactEvent.getAction() == Action.LEFT_CLICK_AIR || interactEvent.getAction() == Action.LEFT_CLICK_BLOCK) { // If left clicked air or a block
                    ItemStack weapon = player.getEquipment().getItemInMainHand(); // Get the player main hand
                    ItemStack offhand = player.getEquipment().getItemInOffHand(); // Get the player off hand
                    // hasItemMeta is checked first so getItemMeta is only read on items that have
                    // meta.
                    if (weapon.hasItemMeta() && offhand.hasItemMeta() &&
                            weapon.getItemMeta().hasLocalizedName() && offhand.getItemMeta().hasLocalizedName()) { // If both hand items have localized names
                        if (weapon.getItemMeta().getLocalizedName().equals(itemName)
                                && offhand.getItemMeta().getLocalizedName().equals("berzerker_offhand")) { // If the main hand and off hand items' localized names match
                            // The cooldown check comes before the launch, so no snowball is
                            // spawned while on cooldown.
                            if (isOnCooldown(player.getUniqueId())) { // If that player is on cooldown
                                setUpIndicator().sendIndicator(player, weapon.getItemMeta().getDisplayName()); // Send the item is on cooldown indicator
                                return;
                            }
                            Projectile axe = player.launchProjectile(Snowball.class); // Launch the projectile
                            axesThrown.add(axe); // Add the axe to the set
                            // The cooldown is stored as an expiry in epoch seconds. For example,
                            // now = 1000 s and cooldown = 5 gives 1005.
                            cooldowns.put(player.getUniqueId(), System.currentTimeMillis() / 1000 + customConfig.getInt("cooldown")); // Apply a cooldown
                        }
                    }
                }
            }
        }
        if (event instanceof ProjectileHitEvent){ // If the event is a projectile hit event
            ProjectileHitEvent hitEvent = (ProjectileHitEvent) event; // Cast the event to a ProjectileHitEvent
            // Hits on blocks and hits by other snowballs do nothing here.
            if (axesThrown.remove(hitEvent.getEntity()) && hitEvent.getHitEntity() instanceof LivingEntity){ // If the entity was a berserker axe (taken out of the set on any hit), and it hit a living entity
                LivingEntity target = (LivingEntity) hitEvent.getHitEntity(); // Cast the entity to a LivingEntity
                // Damage is applied without a source entity, so it is not credited to the thrower.
                target.damage(customConfig.getDouble("throw_damage")); // Damage the entity
                PlayParticles.spawnCloud(target, Color.RED,30,0.5,1); // Spawn some particles
            }
        }
    }

    /**
     * Runs on every move event, so the modifier-count guard below is what stops the bonus from
     * stacking.
     */
    @Override
    public void passiveAbility(LivingEntity user, Event event) {
        if (event instanceof PlayerMoveEvent) {
            PlayerMoveEvent moveEvent = (PlayerMoveEvent) event; // Cast the event to a PlayerMoveEvent
            ItemStack weapon = moveEvent.getPlayer().getEquipment().getItemInMainHand(); // Get the player main hand
            ItemStack offhand = moveEvent.getPlayer().getEquipment().getItemInOffHand(); // Get the player off hand

            // increase attack speed
            AttributeModifier bonusAttackSpeed = new AttributeModifier("ability.berzerker_axe", customConfig.getDouble("bonus_attack_speed"),
                    AttributeModifier.Operation.ADD_NUMBER);
            if (weapon.hasItemMeta() && offhand.hasItemMeta() &&
                    weapon.getItemMeta().hasLocalizedName() && offhand.getItemMeta().hasLocalizedName()) { // If both hand items have localized names
                if (weapon.getItemMeta().getLocalizedName().equals(itemName)
                        && offhand.getItemMeta().getLocalizedName().equals("berzerker_offhand")) { // If the main hand and off hand items' localized names match
                    // The count includes modifiers from any source, not only this ability's. The
                    // early return also skips the berzerk effects while the bonus is active.
                    if (moveEvent.getPlayer().getAttribute(Attribute.GENERIC_ATTACK_SPEED).getModifiers().size() > 1){ // If the player already has 2 or more modifiers
                        return;
                    }
                    // Once this is added, the count rises and later move events hit the guard
                    // until the removal task runs.
                    moveEvent.getPlayer().getAttribute(Attribute.GENERIC_ATTACK_SPEED).addModifier(bonusAttackSpeed); // Add the modifier

                    Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor"); // Get the plugin
                    BukkitScheduler scheduler = Bukkit.getScheduler(); // Get the scheduler
                    // After 60 ticks (3 s at 20 ticks per second), every modifier named
                    // "ability.berzerker_axe" is removed, which lets the next move re-apply it.
                    scheduler.scheduleSyncDelayedTask(plugin, new Runnable() { // Schedule a task
                        public void run() {
                            for (AttributeModifier e : moveEvent.getPlayer().getAttribute(Attribute.GENERIC_ATTACK_SPEED).getModifiers()) { // For each modifier
                                if (e.getName().equals("ability.berzerker_axe")) { // If the modifier is the ability
                                    moveEvent.getPlayer().getAttribute(Attribute.GENERIC_ATTACK_SPEED).removeModifier(e); // Remove the modifier
                                }
                            }
                        }
                    }, 3 * 20); // Delay of 3 seconds

                    // berzerk
                    if (moveEvent.getPlayer().getHealth() < customConfig.getDouble("berzerk_threshold")) { // If the player's health is less than the threshold
                        // 100 ticks is 5 s. The amplifier is zero-based, so speed_level 1 in
                        // config becomes amplifier 0.
                        moveEvent.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100,
                                customConfig.getInt("speed_level") - 1)); // Apply the speed effect
                        moveEvent.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 100,
                                customConfig.getInt("strength_level") - 1)); // Apply the strength effect
                    }
                }
            }
        }
    }
}
