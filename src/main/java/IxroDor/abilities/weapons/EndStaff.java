/*
 * Gives an end staff three active abilities and a passive one. A sneaking left click launches a
 * shulker bullet at the entity closest to the player's line of sight. Dropping the staff while
 * sneaking saves the player's spot after a delay, and a later sneaking right click teleports there
 * after another delay. Both delays are scheduled tasks whose ids sit in static maps keyed by
 * player UUID, and a move into another block cancels them. The passive part cancels shulker
 * targeting events and, in the End, grants jump and speed.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.items.ItemRegister;
import IxroDor.particles.PlayParticles;
import IxroDor.subsystems.partySystem.Party;
import IxroDor.utils.Misc;
import IxroDor.utils.UUID_methods;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ShulkerBullet;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class EndStaff extends Ability{

    public EndStaff(String codeName) {
        super(codeName);
    }

    /**
     * Offsets combined with the player's UUID give each ability its own cooldown key; these
     * abilities set no basic cooldown.
     */
    int incrementTeleport = 2;
    int incrementProjectile = 1;
    int incrementSetTeleportTarget = 3;
    /**
     * Player UUID to the id of the pending save-location task; an entry means a save is in
     * progress.
     */
    public static HashMap<UUID, Integer> setTarget = new HashMap<>();
    /**
     * Player UUID to the id of the pending teleport task, present only while the teleport waits.
     */
    public static HashMap<UUID, Integer> teleporting = new HashMap<>();
    /**
     * The last saved destination per player; it is kept after teleporting, so the same spot can be
     * reused.
     */
    public static HashMap<UUID, Location> savedTeleports = new HashMap<>();

    /**
     * Returns the living entity within target_radius that lies most directly along the player's
     * line of sight, or null.
     */
    public LivingEntity Target(Player player){
        LivingEntity finalTarget = null;
        // distance points from the entity back to the player, so a wide angle means the entity is in front
        float finalTargetAngle = 2.3562F;
        Vector dir = player.getLocation().getDirection();
        Location origin = player.getLocation();
        double targetRadius = customConfig.getDouble("target_radius");


        HashSet<LivingEntity> entitiesInRadius = Misc.entitiesInRange(player, targetRadius);
        // The caster is removed so they can never be their own target.
        entitiesInRadius.remove(player);

        // An empty radius sends a message, and the null result makes the caller skip the launch.
        if (entitiesInRadius.size() == 0){
            player.sendMessage("No targets in radius");
        }
        else {    
            for (LivingEntity i : entitiesInRadius)  { 

                Vector distance = new Vector(origin.getX() - i.getLocation().getX(), origin.getY() - i.getLocation().getY(),
                origin.getZ() - i.getLocation().getZ());

                    
                    float angle = dir.angle(distance);
                    // Mobs always qualify, but players do so only when outside the caster's party.
                    // Example: a mob 10 degrees off the look line has an angle of 170 degrees and
                    // beats one 30 degrees off, at 150.
                    if (angle > finalTargetAngle && (!(i instanceof Player) || 
                    !Party.checkParty(player.getName(), ((Player) i).getName()))){
                        finalTarget = i; 
                        finalTargetAngle = angle;
                    }            
            }
        }   
        
        return finalTarget;
    }

    public void activeAbility(LivingEntity user, Event event){ 
        if (event instanceof PlayerInteractEvent) {
            
            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event;
            
            // The player comes from the event rather than from user, and the held item is not
            // checked here.
            Player player = interactEvent.getPlayer();
        
            if (player.isSneaking()){
                if (interactEvent.getAction() == Action.LEFT_CLICK_AIR || interactEvent.getAction() == Action.LEFT_CLICK_BLOCK) {

                    // Only the projectile's own cooldown applies.
                    if (isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementProjectile))) {
                        setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementProjectile),
                        customConfig.getString("projectile_custom_name"));
                        return;
                    }
                    
                    LivingEntity target = Target(player);
                    if (target != null){
                        ShulkerBullet projectile = player.launchProjectile(ShulkerBullet.class);

                        projectile.setTarget(target);

                        // The cooldown is set only when a target was found, so a cast with no
                        // target costs nothing.
                        cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementProjectile), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_projectile"));
                    }
                } if (interactEvent.getAction() == Action.RIGHT_CLICK_AIR || interactEvent.getAction() == Action.RIGHT_CLICK_BLOCK) {

                    // Right click does nothing until a location has been saved by the drop action, nor while
                    // a teleport is pending.
                    if (savedTeleports.containsKey(player.getUniqueId()) && !teleporting.containsKey(player.getUniqueId())){

                        if (isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementTeleport))) {
                            setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementTeleport), 
                            customConfig.getString("teleport_custom_name"));
                            return;
                        }

                        // The task is scheduled under the plugin registered as IxroDor, with a
                        // delay of time_teleport seconds at 20 ticks each; for example, 3 seconds
                        // is 60 ticks.
                        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                        int task = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            public void run() {
                                player.teleport(savedTeleports.get(player.getUniqueId()));
                                teleporting.remove(player.getUniqueId());
                                // The cooldown starts only when the teleport actually happens, so
                                // a cancelled teleport leaves the ability ready.
                                cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementTeleport), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_teleport"));  
                            }
                        }, 20L * customConfig.getInt("time_teleport"));
                        // The task id is stored so the move handler can cancel it; its presence
                        // also blocks a second right click while waiting.
                        teleporting.put(player.getUniqueId(), task);
                        PlayParticles.spawnCircle(player, Particle.PORTAL, 100, 1.5);   
                    }
                }
            }
        } if (event instanceof PlayerDropItemEvent){
            PlayerDropItemEvent dropEvent = (PlayerDropItemEvent) event;

            Player player = dropEvent.getPlayer();

            // Only a sneaking drop of this staff counts, and the drop is cancelled so the staff
            // stays with the player.
            if (player.isSneaking() && dropEvent.getItemDrop().getItemStack().hasItemMeta()){
                ItemMeta meta = dropEvent.getItemDrop().getItemStack().getItemMeta();

                if (meta.hasLocalizedName() && ItemRegister.getRegister().containsKey(meta.getLocalizedName()) 
                && meta.getLocalizedName().equals(itemName)){
                    dropEvent.setCancelled(true);
                } else {
                    return;
                }

                Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");

                // If a save is already pending, it keeps running and no second task is started.
                if (setTarget.containsKey(player.getUniqueId())){
                    return;
                } else {
                    // A 0 placeholder marks the save as pending before the task exists; it is
                    // replaced by the real task id just below.
                    setTarget.put(player.getUniqueId(), 0);
                }

                int task = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        setTarget.remove(player.getUniqueId());
                        // The location saved is where the player stands when the delay ends, which
                        // matches the drop spot only because moving cancels the task.
                        savedTeleports.put(player.getUniqueId(), player.getLocation());
                        player.sendMessage("Target set!");
                        
                    }
                }, 20L * customConfig.getInt("time_set_teleport"));
                setTarget.replace(player.getUniqueId(), task);

                // The purple helix runs for the same number of seconds as the save delay.
                PlayParticles.runHelix(player, Color.PURPLE, customConfig.getInt("time_set_teleport"));
            }
        }if (event instanceof PlayerMoveEvent){
            PlayerMoveEvent moveEvent = (PlayerMoveEvent) event;

            Player player = moveEvent.getPlayer();

            // Block coordinates are compared, so turning the head or moving within the same block
            // does not cancel; crossing into another block does.
            if (setTarget.containsKey(player.getUniqueId()) && (moveEvent.getTo().getBlockX() != moveEvent.getFrom().getBlockX()
            || moveEvent.getTo().getBlockY() != moveEvent.getFrom().getBlockY() || moveEvent.getTo().getBlockZ() != moveEvent.getFrom().getBlockZ())){

                // Cancelling the task and removing the entry lets the player try again, and since
                // no cooldown was set, nothing is lost.
                Bukkit.getScheduler().cancelTask(setTarget.get(player.getUniqueId()));
                setTarget.remove(player.getUniqueId());
                player.sendMessage("Could not set teleport target.  Don't move!");   
            }
            // The same block rule cancels a pending teleport, leaving the saved location in place
            // for another try.
            if (teleporting.containsKey(player.getUniqueId()) && (moveEvent.getTo().getBlockX() != moveEvent.getFrom().getBlockX()
            || moveEvent.getTo().getBlockY() != moveEvent.getFrom().getBlockY() || moveEvent.getTo().getBlockZ() != moveEvent.getFrom().getBlockZ())){

                Bukkit.getScheduler().cancelTask(teleporting.get(player.getUniqueId()));
                teleporting.remove(player.getUniqueId());
                player.sendMessage("Could not teleport.  Don't move!");   
            }
        }
    }

    public void passiveAbility(LivingEntity user, Event event){
        if (event instanceof EntityTargetLivingEntityEvent){
            EntityTargetLivingEntityEvent targetEvent = (EntityTargetLivingEntityEvent) event;

            // Every shulker targeting event passed here is cancelled.
            if (targetEvent.getEntityType() == EntityType.SHULKER){
                targetEvent.setCancelled(true);
            }
        } if (event instanceof PlayerMoveEvent){
            PlayerMoveEvent moveEvent = (PlayerMoveEvent) event;

            Player player = moveEvent.getPlayer();

            if (player.getWorld().getEnvironment() == World.Environment.THE_END) {
                // The effects last 200 ticks, 10 seconds, and are reapplied on each move event in
                // the End, so they persist while the player keeps moving; end_jump_boost 2 gives
                // amplifier 1.
                player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, customConfig.getInt("end_jump_boost") - 1 ));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, customConfig.getInt("end_speed_boost") - 1 ));
                // Five portal particles one block above the player's feet.
                player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0,1,0), 5);
            }
        }
    }
}
