/*
 * Leaping boots. On a PlayerMoveEvent, a sneaking player who rises more than 0.4 blocks in one
 * move, with a non-air block below, is launched along the look direction if the worn boots'
 * localized name matches this item. A launch then starts a cooldown. The passive part cancels fall
 * damage while the boots are worn.
 */
package IxroDor.abilities.armorPieces;

import IxroDor.abilities.Ability;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class BootsLeaping extends Ability{
    
    public BootsLeaping(String codeName)
    {
        super(codeName);
    }
    
    @Override
    public void activeAbility(LivingEntity player, Event event)
    {
        if(player instanceof Player user) {
            if(event instanceof PlayerMoveEvent moveEvent) {
                // Vertical change between the two positions of this single move event.
                double jumpHeight = moveEvent.getTo().getY() - moveEvent.getFrom().getY();
                // All three conditions must hold. For example, a 0.42 rise while sneaking above a
                // solid block goes on, while the same rise without sneaking returns.
                if(!(user.isSneaking() && jumpHeight > 0.4 && !isPlayerOnAir(user)))
                    return;
                ItemStack boots = user.getEquipment().getBoots();
                // While on cooldown, the indicator uses the display name of the boots and the leap
                // is skipped.
                if(boots != null && boots.hasItemMeta() && isOnCooldown(player.getUniqueId()))
                {
                    this.setUpIndicator().sendIndicator(user, boots.getItemMeta().getDisplayName());
                    return;
                }
                
                if(boots != null && boots.hasItemMeta() && boots.getItemMeta().getLocalizedName().equalsIgnoreCase(itemName)) {
                    double jumpBoost = customConfig.getDouble("jump_boost");
                    int timer = customConfig.getInt("cooldown");
                    // Code for the ability
                    player.setVelocity(player.getLocation().getDirection().multiply(jumpBoost).setY(jumpBoost));
                    // Expiry in seconds. At clock 1000 with cooldown 10, the value is 1010.
                    cooldowns.put(user.getUniqueId(), (System.currentTimeMillis() / 1000) + timer);
                }
            }
        }
    }

    @Override
    public void passiveAbility(LivingEntity player, Event event)
    {
        if(event instanceof EntityDamageEvent entityDamageEvent) {
            String bootsName = player.getEquipment().getBoots().getItemMeta().getLocalizedName();
            if(bootsName.equalsIgnoreCase(itemName)) {
                // Only fall damage is cancelled; every other damage cause passes through.
                if(entityDamageEvent.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    entityDamageEvent.setCancelled(true);
                }
            }
        }
    }

    /**
     * True when the block one below the player's location is air.
     */
    private boolean isPlayerOnAir(Player player) {
        return player.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.AIR;
    }
}
