/*
 * Passive crown effect for zombie and skeleton types. When a zombie, skeleton, husk or stray with
 * no custom name tries to target the wearer, the targeting event is cancelled. On a death event
 * routed here, a random roll against spawn_egg_chance gives the player a spawn egg matching the
 * dead mob and plays a smoke effect.
 */
package IxroDor.abilities.armorPieces;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Husk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Stray;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;

public class NecromancerCrown extends Ability {

    public NecromancerCrown(String codeName)
    {
        super(codeName);
    }

    @Override
    public void passiveAbility(LivingEntity player, Event event)
    {
        if(player instanceof Player user) {
            if (event instanceof EntityTargetLivingEntityEvent targetEvent) {
                Entity monster = targetEvent.getEntity();
                // Mobs with a custom name keep their normal targeting.
                if (monster.getCustomName() != null) {
                    return;
                }
                if (monster instanceof Zombie || monster instanceof Skeleton || monster instanceof Husk || monster instanceof Stray) {
                    targetEvent.setCancelled(true);
                }
            }

            if (event instanceof EntityDeathEvent deathEvent) {
                // A fraction from 0 to 1. nextDouble is in [0,1), so a value of 0.25 succeeds on
                // about a quarter of deaths.
                double eggChance = customConfig.getDouble("spawn_egg_chance");
                // A new Random is created for every death event.
                Random random = new Random();
                double randomNumber = random.nextDouble();

                if (eggChance > randomNumber) {

                    // A husk is a zombie and a stray a skeleton, so they are checked first.
                    if (deathEvent.getEntity() instanceof Husk) {
                        user.getInventory().addItem(new ItemStack(Material.HUSK_SPAWN_EGG));
                    } else if (deathEvent.getEntity() instanceof Stray) {
                        user.getInventory().addItem(new ItemStack(Material.STRAY_SPAWN_EGG));
                    } else if (deathEvent.getEntity() instanceof Zombie) {
                        user.getInventory().addItem(new ItemStack(Material.ZOMBIE_SPAWN_EGG));
                    } else if (deathEvent.getEntity() instanceof Skeleton) {
                        user.getInventory().addItem(new ItemStack(Material.SKELETON_SPAWN_EGG));
                    }

                    // Runs whenever the roll succeeds, including deaths of other entity types that
                    // give no egg.
                    PlayParticles.raiseCircle(user, Particle.SMOKE_NORMAL, 100, 3);
                }
            }
        }
    }
}
