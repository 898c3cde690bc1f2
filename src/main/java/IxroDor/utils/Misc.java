package IxroDor.utils;

import IxroDor.items.GodItem;

import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Shared helpers for finding nearby entities, knocking them back and handing out god items.
 */
public class Misc {

    /**
     * Range is measured on the horizontal X/Z plane only, so height difference is ignored and the
     * edge is inclusive. The user is at distance 0, so it is always in the result.
     */
    public static HashSet<LivingEntity> entitiesInRange(LivingEntity user, int range){
        HashSet<LivingEntity> inRange = new HashSet<>();
        List<LivingEntity> all = user.getWorld().getLivingEntities();

        Location origin = user.getLocation();
        for(LivingEntity e : all){
            if (Math.sqrt(Math.pow(e.getLocation().getX()-origin.getX(), 2) + Math.pow(e.getLocation().getZ()-origin.getZ(), 2)) <= range){
                inRange.add(e);
            }
        }
        return inRange;
    }

    /**
     * Same horizontal, inclusive check as the int overload, for fractional ranges.
     */
    public static HashSet<LivingEntity> entitiesInRange(LivingEntity user, double range){
        HashSet<LivingEntity> inRange = new HashSet<>();
        List<LivingEntity> all = user.getWorld().getLivingEntities();

        Location origin = user.getLocation();
        for(LivingEntity e : all){
            if (Math.sqrt(Math.pow(e.getLocation().getX()-origin.getX(), 2) + Math.pow(e.getLocation().getZ()-origin.getZ(), 2)) <= range){
                inRange.add(e);
            }
        }
        return inRange;
    }

    /**
     * Knocks every entity except the user away from the user's position, along the ground.
     */
    public static void pushAway(LivingEntity user, HashSet<LivingEntity> entities, double pushStrength){
        Location origin = user.getLocation();
        for(LivingEntity e : entities){
            if (e == user){
                continue;
            }
            Location end = e.getLocation();
            Vector direction = new Vector(end.getX() - origin.getX(), 0, end.getZ() - origin.getZ());
            // A target straight above or below has no direction along the ground and is only lifted.
            if (direction.length() > 0)
                direction.normalize();
            // The Y component is set after normalizing, so every target is also lifted. With
            // strength 2 a target gets an upward speed of 2 and a horizontal speed of 2.
            direction.setY(1);
            e.setVelocity(direction.multiply(pushStrength));
        }
    }

    public static void giveItem(Player player, GodItem item, int amount){
        // Whether there is free space is checked once, before the loop, so all copies either drop
        // at the player's feet or all go to the inventory, where a copy that finds no room is
        // dropped at the feet as well.
        if (player.getInventory().firstEmpty() == -1){
            Location location = player.getLocation();
            World world = player.getWorld();
            for(int i = 0; i < amount; i++){
                Bukkit.getConsoleSender().sendMessage("Dropping on ground");
                // Each copy is cloned so no two stacks share one instance.
                world.dropItemNaturally(location, item.clone());
            }
        }
        else{
            for(int i = 0; i < amount; i++){
                Bukkit.getConsoleSender().sendMessage("Giving to player");
                for (ItemStack left : player.getInventory().addItem(item.clone()).values())
                    player.getWorld().dropItemNaturally(player.getLocation(), left);
            }
        }
    }
}
