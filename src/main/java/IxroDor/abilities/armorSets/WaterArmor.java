/*
 * Gives the water armor set its effects while the wearer stands in water or underwater plants:
 * short per-piece potion effects, plus a full-set aura with long-running effects and extra health.
 * passiveAbility runs at most once per cooldown window. It uses inWater to pick a branch, applies
 * or strips the per-piece effects, and calls addAura or removeAura depending on the player's aura
 * tag. Both aura methods schedule their real work one tick later and call the base class straight
 * away. removeAura takes back a smaller health bonus when the triggering armor event came from a
 * death.
 */
package IxroDor.abilities.armorSets;

import IxroDor.abilities.Ability;
import IxroDor.items.GodItem;
import IxroDor.subsystems.armorEquip.ArmorEquipEvent;
import IxroDor.utils.CustomDataKeys;
import IxroDor.utils.EquipSlot;
import IxroDor.utils.Misc;
import IxroDor.utils.ScaleHealth;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WaterArmor extends Ability {

    public WaterArmor(String codeName, EquipSlot slot) {
        super(codeName, slot);
    }

    @Override
    public void passiveAbility(LivingEntity user, Event event) {

        if (!super.abilityChecks(user, event)) return;


        // Unlike the knight set, every event type, damage included, is stopped here during the
        // cooldown window.
        if (isOnCooldown(user.getUniqueId())) return;
        if (inWater(user)) {

            ItemStack i = user.getEquipment().getHelmet();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getBoolean("helmet.night_vision")) {
                                // Night vision lasts 300 ticks and the others 200. With a window
                                // of one to two seconds (20 to 40 ticks), each pass renews them
                                // long before they lapse while the wearer stays in water.
                                user.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0));
                            }
                            if (customConfig.getBoolean("helmet.water_breathing")) {
                                user.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 200, 0));
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getChestplate();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getInt("chestplate.damage_resistance") > 0) {
                                // Config levels count from 1: a damage_resistance of 3 gives
                                // amplifier 2 (Resistance III); 0 or less adds nothing.
                                user.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 200, customConfig.getInt("chestplate.damage_resistance") - 1));
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getLeggings();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getBoolean("leggings.dolphins_grace")) {
                                user.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 200, 0));
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getBoots();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {

                    }
                }
            }

            if (user instanceof Player){
                Player player = (Player) user;
                // Entering water with no tag, or with another set's tag, calls addAura, which
                // checks inWater again; its task then checks for the full set.
                if (!(player.getPersistentDataContainer().has(CustomDataKeys.AURA)) || !(player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName))) {
                    addAura(player, event);
                }
            }

            // Both branches stamp the same one-second window, so leaving water is also handled at
            // most once per window.
            cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + 1);

        }else{
            if (user instanceof Player){
                Player player = (Player) user;
                // The aura removal is requested before the piece effects below are stripped, but
                // its own removals run a tick later.
                if (player.getPersistentDataContainer().has(CustomDataKeys.AURA)){
                    if (player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                        removeAura(player, event);
                    }
                }
            }

            ItemStack i = user.getEquipment().getHelmet();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getBoolean("helmet.night_vision")) {
                                // Removal is by effect type, so any night vision or water
                                // breathing on the wearer goes, whatever gave it, including the
                                // full-set versions.
                                user.removePotionEffect(PotionEffectType.NIGHT_VISION);
                            }
                            if (customConfig.getBoolean("helmet.water_breathing")) {
                                user.removePotionEffect(PotionEffectType.WATER_BREATHING);
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getChestplate();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getInt("chestplate.damage_resistance") > 0) {
                                // Same by-type removal: any resistance effect is cleared, not just
                                // the one this chestplate added.
                                user.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getLeggings();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {
                        if (GodItem.isOn(i)) {
                            if (customConfig.getBoolean("leggings.dolphins_grace")) {
                                // Also clears a dolphin's grace effect granted by the full set.
                                user.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
                            }
                        }
                    }
                }
            }

            i = user.getEquipment().getBoots();
            if (i != null) {
                if (Misc.hasCodeName(i)) {
                    if (Misc.getCodeName(i).equals(itemName)) {

                    }
                }
            }

            cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + 1);

        }
    }

    @Override
    public void addAura(Player player, Event event) {
        // This repeats the passiveAbility check, so a call made while out of water does nothing,
        // not even super.addAura.
        if (!inWater(player)) return;

        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            public void run() {
                // Checked one tick after the call, once super.addAura has returned; without the
                // full set nothing here is applied.
                if (FullSetChecker(player, itemName)){
                    if (customConfig.getBoolean("fullset.dolphins_grace")) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 20000000, 0));
                    }
                    if (customConfig.getBoolean("fullset.night_vision")) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20000000, 0));
                    }
                    if (customConfig.getBoolean("fullset.water_breathing")) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 20000000, 0));
                    }
                    if (customConfig.getInt("fullset.damage_resistance") > 0) {
                        // The amplifier is the config level minus one, as for the chestplate;
                        // 20000000 ticks keeps the effect until removeAura clears it.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20000000, customConfig.getInt("fullset.damage_resistance") - 1));
                    }
                    double bonus_health = customConfig.getDouble("fullset.health_bonus");
                    // The player gets bonus health only when the tag does not already name this
                    // set at run time, so an existing aura holder gets no second bonus.
                    if (!player.getPersistentDataContainer().has(CustomDataKeys.AURA) || !player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                        ScaleHealth.addHealth(player, bonus_health);
                    }
                }
            }
        }, 1L);

        super.addAura(player, event);
    }

    @Override
    public void removeAura(Player player, Event event) {

        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            public void run() {
                // Read at run time, one tick after super.removeAura has returned; without this
                // set's tag nothing is removed.
                boolean hasAura = player.getPersistentDataContainer().has(CustomDataKeys.AURA) && player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName);
                if (hasAura) {
                    if (customConfig.getBoolean("fullset.dolphins_grace")) {
                        player.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
                    }
                    if (customConfig.getBoolean("fullset.night_vision")) {
                        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                    }
                    if (customConfig.getBoolean("fullset.water_breathing")) {
                        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
                    }
                    if (customConfig.getInt("fullset.damage_resistance") > 0) {
                        player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                    }
                    double bonus_health = customConfig.getDouble("fullset.health_bonus");
                    if (event instanceof ArmorEquipEvent) {
                        ArmorEquipEvent armorEvent = (ArmorEquipEvent) event;
                        if (armorEvent.getMethod() == ArmorEquipEvent.EquipMethod.DEATH) {
                            // For a death-caused armor event only a quarter is removed: a
                            // health_bonus of 8.0 takes off 2.0.
                            bonus_health = bonus_health / 4;
                        }
                    }
                    // In all other cases the full configured bonus is taken back.
                    ScaleHealth.removeHealth(player, bonus_health);
                }
            }
        }, 1L);

        super.removeAura(player, event);
    }

    public static boolean inWater(LivingEntity user){
        Block b = user.getLocation().getBlock();
        // Only the one block at the entity's location, its feet, is tested. Water, both kelp
        // blocks, both seagrass blocks and bubble columns count as in water; any other block means
        // out of water.
        if (b.getType() == Material.WATER || b.getType() == Material.KELP || b.getType() == Material.KELP_PLANT || b.getType() == Material.SEAGRASS || b.getType() == Material.TALL_SEAGRASS || b.getType() == Material.BUBBLE_COLUMN) {
            return true;
        }else{
            return false;
        }
    }
}
