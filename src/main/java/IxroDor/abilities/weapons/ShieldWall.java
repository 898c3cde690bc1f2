/*
 * Gives an off-hand item a sneaking right-click that raises temporary blocks. If the player has
 * the Final Stand charm and their health is at or below the threshold for the charm's level, it
 * instead grants regeneration, pushes nearby entities away and builds an obsidian dome after a
 * short delay, adding the charm's extra cooldown. Otherwise it places a square dirt wall one block
 * in front of the player, set across the direction they face. Both paths record the replaced
 * blocks in a BlockTracker and hand it a duration through restoreBlocks.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.utils.BlockTracker;
import IxroDor.utils.Misc;
import IxroDor.utils.Pair;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class ShieldWall extends Ability {

    public ShieldWall(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity player, Event event) {
        if (player instanceof Player && event instanceof PlayerInteractEvent) {

            // check that player is using shieldwall
            try {
                if (!player.getEquipment().getItemInOffHand().getItemMeta().getLocalizedName().equals(itemName)) return;
            } catch (Exception e) {
                return;
            }

            Player user = (Player) player;
            // The cooldown is checked before the click type, so while it runs, any interact event
            // with the item in the off hand sends the indicator.
            if (isOnCooldown(user.getUniqueId())) {
                String itemLabel = user.getEquipment().getItemInOffHand().getItemMeta().getDisplayName();
                setUpIndicator().sendIndicator(user, itemLabel);
                return;
            }

            PlayerInteractEvent e = (PlayerInteractEvent) event;
            if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && user.isSneaking()) {

                // "FINAL STAND" CHARM (IF PLAYER HAS IT)
                if (CharmGUI.hasCharm(user, itemName)) {
                    FileConfiguration charmConfig = configurator.getCustomConfig(configCharm);
                    int charmLevel = CharmGUI.getCharmLevel(user, itemName);
                    // Each setting is read from a charm config key suffixed with the charm level;
                    // for example, level 2 reads crit_health_level_2.
                    double critHealth = charmConfig.getDouble("crit_health_level_" + Integer.toString(charmLevel));
                    // trigger crit health charm if player is at or below critical health
                    if (user.getHealth() <= critHealth) {
                        // Potion amplifiers start at 0 for level I, so a configured regen level of
                        // 2 becomes amplifier 1. The duration is in seconds and is multiplied by
                        // 20 ticks below.
                        int regenAmplifier = charmConfig.getInt("regen_level_" + Integer.toString(charmLevel)) - 1;
                        int regenDuration = charmConfig.getInt("regen_duration_level_" + Integer.toString(charmLevel));
                        // give regen effect to player
                        user.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, regenDuration*20, regenAmplifier));

                        // set up obsidian shell
                        BlockTracker shellBlocks = new BlockTracker();

                        // push away nearby enemies
                        HashSet<LivingEntity> inRange = Misc.entitiesInRange(user, 5);
                        // Entities within 5 blocks are pushed with strength 1.1 before the dome
                        // appears.
                        Misc.pushAway(user, inRange, 1.1);

                        // build the shell after a short delay
                        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                        // The dome is built 5 ticks later, once the push has moved the entities
                        // out.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                // phi sweeps around the vertical axis and theta runs from straight
                                // up to just above horizontal, which gives the upper half of a
                                // sphere of radius 3 around the player's block. theta 0 gives
                                // offset (0,3,0), and theta 89 with phi 0 gives about (3,0.05,0).
                                for (int phi = 0; phi < 360; phi++) {
                                    for (int theta = 0; theta < 90; theta++) {
                                        // The origin is rebuilt on each iteration because
                                        // Location.add changes the location it is called on.
                                        Location origin = new Location(user.getWorld(), user.getLocation().getBlockX(), user.getLocation().getBlockY(), user.getLocation().getBlockZ());
                                        int radius = 3;
                                        Block block = origin.add(radius * Math.sin(Math.toRadians(theta)) * Math.cos(Math.toRadians(phi)), radius * Math.cos(Math.toRadians(theta)), radius * Math.sin(Math.toRadians(theta)) * Math.sin(Math.toRadians(phi))).getBlock();
                                        // Many angle pairs land on the same block. Once that block
                                        // is obsidian it counts as solid, so its recorded original
                                        // state is not overwritten with obsidian.
                                        if (!block.getType().isSolid()) {
                                            shellBlocks.blocks.put(block, new Pair<>(block.getType(), block.getBlockData()));
                                            block.setType(Material.OBSIDIAN);
                                        }
                                    }
                                }
                                // The dome blocks are handed to the tracker with the regen
                                // duration, so the dome and the regeneration use the same number.
                                shellBlocks.restoreBlocks(regenDuration);
                            }
                        }, 5);
                        // On the charm path, the cooldown is cooldown plus extra_cooldown, and the
                        // return skips the normal wall.
                        cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown") + charmConfig.getInt("extra_cooldown"));
                        return;
                    }
                }

                // create wall based on direction player is facing
                Vector dir = new Vector(-Math.sin(Math.toRadians(user.getLocation().getYaw())), 0, Math.cos(Math.toRadians(user.getLocation().getYaw())));
                // dir is the horizontal facing from the yaw, one block long whatever the pitch.
                BlockTracker tracker = new BlockTracker();
                int wallBlocks = customConfig.getInt("wall_size");
                // wall_size 5 runs i and j from -2 to 2, a 5 by 5 wall. Because integer halves are
                // used, an even size such as 4 also runs from -2 to 2. i is the height offset from
                // the player's feet and j the sideways offset.
                for (int i = -wallBlocks / 2; i <= wallBlocks / 2; i++) {
                    for (int j = -wallBlocks / 2; j <= wallBlocks / 2; j++) {
                        // start and perpAngle are recreated on each pass because Location.add and
                        // Vector.multiply modify the object they are called on.
                        Location start = user.getLocation().add(dir);
                        // (-z, 0, x) is dir turned 90 degrees in the horizontal plane, so j moves
                        // along the width of the wall. Yaw 0 gives dir (0,0,1) and perpAngle
                        // (-1,0,0).
                        Vector perpAngle = new Vector(-dir.getZ(), 0, dir.getX());
                        Block block = start.add(perpAngle.multiply(j)).add(0, i, 0).getBlock();
                        // Only non-solid blocks, such as air or water, are replaced, and their
                        // type and data are saved first.
                        if (!block.getType().isSolid()) {
                            tracker.blocks.put(block, new Pair<>(block.getType(), block.getBlockData()));
                            block.setType(Material.DIRT);
                            user.getWorld().playEffect(block.getLocation(), Effect.WITHER_BREAK_BLOCK, 0);
                        }
                    }
                }
                // The wall's blocks go to the tracker together with wall_duration.
                tracker.restoreBlocks(customConfig.getInt("wall_duration"));
                cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown"));
            }

        }
    }
}
