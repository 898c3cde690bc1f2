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
                removeHealth(player,amount);
            }
        }, 20*time);
    }
}
