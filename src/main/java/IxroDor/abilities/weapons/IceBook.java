/*
 * Implements an off-hand spell item with two triggered abilities and two passive effects.
 * activeAbility acts only while the player holds the item in the off hand. A sneaking right-click
 * launches a gravity-free snowball, which is tracked in iceBalls until its ProjectileHitEvent
 * damages and freezes the target. A sneaking hand-swap fills the player's shield, which
 * passiveAbility then spends against entity damage; on movement, passiveAbility also shows shield
 * particles and can turn nearby water to frosted ice. The two active abilities keep separate
 * cooldowns through offset UUID keys, and playParticles scales its sphere to the shield that is
 * left.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;
import IxroDor.utils.BlockTracker;
import IxroDor.utils.Pair;
import IxroDor.utils.UUID_methods;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.plugin.Plugin;

public class IceBook extends Ability {

    /**
     * Remaining shield points of each player, where 0 or no entry means no shield. Activation
     * sets it to the configured shield_strength, and absorbed damage drains it.
     */
    private HashMap<UUID, Double> shieldStrength = new HashMap<>();
    int incrementShield = 1;    // offsets passed to UUID_methods so each ability of this item has its own cooldown key
    int incrementBlast = 2;
    /**
     * UUIDs of snowballs launched by the blast. A hit event is handled only for projectiles in
     * this set, and each entry is removed when its snowball hits something.
     */
    public HashSet<UUID> iceBalls = new HashSet<>();

    public IceBook(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity player, Event event) {
        if (player instanceof Player) {
            Player user = (Player) player;

            // check that player is using icebook
            try {
                // The item is recognised by its localized name in the off hand. Any failure while
                // reading it, such as an empty hand with no item meta, counts as not holding it
                // and ends the call.
                if (!user.getEquipment().getItemInOffHand().getItemMeta().getLocalizedName().equals(itemName)) return;
            } catch (Exception e) {
                return;
            }

            // RIGHTCLICK SNOWBALL
            if (event instanceof PlayerInteractEvent) {
                if (user.isSneaking() && (((PlayerInteractEvent) event).getAction() == Action.RIGHT_CLICK_AIR
                        || ((PlayerInteractEvent) event).getAction() == Action.RIGHT_CLICK_BLOCK)) {
                    // A sneaking right-click, in the air or on a block, fires the blast. While the
                    // blast key is on cooldown, the indicator is sent instead and nothing is
                    // launched.
                    if (isOnCooldown(UUID_methods.add(user.getUniqueId(), incrementBlast))) {
                        String abilityName = customConfig.getString("blast_custom_name");
                        setUpIndicator().sendIndicator(user, UUID_methods.add(user.getUniqueId(), incrementBlast), abilityName);
                        return;
                    } else {
                        Snowball iceball = user.launchProjectile(Snowball.class);
                        // Gravity is switched off so the snowball flies straight until the delayed
                        // task below turns it back on.
                        iceball.setGravity(false);

                        // set up particle trail
                        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                        // Repeats every tick starting now, spawning three snowball particles at
                        // the ball's current location. The task id is kept so that the delayed
                        // task can cancel it.
                        final int taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                Location loc = iceball.getLocation();
                                iceball.getWorld().spawnParticle(Particle.SNOWBALL, loc, 3);
                            }
                        }, 0L, 1L);

                        // stop particle trail and restore gravity after a short duration
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                // After 80 ticks, which is four seconds at 20 ticks per second,
                                // the trail stops and the ball starts to fall normally.
                                Bukkit.getScheduler().cancelTask(taskID);
                                iceball.setGravity(true);
                            }
                        }, 80L);

                        // Registering the UUID here is what lets the hit branch recognise this
                        // ball later.
                        iceBalls.add(iceball.getUniqueId());
                        // The cooldown is stored as an expiry time in epoch seconds under the
                        // blast key; for example, a current time of 1000 s plus a blast_cooldown
                        // of 8 gives 1008.
                        cooldowns.put(UUID_methods.add(user.getUniqueId(), incrementBlast), (System.currentTimeMillis() / 1000) + customConfig.getInt("blast_cooldown"));
                    }
                }
            }

            // ADD SHIELD
            if (event instanceof PlayerSwapHandItemsEvent) {
                // Only a sneaking hand-swap triggers the shield. The swap is cancelled before the
                // cooldown check, so the items never change hands, even while the shield is on
                // cooldown.
                if (user.isSneaking()) {
                    ((PlayerSwapHandItemsEvent) event).setCancelled(true);
                    if (isOnCooldown(UUID_methods.add(user.getUniqueId(), incrementShield))) {
                        String abilityName = customConfig.getString("shield_custom_name");
                        setUpIndicator().sendIndicator(user, UUID_methods.add(user.getUniqueId(), incrementShield), abilityName);
                        return;
                    } else {
                        // Activation resets the shield to full strength rather than adding to
                        // whatever is left.
                        shieldStrength.put(user.getUniqueId(), customConfig.getDouble("shield_strength"));
                        cooldowns.put(UUID_methods.add(user.getUniqueId(), incrementShield), (System.currentTimeMillis() / 1000) + customConfig.getInt("shield_cooldown"));
                    }
                }
            }

            // ICEBALL DAMAGES ENTITY
            if (event instanceof ProjectileHitEvent) {
                ProjectileHitEvent e = (ProjectileHitEvent) event;
                // Only balls from this ability are handled here. Both the UUID and the snowball
                // entity are removed whether the ball hit a block or an entity, so each ball
                // applies its effect at most once.
                if (iceBalls.contains(e.getEntity().getUniqueId())) {
                    iceBalls.remove(e.getEntity().getUniqueId());
                    e.getEntity().remove();
                    if (e.getHitEntity() != null && e.getHitEntity() instanceof LivingEntity) {
                        LivingEntity entity = (LivingEntity) e.getHitEntity();
                        entity.damage(customConfig.getDouble("blast_damage"), (Entity) e.getEntity().getShooter());
                        // For example, a blast_freeze_duration of 3 gives 3*20 + 140 = 200 freeze
                        // ticks.
                        entity.setFreezeTicks((customConfig.getInt("blast_freeze_duration")*20) + 140); // 140 freeze ticks = fully frozen
                        entity.getWorld().spawnParticle(Particle.SNOWFLAKE, e.getEntity().getLocation(), 100);
                    }
                }
            }
        }
    }

    @Override
    public void passiveAbility(LivingEntity player, Event event) {
        if (player instanceof Player) {
            Player user = (Player) player;

            // Display shield particle effect
            if (event instanceof PlayerMoveEvent) {
                // Particles appear on each move only while the player has more than zero shield
                // points.
                if (shieldStrength.getOrDefault(user.getUniqueId(), 0.0) > 0) {
                    user.getWorld().spawnParticle(Particle.SNOW_SHOVEL, user.getLocation(), 1);
                }

                // Freeze water on ground
                boolean doWaterFreeze = customConfig.getBoolean("freeze_water");
                // Enabled only while freeze_water is true.
                if (doWaterFreeze) {
                    // This runs on every move event, so the water around the player is scanned
                    // again at each step.
                    freezeBlocks(user.getLocation(), customConfig.getInt("freeze_water_radius"));
                }
            }

            // Reduce incoming damage
            if (event instanceof EntityDamageByEntityEvent) {
                EntityDamageByEntityEvent e = (EntityDamageByEntityEvent) event;

                // Scenario: Projectile
                if (e.getDamager() instanceof Arrow || e.getDamager() instanceof Trident) {
                    // Arrow and trident hits are cancelled whatever the shield strength, and they
                    // do not drain the shield.
                    e.setCancelled(true);
                    playParticles(user);
                    return;
                }

                double damage = e.getDamage();
                // A player with no entry counts as strength 0. That takes the else branch and
                // leaves the damage unchanged, unless the damage is also 0.
                double strength = shieldStrength.getOrDefault(user.getUniqueId(), 0.0);

                // Scenario: Shield strength >= damage
                if (strength >= damage) {
                    // The shield covers the hit; for example, strength 10 against damage 4 leaves
                    // 6 and cancels the hit. Particles are drawn after draining, so they show the
                    // new level.
                    shieldStrength.put(user.getUniqueId(), strength - damage);
                    e.setCancelled(true);
                    playParticles(user);
                    // A living attacker is frozen for shield_freeze_duration seconds on top of the
                    // 140 ticks that fully freeze it.
                    if (e.getDamager() instanceof LivingEntity) {
                        ((LivingEntity) e.getDamager()).setFreezeTicks((customConfig.getInt("shield_freeze_duration") * 20) + 140);
                    }
                }

                // Scenario: Shield strength < damage
                else {
                    // The hit exceeds the shield; for example, strength 3 against damage 8 lets 5
                    // through and empties the shield. Particles are drawn before the reset, so
                    // they reflect the strength before the hit.
                    double newDamage = damage - strength;
                    e.setDamage(newDamage);
                    playParticles(user);
                    shieldStrength.put(user.getUniqueId(), 0.0);
                }
            }
        }
    }

    /**
     * Checks every position in a cube of side 2*radius+1 centred on location (radius 2 gives 5*5*5
     * = 125 positions), stepping one block at a time from the location's own fractional
     * coordinates. Each water block gets its type and data recorded in a new BlockTracker before
     * it becomes frosted ice, and the tracker is then given freeze_water_duration through
     * restoreBlocks.
     */
    public void freezeBlocks(Location location, int radius) {
        BlockTracker tracker = new BlockTracker();

        for(double x = location.getX() - radius; x <= location.getX() + radius; x++) {
            for(double y = location.getY() - radius; y <= location.getY() + radius; y++) {
                for(double z = location.getZ() - radius; z <= location.getZ() + radius; z++) {
                    Location loc = new Location(location.getWorld(), x, y, z);
                    if(loc.getBlock().getType().equals(Material.WATER)) {
                        // The original state is saved before the change, so the tracker holds the
                        // water and not the ice.
                        tracker.blocks.put(loc.getBlock(), new Pair<>(loc.getBlock().getType(), loc.getBlock().getBlockData()));
                        loc.getBlock().setType(Material.FROSTED_ICE);
                    }
                }
            }
        }
        tracker.restoreBlocks(customConfig.getInt("freeze_water_duration"));
    }

    /**
     * Draws a sphere whose particle count steps with the remaining strength relative to
     * shield_strength: at least 75% gives 200, at least 50% gives 150, at least 25% gives 100, any
     * positive remainder gives 50, and zero draws nothing. For example, with a maximum of 20, a
     * strength of 12 is at least 10 and draws 150.
     */
    public void playParticles(Player user) {
        double maxShieldStrength = customConfig.getDouble("shield_strength");
        double shieldStrength = this.shieldStrength.getOrDefault(user.getUniqueId(), 0.0);
        if (shieldStrength >= .75 * maxShieldStrength) {
            PlayParticles.spawnSphere(user, Color.fromRGB(52,225,235),200, 1.5);
        } else if (shieldStrength >= .5 * maxShieldStrength) {
            PlayParticles.spawnSphere(user, Color.fromRGB(52,225,235), 150, 1.5);
        } else if (shieldStrength >= .25 * maxShieldStrength) {
            PlayParticles.spawnSphere(user, Color.fromRGB(52,225,235), 100, 1.5);
        } else if (shieldStrength > .0 * maxShieldStrength) {
            PlayParticles.spawnSphere(user, Color.fromRGB(52,225,235), 50, 1.5);
        }

    }
}
