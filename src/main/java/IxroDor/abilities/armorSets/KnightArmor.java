/*
 * Gives the knight armor set its effects: a chestplate strength boost on each passive pass, and a
 * full-set mounted aura that buffs the rider and the horse they sit on. passiveAbility uses
 * isRiding and the player's aura tag to choose between calling addAura and removeAura. Both aura
 * methods defer their real work one server tick through the scheduler and call the base class
 * straight away. The static mountedKnights map links each aura-holding rider to their horse so
 * that move particles and aura removal can reach it, and damage to a player whose tag names this
 * set is cancelled.
 */
package IxroDor.abilities.armorSets;

import IxroDor.abilities.Ability;
import IxroDor.items.GodItem;
import IxroDor.particles.PlayParticles;
import IxroDor.subsystems.armorEquip.ArmorEquipEvent;
import IxroDor.utils.CustomDataKeys;
import IxroDor.utils.EquipSlot;
import IxroDor.utils.Misc;
import IxroDor.utils.ScaleHealth;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class KnightArmor extends Ability {

    /**
     * Filled by the addAura task only once the full set is confirmed while riding, and emptied by
     * the removeAura task; read on movement to draw particles under the horse. Being static, it is
     * shared by every KnightArmor instance and keyed by the Player object.
     */
    public static HashMap<Player, Horse> mountedKnights = new HashMap<Player, Horse>();

    public KnightArmor(String codeName, EquipSlot slot) {
        super(codeName, slot);
    }

    @Override
    public void passiveAbility(LivingEntity user, Event event) {

        if (!super.abilityChecks(user, event)) return;

        // Runs on every move event, before the cooldown gate, so the particle trail is drawn on
        // each step while the aura tag names this set.
        if (event instanceof PlayerMoveEvent){
            PlayerMoveEvent e = (PlayerMoveEvent) event;
            Player player = e.getPlayer();

            if (player.getPersistentDataContainer().has(CustomDataKeys.AURA)){
                if (player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                    Horse horse = mountedKnights.get(player);
                    // No horse is stored after a restart or when the full-set check failed.
                    if (horse != null) horse.getWorld().spawnParticle(Particle.WHITE_ASH, horse.getLocation().add(0, .2, 0), 10);
                }
            }
        }

        // Everything below runs at most once per cooldown window, except damage cancelling.
        if (isOnCooldown(user.getUniqueId()) && !(event instanceof EntityDamageEvent)) return;

        ItemStack i = user.getEquipment().getHelmet();
        if (i != null){
            if (Misc.hasCodeName(i)){
                if (Misc.getCodeName(i).equals(itemName)){
                    if (GodItem.isOn(i)){

                    }
                }
            }
        }

        i = user.getEquipment().getChestplate();
        if (i != null){
            if (Misc.hasCodeName(i)){
                if (Misc.getCodeName(i).equals(itemName)){
                    if (GodItem.isOn(i)){
                        // Config levels count from 1 while potion amplifiers count from 0: a
                        // strength of 2 becomes amplifier 1 (Strength II) for 200 ticks, renewed
                        // each pass; 0 or less adds nothing.
                        if (customConfig.getInt("chestplate.strength") > 0) {
                            user.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 200, customConfig.getInt("chestplate.strength") - 1));
                        }
                    }
                }
            }
        }

        i = user.getEquipment().getLeggings();
        if (i != null){
            if (Misc.hasCodeName(i)){
                if (Misc.getCodeName(i).equals(itemName)){
                    if (GodItem.isOn(i)){

                    }
                }
            }
        }

        i = user.getEquipment().getBoots();
        if (i != null){
            if (Misc.hasCodeName(i)){
                if (Misc.getCodeName(i).equals(itemName)){

                }
            }
        }

        if (user instanceof Player){
            Player player = (Player) user;
            // Mount state drives the aura: a player riding a horse without this set's tag gets
            // addAura, and one who has dismounted, or rides something other than a horse, but
            // still carries the tag gets removeAura.
            if (isRiding(player)){
                if (!(player.getPersistentDataContainer().has(CustomDataKeys.AURA)) || !(player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName))) {
                    addAura(player, event);
                }
            }else if (player.getPersistentDataContainer().has(CustomDataKeys.AURA)){
                if (player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                    removeAura(player, event);
                }
            }
        }

        // The stamp is one second past the current whole second. Damage events also reach this
        // line because they skip the cooldown gate, so each hit renews the window.
        cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + 1);

        // Damage to the wearer is cancelled only while they carry this set's aura tag.
        if (event instanceof EntityDamageEvent) {
            EntityDamageEvent e = (EntityDamageEvent) event;
            if (e.getEntity() instanceof LivingEntity) {
                // Only damage taken by the wearer counts; events about other entities fall
                // through.
                if (e.getEntity() == user) {
                    if (user instanceof Player) {
                        Player damagedPlayer = (Player) e.getEntity();
                        if (damagedPlayer.getPersistentDataContainer().has(CustomDataKeys.AURA)) {
                            if (damagedPlayer.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                                e.setCancelled(true);
                                PlayParticles.spawnSphere(damagedPlayer, Color.YELLOW, 200, 1.5D);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addAura(Player player, Event event) {
        if (!isRiding(player)) return;

        // The work runs one tick (1L) later, after super.addAura below has already returned, so
        // the tag read inside sees whatever state the base method leaves.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            public void run() {
                // The rider may have left the horse before this task runs.
                if (FullSetChecker(player, itemName) && isRiding(player)){
                    // The cast is covered by the isRiding check just above, which only passes when
                    // the vehicle is a Horse.
                    Horse horse = (Horse) player.getVehicle();
                    mountedKnights.put(player, horse);
                    if (customConfig.getInt("fullset.strength") > 0) {
                        // 20000000 ticks keeps the effect up until removeAura strips it; the
                        // amplifier is the config level minus one, as with the chestplate.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20000000, customConfig.getInt("fullset.strength") - 1));
                    }
                    if (customConfig.getInt("fullset.speed") > 0) {
                        horse.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20000000, customConfig.getInt("fullset.speed") - 1));
                    }
                    double bonus_health = customConfig.getDouble("fullset.horse_health_bonus");
                    // The horse gets its bonus health only when the player's tag does not already
                    // name this set at run time, so a player who already holds this aura gets no
                    // second bonus.
                    if (!player.getPersistentDataContainer().has(CustomDataKeys.AURA) || !player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                        ScaleHealth.addHealth(horse, bonus_health);
                    }
                }
            }
        }, 1L);

        super.addAura(player, event);
    }

    @Override
    public void removeAura(Player player, Event event) {

        // Deferred one tick like addAura, so super.removeAura has already finished when the task
        // reads the tag.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            public void run() {
                boolean hasAura = player.getPersistentDataContainer().has(CustomDataKeys.AURA) && player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName);
                if (hasAura) {
                    // The horse comes from the map rather than player.getVehicle(), because this
                    // runs after the player has dismounted; it is null if no horse was stored.
                    Horse horse = mountedKnights.get(player);
                    mountedKnights.remove(player);
                    if (customConfig.getInt("fullset.strength") > 0) {
                        // Removal is by effect type, so this also clears a strength effect from
                        // the chestplate.
                        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                    }
                    if (customConfig.getInt("fullset.speed") > 0 && horse != null) {
                        horse.removePotionEffect(PotionEffectType.SPEED);
                    }
                    double bonus_health = customConfig.getDouble("fullset.horse_health_bonus");
                    if (event instanceof ArmorEquipEvent) {
                        ArmorEquipEvent armorEvent = (ArmorEquipEvent) event;
                        if (armorEvent.getMethod() == ArmorEquipEvent.EquipMethod.DEATH) {
                        }
                    }

                    // Skipped when no horse was stored, for instance when the full-set check
                    // failed in addAura.
                    if (horse != null) ScaleHealth.removeHealth(horse, bonus_health);
                }
            }
        }, 1L);

        super.removeAura(player, event);
    }

    /**
     * True only when the entity's vehicle is a Horse; other mounts such as boats or pigs return
     * false, which passiveAbility treats the same as being dismounted.
     */
    public static boolean isRiding(LivingEntity user){
        if (user.isInsideVehicle()) {
            if (user.getVehicle() instanceof Horse) {
                return true;
            }
        }
        return false;
    }
}
