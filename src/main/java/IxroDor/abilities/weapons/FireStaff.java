/*
 * Gives a fire staff three fire abilities chosen by click type and sneaking. A sneaking left click
 * fires a fireball that explodes on impact, a plain right click lays a line of fire ahead of the
 * player, and a sneaking right click lays rings of fire around them. The two fire-laying abilities
 * record each chosen block's type and data in a BlockTracker, set those blocks to fire and pass
 * fire_duration to the tracker's restoreBlocks. Fireballs are remembered by UUID in a static set
 * so the ProjectileHitEvent branch can recognise them. Each ability sets the basic cooldown that
 * all three share, plus its own.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.utils.BlockTracker;
import IxroDor.utils.Pair;
import IxroDor.utils.UUID_methods;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class FireStaff extends Ability {
    public FireStaff(String codeName){
        super(codeName);
    }


    /**
     * Offsets that derive each ability's cooldown key from the player's UUID; the plain UUID holds
     * the shared basic cooldown.
     */
    int incrementFireball = 1;
    int incrementFireblast = 2;
    int incrementFirecircle = 3;
    /**
     * UUIDs of this staff's fireballs still in flight, shared by all instances; an entry is
     * removed when its fireball hits.
     */
    public static HashSet<UUID> FireballTrack = new HashSet<>();

    public void activeAbility(LivingEntity user, Event event){

        if (event instanceof PlayerInteractEvent) {

            try {
                // Any failure while reading the held item's name counts as not holding the staff.
                if (!user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName().equals(itemName)) {return;}
            } catch(Exception e){return;}

            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event;

            if (interactEvent.getAction() == Action.LEFT_CLICK_AIR || interactEvent.getAction() == Action.LEFT_CLICK_BLOCK) {

                if (!interactEvent.getPlayer().isSneaking()){return;}

                if (isOnCooldown(interactEvent.getPlayer().getUniqueId()) || 
                isOnCooldown(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFireball))) {

                    setUpIndicator().sendIndicator(interactEvent.getPlayer(), UUID_methods.add(user.getUniqueId(), 
                    incrementFireball), customConfig.getString("fireball_custom_name"));
                    return;
                }   

                // The velocity is the look direction scaled by fireball_speed.
                Fireball fireball = interactEvent.getPlayer().launchProjectile(Fireball.class, 
                interactEvent.getPlayer().getLocation().getDirection().multiply(customConfig.getDouble("fireball_speed")));

                // With yield 0 and no incendiary flag, the fireball's own impact neither explodes
                // nor sets fires, leaving the damage to the explosion created on hit.
                fireball.setYield(0);
                fireball.setIsIncendiary(false);
                fireball.setBounce(false);
                // Tracked so the hit branch below can tell this fireball from other projectiles.
                FireballTrack.add(fireball.getUniqueId());

                cooldowns.put(interactEvent.getPlayer().getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                cooldowns.put(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFireball), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_fireball"));

            } else if (interactEvent.getAction() == Action.RIGHT_CLICK_AIR || interactEvent.getAction() == Action.RIGHT_CLICK_BLOCK) {

                if (!interactEvent.getPlayer().isSneaking()){

                    if (isOnCooldown(interactEvent.getPlayer().getUniqueId()) ||
                    isOnCooldown(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFireblast))) {

                        setUpIndicator().sendIndicator(interactEvent.getPlayer(), UUID_methods.add(interactEvent.getPlayer().getUniqueId(), 
                        incrementFireblast), customConfig.getString("fireblast_custom_name"));
                        return;
                    }

                    Player player = interactEvent.getPlayer();
                    Location origin = player.getLocation();
                    BlockTracker fireblast = new BlockTracker();
                    Vector direction = player.getLocation().getDirection();
                    int range = customConfig.getInt("fireblast_distance");

                    // Steps run from 1 to fireblast_distance along the horizontal part of the look
                    // direction; the vertical part is dropped, so looking up or down shortens the
                    // reach.
                    for (int i = 1; i <= range; i++){
                        // Location.add changes origin itself, which is why origin is reset to the
                        // player's location at the end of each step.
                        Block block = origin.add(direction.getX() * i, 0, direction.getZ() * i).getBlock();

                        // At each step, the block below and the block itself are taken if not
                        // solid, and the block above is taken unless it is solid, in which case
                        // the line stops there.
                        if (!block.getLocation().add(0,-1,0).getBlock().getType().isSolid()){
                            Block block1 = block.getLocation().add(0,-1,0).getBlock();
                            fireblast.blocks.put(block1, new Pair<>(block1.getType(),block1.getBlockData())); 
                        } if (!block.getType().isSolid()){
                            fireblast.blocks.put(block, new Pair<>(block.getType(),block.getBlockData())); 
                        } if (block.getLocation().add(0,1,0).getBlock().getType().isSolid()){
                            break;
                        } else {
                            Block block1 = block.getLocation().add(0,1,0).getBlock();
                            fireblast.blocks.put(block1, new Pair<>(block1.getType(),block1.getBlockData())); 
                        }
                        origin = player.getLocation();
                    }

                    // All blocks are collected before any is set to fire, so every saved pair
                    // holds the state from before the fire.
                    fireblast.blocks.forEach((b,m) ->{
                    b.setType(Material.FIRE);
                    });

                    fireblast.restoreBlocks(customConfig.getInt("fire_duration"));
                    
                    cooldowns.put(interactEvent.getPlayer().getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                    cooldowns.put(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFireblast), 
                    System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_fireblast"));

                } else {
                    if (isOnCooldown(interactEvent.getPlayer().getUniqueId()) ||
                     isOnCooldown(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFirecircle))) {

                        setUpIndicator().sendIndicator(interactEvent.getPlayer(), UUID_methods.add(interactEvent.getPlayer().getUniqueId(),
                         incrementFirecircle), customConfig.getString("firecircle_custom_name"));
                        return;
                    }

                    BlockTracker fireCircle = new BlockTracker();
                    int radius = customConfig.getInt("firecircle_radius");
                    Player player = interactEvent.getPlayer();

                    // Rings run from radius 3 out to firecircle_radius, so the blocks next to the
                    // player stay clear; a radius below 3 places no fire but still sets the
                    // cooldowns.
                    for (int r = 3; r <= radius; r++){
                        for (int i = 0; i < 360; i++){
                            // The centre is the player's block coordinates, rebuilt for each
                            // sample because add modifies the location.
                            Location origin = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());
                            // Math.sin and Math.cos take radians, so the 360 integer values of i
                            // fall at spread-out angles around the ring rather than one degree
                            // apart.
                            Block block = origin.add(Math.sin(i) * r, 0, Math.cos(i) * r).getBlock();

                            // Unlike the fire line, each sample takes one block at most: the block
                            // below if not solid, else the block itself if not solid, else the
                            // block above.
                            if (!block.getLocation().add(0,-1,0).getBlock().getType().isSolid()){
                                Block block1 = block.getLocation().add(0,-1,0).getBlock();
                                fireCircle.blocks.put(block1, new Pair<>(block1.getType(),block1.getBlockData())); 
                            } else if (!block.getType().isSolid()){
                                fireCircle.blocks.put(block, new Pair<>(block.getType(),block.getBlockData())); 
                            } else if (block.getLocation().add(0, 1, 0).getBlock().getType().isSolid()){
                                // A wall skips only this sample; the rest of the ring is still
                                // tried.
                                continue;
                            } else {
                                Block block1 = block.getLocation().add(0,1,0).getBlock();
                                fireCircle.blocks.put(block1, new Pair<>(block1.getType(),block1.getBlockData())); 
                            }
                        }
                    }

                    fireCircle.blocks.forEach((b,m) ->{
                        b.setType(Material.FIRE);
                        });

                    fireCircle.restoreBlocks(customConfig.getInt("fire_duration"));

                    cooldowns.put(interactEvent.getPlayer().getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                    cooldowns.put(UUID_methods.add(interactEvent.getPlayer().getUniqueId(), incrementFirecircle), 
                    System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_firecircle"));
                }
            }
        }
        
        // Hits are handled apart from the interact branch and do not check the held item.
        if (event instanceof ProjectileHitEvent) {
            ProjectileHitEvent projEvent = (ProjectileHitEvent) event;

            if (FireballTrack.contains(projEvent.getEntity().getUniqueId())){
                    Location hit = projEvent.getEntity().getLocation();
                    
                    // The explosion has fireball_strength as its power, with both fire and block
                    // breaking turned off.
                    projEvent.getEntity().getWorld().createExplosion(hit, (float)(customConfig.getDouble("fireball_strength")),false,false);
                    // Removing the UUID stops the set from filling up with finished fireballs.
                    FireballTrack.remove(projEvent.getEntity().getUniqueId());
            }
        }     
    }
}
