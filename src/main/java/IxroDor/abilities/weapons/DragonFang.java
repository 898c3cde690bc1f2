package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;
import IxroDor.subsystems.partySystem.Party;
import IxroDor.utils.Misc;

import java.util.HashSet;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * While sneaking, a left click or a hit teleports the player behind the entity they are looking at
 * most directly.
 */
public class DragonFang extends Ability {
    public DragonFang(String codeName) {
        super(codeName);
    }

    /**
     * The vector runs from each entity to the player, so an entity straight ahead gives an angle
     * near pi. The start value of 2.3562 (3pi/4, 135 degrees) only admits entities within 45
     * degrees of the look direction. Returns null when none qualify.
     */
    public LivingEntity Target(Player player){
        LivingEntity finalTarget = null; // Creating the target variable
        float finalTargetAngle = 2.3562F; // Creating the target angle variable
        HashSet<LivingEntity> entitiesInRadius = Misc.entitiesInRange(player, customConfig.getInt("target_radius")); // Creating the entity in range variables, using the custom config as the radius
        // Stops the player from being chosen as their own target.
        if (entitiesInRadius.contains(player)){ // Ensuring that it doesn't contain the player
            entitiesInRadius.remove(player);
        }
        Vector dir = player.getLocation().getDirection(); // Creating the direction variable
        Location origin = player.getLocation(); // Creating location variable
        if (entitiesInRadius.size() != 0){ // if there is anything
            for(LivingEntity i : entitiesInRadius){
                Vector distance = new Vector(origin.getX()-i.getLocation().getX(),
                        origin.getY()-i.getLocation().getY(), origin.getZ()-i.getLocation().getZ()); // Getting the distance vector
                // Grabbing the entity the player is looking at the most
                float angle = (dir.angle(distance));
                // The largest angle wins. On a tie the first one seen is kept, and HashSet order
                // is unspecified.
                if (angle > finalTargetAngle){ // If the angle is greater than previous checks
                    finalTarget = i; // Redefining target variable
                    finalTargetAngle = angle; // Redefining the angle variable
                }
            }
        }
        return finalTarget;
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        if (!(user instanceof Player)) { // If the user is not a player
            return;
        }
        Player player = (Player) user; // Cast the user to a player
        if (event instanceof PlayerInteractEvent){ // If the event is a player interact event
            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event; // Cast the event to a PlayerInteractEvent
            if (player.isSneaking() && (interactEvent.getAction() == Action.LEFT_CLICK_BLOCK
                    || interactEvent.getAction() == Action.LEFT_CLICK_AIR)){ // If the player is sneaking and left clicked a block or air
                if (isOnCooldown(player.getUniqueId())){ // If the player is on cooldown
                    setUpIndicator().sendIndicator(player, itemName); // Send the item is on cooldown indicator
                    return;
                }
                // Grabbing target
                LivingEntity target = Target(player);
                // Party members are never teleported to, and no cooldown is applied.
                if (target instanceof Player && Party.checkParty(player.getName(), ((Player) target).getName())){ // If the target is a player and is in the player's party
                    return;
                }
                if (target != null){ // If the target is not null
                    Vector dir = target.getLocation().getDirection(); // Creating the direction variable
                    dir.normalize(); // Normalizing the direction vector
                    Location origin = target.getLocation(); // Creating the origin variable
                    // multiply mutates dir, so the Z term also uses the doubled vector. For
                    // example, a target facing +Z at pitch 0 gives a goal 2 blocks behind it at z
                    // - 2. Pitch shortens the horizontal offset.
                    Location goal = new Location(target.getWorld(), origin.getX() - dir.multiply(2).getX(), origin.getY(), origin.getZ() - dir.getZ()); // sets the goal location behind the target

                    // Ensuring that the player is not teleporting into a solid block(s)
                    HashSet<Material> Breathable = new HashSet<Material>(); // Creating the breathable blocks set
                    Breathable.add(Material.AIR); // Adding air to the set
                    Breathable.add(Material.SHORT_GRASS); // Adding short grass to the set
                    Breathable.add(Material.TALL_GRASS); // Adding tall grass to the set
                    // add mutates goal, so the teleport lands one block above the target's Y. Only
                    // that single block is checked.
                    if (Breathable.contains(goal.add(0, 1, 0).getBlock().getType())){
                        // Points from the raised goal back to the target, so the player arrives
                        // facing it.
                        Vector dir2 = new Vector(origin.getX() - goal.getX(), origin.getY()- goal.getY(), origin.getZ() - goal.getZ()); // getting direction goal to target
                        dir2.normalize(); // normalizing direction
                        goal.setDirection(dir2); // Setting the direction of the goal
                    } else {
                        // If the spot is blocked, there is no teleport and no cooldown.
                        return;
                    }

                    PlayParticles.spawnCloud(user, Color.PURPLE, 20, 0.5, 1); // Spawn particles effect
                    player.teleport(goal); // Teleport the player to the goal
                    cooldowns.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown")); // Apply the cooldown

                }
            }
        }
        if (event instanceof EntityDamageByEntityEvent){ // If the event is an entity damage entity event
            EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) event; // Cast the event to an entity damage entity event
            // The target is still chosen by look direction, not as the entity that was hit.
            if (player == damageEvent.getDamager()) { // If the damager is the player
                if(player.isSneaking()) { // If the player is sneaking
                    if (isOnCooldown(player.getUniqueId())) { // If the player is on cooldown
                        setUpIndicator().sendIndicator(player, itemName); // Send the item is on cooldown indicator
                        return;
                    }
                    // Grabbing target
                    LivingEntity target = Target(player);
                    if (target instanceof Player && Party.checkParty(player.getName(), ((Player) target).getName())){ // If the target is a player and is in the player's party
                        return;
                    }
                    if (target != null){ // If the target is not null
                        Vector dir = target.getLocation().getDirection(); // Creating the direction variable
                        dir.normalize(); // Normalizing the direction vector
                        Location origin = target.getLocation(); // Creating the origin variable
                        // As above, the doubled dir also shifts Z by 2 blocks.
                        Location goal = new Location(target.getWorld(), origin.getX() - dir.multiply(2).getX(), origin.getY(), origin.getZ() - dir.getZ()); // sets the goal location behind the target

                        // Ensuring that the player is not teleporting into a solid block(s)
                        HashSet<Material> Breathable = new HashSet<Material>(); // Creating the breathable blocks set
                        Breathable.add(Material.AIR); // Adding air to the set
                        Breathable.add(Material.SHORT_GRASS); // Adding short grass to the set
                        Breathable.add(Material.TALL_GRASS); // Adding tall grass to the set
                        // add raises goal by one block, and only that block is checked.
                        if (Breathable.contains(goal.add(0, 1, 0).getBlock().getType())){
                            Vector dir2 = new Vector(origin.getX() - goal.getX(), origin.getY()- goal.getY(), origin.getZ() - goal.getZ()); // getting direction goal to target
                            dir2.normalize(); // normalizing direction
                            goal.setDirection(dir2); // Setting the direction of the goal
                        } else {
                            // If the spot is blocked, there is no teleport and no cooldown.
                            return;
                        }

                        PlayParticles.spawnCloud(user, Color.PURPLE, 20, 0.5, 1); // Spawn particles effect
                        player.teleport(goal); // Teleport the player to the goal
                        cooldowns.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown")); // Apply the cooldown

                    }
                }
            }
        }
    }
}
