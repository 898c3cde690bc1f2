/*
 * Routes combat events to the party, companion, item-ability and item-protection code. A hit by a
 * living damager goes through the party and companion friendly-fire checks. It then runs the
 * damager's weapon check, the bat-form Dracula armor ability and the victim's offhand check.
 * Projectile hits pick abilities by projectile class, launches run the shooter's weapon check, and
 * damage to dropped items goes to ItemProtector before any living-entity logic.
 */
package IxroDor.listeners;

import IxroDor.abilities.AbilityRegister;
import IxroDor.abilities.armorPieces.DraculasArmor;
import IxroDor.items.ItemRegister;
import IxroDor.subsystems.partySystem.Companion;
import IxroDor.subsystems.partySystem.Party;
import IxroDor.subsystems.protectItems.ItemProtector;
import IxroDor.utils.PlayerChecker;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.meta.ItemMeta;

public class DamageEvents implements Listener {

    @EventHandler
    public void onDealDmg(EntityDamageByEntityEvent event) {
        // Projectiles and other non-living damagers reach only the offhand check of the entity hit
        // (the ice book's shield); projectile abilities run in onProjectileHit.
        if (!(event.getDamager() instanceof LivingEntity)) {
            if (event.getEntity() instanceof LivingEntity)
                PlayerChecker.offhandChecker((LivingEntity) event.getEntity(), event);
            return;
        }

        LivingEntity damager = (LivingEntity) event.getDamager();

        // Only a player damager is checked against parties; a companion damager is checked further
        // down against its own companions.
        if (damager instanceof Player playerDamager) {

            //checks if players are in the same party, if so cancels event
            if (Party.isInParty(playerDamager.getName())) {
                if (event.getEntity() instanceof Player) {
                    Player victim = (Player) event.getEntity();
                    if (Party.checkParty(playerDamager.getName(), victim.getName()))
                        event.setCancelled(true);
                }
                else if (event.getEntity() instanceof LivingEntity) {
                    // A non-player victim is spared when checkCompanions matches it with the
                    // damager.
                    LivingEntity victim = (LivingEntity) event.getEntity();
                    if (Companion.checkCompanions(damager, victim))
                        event.setCancelled(true);
                }
            }
        }
        else if (Companion.isCompanion(damager)) {
            if (event.getEntity() instanceof LivingEntity) {
                LivingEntity victim = (LivingEntity) event.getEntity();
                if (Companion.checkCompanions(damager, victim))
                    event.setCancelled(true);
            }
        }


        //checks weapons and apply ability
        PlayerChecker.weaponChecker(damager, event);

        // The ability calls from here on still run after a friendly-fire cancel, because
        // cancelling only marks the event. The lookup uses the damager's UUID, so only a damager
        // listed in morphedPlayers reaches the Dracula armor's active ability.
        if (DraculasArmor.morphedPlayers.containsKey(event.getDamager().getUniqueId())) {
            AbilityRegister.get("draculas_armor").activeAbility(damager, event);
        }

        if (event.getEntity() instanceof LivingEntity) {
            PlayerChecker.offhandChecker((LivingEntity)event.getEntity(), event);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Dropped item entities are only tracked for protection and never reach the boots check.
        if (event.getEntity() instanceof Item) {
            ItemProtector.trackItems(event);
            return;
        }
        if (event.getEntity() instanceof LivingEntity) {
            LivingEntity receiver = (LivingEntity) event.getEntity();
            PlayerChecker.bootsChecker(receiver, event);
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        // A dispenser or other non-living shooter reaches the abilities below as no user (null).
        LivingEntity shooter = projectile.getShooter() instanceof LivingEntity living ? living : null;

        // A trident runs abilities only when its item has a localized name found in the item
        // register and has lore, and only on a living entity hit. The ability is looked up by that
        // name and gets the entity hit, not the thrower.
        if (projectile instanceof Trident trident) {
                if (trident.getItem().hasItemMeta()) {
                    ItemMeta meta = trident.getItem().getItemMeta();

                    if (meta.hasLocalizedName() && ItemRegister.getRegister().containsKey(meta.getLocalizedName())) {
                        if (meta.hasLore() && event.getHitEntity() instanceof LivingEntity) {
                            LivingEntity damaged = (LivingEntity) event.getHitEntity();
                            AbilityRegister.get(meta.getLocalizedName()).activeAbility(damaged, event);
                            AbilityRegister.get(meta.getLocalizedName()).passiveAbility(damaged, event);
                        }
                    }
                }
            }
        else if (projectile instanceof Arrow) {
            // Every arrow hit is handed to both named abilities with no item check here, and the
            // shooter passed may be null.
            AbilityRegister.get("besieger").activeAbility(shooter, event);
            AbilityRegister.get("trickster_bow").activeAbility(shooter, event);
        }
        else if (projectile instanceof Fireball) {
            AbilityRegister.get("fire_staff").activeAbility(shooter, event);
        }
        else if (projectile instanceof Snowball) {
            // A snowball hit is handed to both the ice book and the berzerker axe abilities with
            // the same, possibly null, shooter.
            AbilityRegister.get("ice_book").activeAbility(shooter, event);
            AbilityRegister.get("berzerker_axe").activeAbility(shooter, event);
        }
    }



    @EventHandler
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Launches from non-living sources such as dispensers skip the weapon check.
        if (!(event.getEntity().getShooter() instanceof LivingEntity))
            return;
        LivingEntity shooter = (LivingEntity) event.getEntity().getShooter();

        PlayerChecker.weaponChecker(shooter, event);
    }
}
