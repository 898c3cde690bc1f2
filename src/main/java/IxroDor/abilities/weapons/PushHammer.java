/*
 * Gives a main-hand item a sneaking right-click blast. When the ability is off cooldown, it pushes
 * the living entities in range away from the user, schedules damage to each of them half a second
 * later, draws a flame ring and starts the cooldown. On cooldown, only the indicator is sent,
 * labelled with the item's display name.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;
import IxroDor.utils.Misc;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public class PushHammer extends Ability {

    public PushHammer(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity player, Event event) {

        // check that player is using pushhammer
        try {
            // Holding is decided by the localized name. A missing item or missing meta ends the
            // call through the catch.
            if (!player.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName().equals(itemName)) return;
        } catch (Exception e) {
            return;
        }
        if (!(player instanceof Player)) return;
        Player user = (Player) player;

        // rightclick while sneaking
        if (event instanceof PlayerInteractEvent) {
            if ((((PlayerInteractEvent) event).getAction() == Action.RIGHT_CLICK_AIR || ((PlayerInteractEvent) event).getAction() == Action.RIGHT_CLICK_BLOCK) && user.isSneaking()) {
                if (isOnCooldown(user.getUniqueId())) {
                    setUpIndicator().sendIndicator(user, player.getEquipment().getItemInMainHand().getItemMeta().getDisplayName());
                } else {
                    int range = customConfig.getInt("range");
                    double pushStrength = customConfig.getDouble("push_strength");
                    HashSet<LivingEntity> inRange = Misc.entitiesInRange(user, range);
                    Misc.pushAway(user, inRange, pushStrength);
                    Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                    for (LivingEntity e : inRange) {
                        // Skipping the user keeps the scheduled damage off the caster, even if the
                        // range set includes them.
                        if (e.equals(user)) continue;
                        // Damage lands 10 ticks after the push, so targets are hit after they have
                        // been knocked back.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                e.damage(customConfig.getDouble("damage"), user);
                            }
                        }, 10L);
                    }
                    // The ring radius is range/5 in integer division; for example, range 12 gives
                    // 2 and range 4 gives 0.
                    PlayParticles.spawnCircle(user, Particle.FLAME, 200, range/5);
                    cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown"));
                }

            }
        }
    }
}
