/*
 * Adds a lightning strike and bonus damage to melee hits made with a main-hand item. The holder's
 * cooldown is checked first. After that, the event must be an uncancelled direct or sweep attack
 * on a living entity, made by a living damager whose main-hand item matches itemName. The extra
 * damage comes from config, plus a per-level bonus for players with the Thunder God charm, and
 * charm level 3 adds four more visual strikes.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.utils.PlayerChecker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class ThunderAxe extends Ability {

    public ThunderAxe(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity player, Event event) {
        // check that player is using thunderaxe
        try {
            // Holding is decided by the localized name, and any failure reading the item ends the
            // call.
            if (!player.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName().equals(itemName)) return;
        } catch (Exception e) {
            return;
        }
        if (event instanceof EntityDamageByEntityEvent) {
            // While on cooldown, every damage event for the holder ends here, and only players are
            // sent the indicator.
            if (isOnCooldown(player.getUniqueId())) {
                if (player instanceof Player) {
                    Player user = (Player) player;
                    String itemLabel = player.getEquipment().getItemInMainHand().getItemMeta().getDisplayName();
                    setUpIndicator().sendIndicator(user, itemLabel);
                }
                return;
            }
            EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) event;
            // Hits on non-living entities and events already cancelled by earlier handling are
            // ignored.
            if (!(damageEvent.getEntity() instanceof LivingEntity) || damageEvent.isCancelled()) return;
            if (damageEvent.getDamager() instanceof LivingEntity) {
                EntityDamageEvent.DamageCause cause = damageEvent.getCause();
                // Only direct melee and sweep hits count, so damage causes such as thorns or
                // projectiles are ignored.
                if (!(cause.equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK) ||
                        cause.equals(EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK))) return;
                LivingEntity entity = (LivingEntity) damageEvent.getEntity();
                LivingEntity damager = (LivingEntity) damageEvent.getDamager();
                ItemStack weapon = damager.getEquipment().getItemInMainHand();
                if (PlayerChecker.checkName(weapon, itemName)) {
                    // strikeLightningEffect shows the lightning without its damage or fire.
                    damageEvent.getEntity().getWorld().strikeLightningEffect(damageEvent.getEntity().getLocation());
                    // damage calculation process
                    Double damage = damageEvent.getDamage() + customConfig.getDouble("damage");

                    // THUNDER GOD CHARM (IF APPLICABLE)
                    if (player instanceof Player) {
                        Player user = (Player) player;
                        if (CharmGUI.hasCharm(user, itemName)) {
                            FileConfiguration charmConfig = configurator.getCustomConfig(configCharm);
                            int charmLevel = CharmGUI.getCharmLevel(user, itemName);
                            // For example, event damage 7 plus configured damage 4 plus a level 2
                            // bonus of 3 gives 14.
                            damage += charmConfig.getDouble("bonus_damage_level_" + Integer.toString(charmLevel));

                            if (charmLevel == 3) {
                                // Level 3 adds strikes at the four diagonal corners, two blocks
                                // out on both x and z.
                                damageEvent.getEntity().getWorld().strikeLightningEffect(damageEvent.getEntity().getLocation().add(2, 0, 2));
                                damageEvent.getEntity().getWorld().strikeLightningEffect(damageEvent.getEntity().getLocation().add(2, 0, -2));
                                damageEvent.getEntity().getWorld().strikeLightningEffect(damageEvent.getEntity().getLocation().add(-2, 0, 2));
                                damageEvent.getEntity().getWorld().strikeLightningEffect(damageEvent.getEntity().getLocation().add(-2, 0, -2));
                            }
                        }
                    }

                    // The total replaces the event damage, so the original damage counts only as
                    // the base of the sum.
                    damageEvent.setDamage(damage);
                    // The cooldown is stored under the damager's UUID as an expiry time in epoch
                    // seconds.
                    cooldowns.put(damager.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown"));
                }
            }

        }
    }
}
