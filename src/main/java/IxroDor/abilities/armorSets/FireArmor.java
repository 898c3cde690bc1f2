/*
 * Gives the Fire armor set its effects: a meteor shower of straight-falling fireballs, immunity to
 * heat, magic and explosion damage, per-piece potion effects and a full-set aura. activeAbility
 * spawns the fireballs and records them in the static fireballTrack set. When a tracked fireball
 * hits, it creates the configured explosion and drops the fireball from the set. passiveAbility
 * cancels the listed damage causes for full-set wearers and refreshes short potion effects behind
 * a one-second cooldown. addAura and removeAura add or strip the long full-set effects one tick
 * after the event.
 */
package IxroDor.abilities.armorSets;

import IxroDor.abilities.Ability;
import IxroDor.items.GodItem;
import IxroDor.utils.CustomDataKeys;
import IxroDor.utils.EquipSlot;
import IxroDor.utils.Misc;
import IxroDor.utils.UUID_methods;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class FireArmor extends Ability {
    /**
     * Holds fireballs spawned by any Fire armor wearer; only these get the custom explosion on
     * impact, and each is removed when it hits.
     */
    public static HashSet<Fireball> fireballTrack = new HashSet<>();
    // Offset given to UUID_methods.add, so the passive's one-second cooldown is kept apart from
    // the meteor cooldown under the plain player UUID.
    private static int incrementPassive = 1;

    public FireArmor(String codeName, EquipSlot slot) {
        super(codeName, slot);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        if (event instanceof PlayerSwapHandItemsEvent) {
            PlayerSwapHandItemsEvent swapEvent = (PlayerSwapHandItemsEvent) event;
            Player player = swapEvent.getPlayer();
            // The shower needs sneaking while swapping hands, the full set, and the player to be
            // on fire at that moment (fire ticks above zero).
            if (player.isSneaking() && player.getFireTicks() > 0 && FullSetChecker(player,itemName)) {
                if (isOnCooldown(player.getUniqueId())) {
                    setUpIndicator().sendIndicator(player, itemName);
                    return;
                }

                int count = customConfig.getInt("fullset.meteor_count");
                double r = customConfig.getDouble("fullset.meteor_area_radius");
                double h0 = 100;
                int particle_count = 10;

                // Ten bursts of 20 flames one block above the player, 200 particles in all.
                for (int i = 0; i < particle_count; i++) {
                    World world = player.getWorld();
                    world.spawnParticle(Particle.FLAME, player.getLocation().add(0, 1, 0), 20);
                }

                for (int i = 0; i < count; i++) {
                    double x = player.getLocation().getX();
                    double y = player.getLocation().getY() + h0;
                    double z = player.getLocation().getZ();
                    // x and z spread over r blocks centred on the player. y already includes h0,
                    // and h0 is added again, so height runs from playerY + 200 - r/2 up to r*10
                    // higher. Example: r = 10 gives x and z within about ±5 and y from playerY +
                    // 195 to playerY + 295.
                    Location pos = new Location(player.getWorld(), (x-(r/2)) + (Math.random() *r), (h0+y)-(r/2)+Math.random()*(r*10), z-(r/2)+Math.random()*r);

                    Fireball gen = (Fireball) player.getWorld().spawnEntity(pos, EntityType.FIREBALL);
                    Vector v = new Vector(0,-1,0);
                    // The direction points straight down. Yield 0 and no fire give the fireball's
                    // own explosion no power, leaving the damage to the explosion created on hit.
                    gen.setDirection(v);
                    gen.setYield(0);
                    gen.setIsIncendiary(false);

                    gen.setShooter(player);
                    fireballTrack.add(gen);
                }

                // The cooldown expiry is in epoch seconds: the current second plus
                // fullset.cooldown.
                cooldowns.put(player.getUniqueId(), (System.currentTimeMillis()/1000)+customConfig.getInt("fullset.cooldown"));
            }
        }

        if (event instanceof ProjectileHitEvent) {
            ProjectileHitEvent projEvent = (ProjectileHitEvent) event;
            if (projEvent.getEntity() instanceof Fireball && fireballTrack.contains(projEvent.getEntity())) {
                Location hit = projEvent.getEntity().getLocation();
                // The power comes from fullset.explosion_strength, and the two false flags mean no
                // fire and no block breaking.
                projEvent.getEntity().getWorld().createExplosion(hit, (float) customConfig.getDouble("fullset.explosion_strength"), false, false);
                fireballTrack.remove(projEvent.getEntity());
            }
        }
    }

    @Override
    public void passiveAbility(LivingEntity user, Event event) {
        if (!super.abilityChecks(user, event)) return;

        if(FullSetChecker(user,itemName)){

            // Full-set wearers ignore fire, lava, hot floor, dragon breath, magic and both
            // explosion causes, which also covers the meteor blasts they call down.
            if (event instanceof EntityDamageEvent) {
                EntityDamageEvent damageEvent = (EntityDamageEvent) event;
                if (damageEvent.getCause() == EntityDamageEvent.DamageCause.FIRE || damageEvent.getCause() == EntityDamageEvent.DamageCause.HOT_FLOOR ||
                        damageEvent.getCause() == EntityDamageEvent.DamageCause.HOT_FLOOR || damageEvent.getCause() == EntityDamageEvent.DamageCause.DRAGON_BREATH || 
                        damageEvent.getCause() == EntityDamageEvent.DamageCause.MAGIC || damageEvent.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK
                        || damageEvent.getCause() == EntityDamageEvent.DamageCause.LAVA || damageEvent.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION ||
                        damageEvent.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)
                {
                    damageEvent.setCancelled(true);
                }
            }

            if (event instanceof PlayerMoveEvent) {
                PlayerMoveEvent moveEvent = (PlayerMoveEvent) event;
                Player player = moveEvent.getPlayer();
                // The flame trail shows only while this set's name is stored as the player's
                // active aura.
                if (player.getPersistentDataContainer().has(CustomDataKeys.AURA) &&
                        player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                    player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(), 1, 0, 0, 0, 0);
                }
            }
        }

        //If on cooldown, return
        if (isOnCooldown(UUID_methods.add(user.getUniqueId(), incrementPassive))) {
            return;
        }

        //Check if wearing helmet

        ItemStack helmet = user.getEquipment().getHelmet();

        if (helmet != null && Misc.hasCodeName(helmet) &&
                Misc.getCodeName(helmet).equals(itemName) && GodItem.isOn(helmet)) {

        }

        ItemStack chestplate = user.getEquipment().getChestplate();

        if (chestplate != null && Misc.hasCodeName(chestplate) &&
                Misc.getCodeName(chestplate).equals(itemName) && GodItem.isOn(chestplate)) {
            // Per-piece effects last 200 ticks (10 s) at the config level minus one and are
            // re-added whenever the one-second cooldown lapses; for example, leggings.speed 2
            // gives Speed II.
            if (customConfig.getInt("chestplate.fire_resistance") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, customConfig.getInt("chestplate.fire_resistance")-1));
        }

        ItemStack leggings = user.getEquipment().getLeggings();

        if (leggings != null && Misc.hasCodeName(leggings) &&
                Misc.getCodeName(leggings).equals(itemName) && GodItem.isOn(leggings)) {

            if (customConfig.getInt("leggings.speed") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, customConfig.getInt("leggings.speed")-1));
        }

        ItemStack boots = user.getEquipment().getBoots();

        if (boots != null && Misc.hasCodeName(boots) &&
                Misc.getCodeName(boots).equals(itemName) && GodItem.isOn(boots)) {

            if (customConfig.getInt("boots.jump_boost") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, customConfig.getInt("boots.jump_boost")-1));
        }

        // Set on every pass that reaches this point, even when no piece matched.
        cooldowns.put(UUID_methods.add(user.getUniqueId(), incrementPassive), (System.currentTimeMillis() / 1000) + 1);


    }

    @Override
    public void addAura(Player player, Event event){
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                if (FullSetChecker(player,itemName)) {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 20000000, 0));

                    if (customConfig.getInt("fullset.jump_boost") > 0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 20000000, customConfig.getInt("fullset.jump_boost")-1));
                    if (customConfig.getInt("fullset.speed") > 0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20000000, customConfig.getInt("fullset.speed")-1));

                }

            }
        }, 1L);

        super.addAura(player,event);
    }

    @Override
    public void removeAura(Player player, Event event) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                boolean hasAura = player.getPersistentDataContainer().has(CustomDataKeys.AURA) &&
                        player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName);
                if(hasAura){
                    // Removed unconditionally, so this also clears a chestplate's short fire
                    // resistance until the next passive refresh.
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);

                    if (customConfig.getInt("fullset.jump_boost") > 0)
                        player.removePotionEffect(PotionEffectType.JUMP);
                    if (customConfig.getInt("fullset.speed") > 0)
                        player.removePotionEffect(PotionEffectType.SPEED);
                }
            }
        }, 1L);

        super.removeAura(player,event);
    }
}
