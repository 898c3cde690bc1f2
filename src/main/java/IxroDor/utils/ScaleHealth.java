package IxroDor.utils;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

public class ScaleHealth {

    /**
     * Changes the base maximum health, not current health. Amounts are in half-heart health
     * points.
     */
    public static void addHealth(Player player, Double amount){
        AttributeInstance healthAttribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        Double maxHP = healthAttribute.getBaseValue();
        Double newMaxHP = maxHP + amount;
        healthAttribute.setBaseValue(newMaxHP);
    }

    public static void removeHealth(Player player, Double amount){
        AttributeInstance healthAttribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        Double maxHP = healthAttribute.getBaseValue();
        Double newMaxHP = maxHP - amount;
        healthAttribute.setBaseValue(newMaxHP);
    }

    /**
     * Adds the amount, then later removes exactly that amount. Overlapping boosts therefore stack,
     * and each one undoes only its own share. Thirty seconds becomes 600 ticks.
     */
    public static void tempBoostHP(Player player, final Double amount, Integer time){
        addHealth(player, amount);

        // time is in seconds; the scheduler counts ticks (20 per second)
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                // A player who left and came back is a new object, so the boost comes off the one
                // online now; while the player is away, this looks again a second later.
                Player online = Bukkit.getPlayer(player.getUniqueId());
                if (online == null)
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), this, 20);
                else
                    removeHealth(online,amount);
            }
        }, 20*time);
    }
}
