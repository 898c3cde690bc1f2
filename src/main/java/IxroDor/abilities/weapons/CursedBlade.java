package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;
import IxroDor.utils.PlayerChecker;

import org.bukkit.Color;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Melee hits with this item apply wither, blindness and slowness to the target, then start a
 * cooldown.
 */
public class CursedBlade extends Ability{

    public CursedBlade(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        // Any exception from missing equipment or meta is treated as the item not being held.
        try{
            if (!(user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName()).equals(itemName)){ // If the ability's item is not equipped
                return;
            }
        }catch(Exception e){
            return;
        }
        if(event instanceof EntityDamageByEntityEvent){ // If the event is an entity damage entity event
            // While on cooldown, the indicator is sent for any damage-by-entity event that reaches
            // here, before the cause checks.
            if (isOnCooldown(user.getUniqueId())) { // If the ability is on cooldown
                if (user instanceof Player){ // If the user is a player
                    Player player = (Player) user; // Cast the user to a player
                    String itemLabel = player.getEquipment().getItemInMainHand().getItemMeta().getDisplayName(); // Get the item label
                    setUpIndicator().sendIndicator(player, itemLabel); // Send the item on cooldown indicator
                }
            } else {
                EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) event; // Cast the event to a damage by entity event
                if (damageEvent.getEntity() instanceof LivingEntity && !damageEvent.isCancelled() &&
                        damageEvent.getDamager() instanceof LivingEntity) {  // If the entity is a living entity, the event is not cancelled, and damaged by a living entity
                    // Only direct and sweep melee count. Projectiles, thorns and other causes are
                    // ignored.
                    if (damageEvent.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK) ||
                            damageEvent.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK)) { // If the damage source was a direct attack or a sweep attack
                        LivingEntity entity = (LivingEntity) damageEvent.getEntity(); // Cast the entity to a living entity
                        LivingEntity damager = (LivingEntity) damageEvent.getDamager(); // Cast the damager to a living entity
                        ItemStack weapon = damager.getEquipment().getItemInMainHand(); // Get the damager the item in the main hand
                        // This checks the damager's weapon, separately from the user check at the
                        // top.
                        if (PlayerChecker.checkName(weapon, itemName)) { // If the weapon is a cursed blade
                            // Config durations are in seconds and become ticks. For example,
                            // wither_duration 4 gives 80 ticks, and level 1 becomes amplifier 0.
                            entity.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, customConfig.getInt("wither_duration") * 20,
                                    customConfig.getInt("wither_level") - 1)); // Apply the wither effect
                            entity.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, customConfig.getInt("blindness_duration") * 20,
                                    customConfig.getInt("blindness_level") - 1)); // Apply the blindness effect
                            entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, customConfig.getInt("slowness_duration") * 20,
                                    customConfig.getInt("slowness_level") - 1)); // Apply the slowness effect
                            // The particle time reuses blindness_duration.
                            PlayParticles.spawnCloud(entity, Color.BLACK, 100, 0.5, customConfig.getInt("blindness_duration")); // Spawn the particle effect
                            if (entity instanceof Player){ // If the entity is a player
                                Player damaged = (Player) entity; // Cast the entity to a player
                                damaged.playSound(damaged.getLocation(), Sound.BLOCK_PORTAL_TRAVEL, 2.0F, 2.0F); // Play a sound
                            }
                            // The cooldown starts only after the effects have been applied.
                            cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown")); // Apply a cooldown
                        }
                    }
                }
            }
        }
    }
}
