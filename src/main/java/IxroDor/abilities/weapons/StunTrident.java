/*
 * Marks a living entity hit by a projectile as stunned by keeping its UUID in the shared static
 * stunned set. A scheduled task removes the UUID after stun_duration seconds. The cooldown is
 * keyed by the shooter, and a shooting player who is on cooldown gets the indicator labelled with
 * the trident item's display name.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.plugin.Plugin;

public class StunTrident extends Ability {

    /**
     * Public and static, so every instance shares this one set; an entity counts as stunned just
     * by being in it.
     */
    public static HashSet<UUID> stunned = new HashSet<>();

    public StunTrident(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity player, Event event) {
        // handle projectile hits fired by a living entity
        if (event instanceof ProjectileHitEvent) {
            ProjectileHitEvent e = (ProjectileHitEvent) event;
            // No held-item check is made here; any projectile with a living shooter reaches the
            // cooldown test.
            if (e.getEntity().getShooter() instanceof LivingEntity) {
                LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
                if (isOnCooldown(shooter.getUniqueId())) {
                    // verify shooter is player
                    if (shooter instanceof Player) {
                        Player user = (Player) shooter;
                        String itemLabel = ((Trident) e.getEntity()).getItem().getItemMeta().getDisplayName();
                        setUpIndicator().sendIndicator(user, itemLabel);
                    }
                } else {
                    // A miss or a non-living target sets neither a stun nor a cooldown.
                    if (e.getHitEntity() instanceof LivingEntity) {
                        LivingEntity target = (LivingEntity) e.getHitEntity();
                        stunned.add(target.getUniqueId());
                        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                        // Removal is scheduled after stun_duration*20 ticks; for example, 3
                        // seconds gives 60 ticks.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                stunned.remove(target.getUniqueId());
                            }
                        }, customConfig.getInt("stun_duration") * 20);
                        // The cooldown starts only after a successful stun and is stored as an
                        // expiry time in epoch seconds.
                        cooldowns.put(shooter.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown"));
                    }
                }
            }
        }
    }
}
