/*
 * Hands burning and despawning entities to ItemProtector, and every block break to the ancient
 * pickaxe abilities.
 */
package IxroDor.listeners;

import IxroDor.abilities.AbilityRegister;
import IxroDor.subsystems.protectItems.ItemProtector;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.ItemDespawnEvent;

public class ItemEvents implements Listener {

    @EventHandler
    public void onDestroy(EntityCombustEvent event) {
        ItemProtector.trackItems(event);
    }

    @EventHandler
    public void onDespawn(ItemDespawnEvent event) {
        ItemProtector.trackItems(event);
    }

    @EventHandler
    public void onBreakBlock(BlockBreakEvent event) {
        // Both abilities get every block break whatever tool is held, the passive one first.
        AbilityRegister.get("ancient_pickaxe").passiveAbility(event.getPlayer(), event);
        AbilityRegister.get("ancient_pickaxe").activeAbility(event.getPlayer(), event);
    }

}
