package IxroDor.subsystems.protectItems;

import IxroDor.items.ItemRegister;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps dropped god items from being damaged, burned or despawned.
 */
public class ItemProtector {

    public static void trackItems(Event event) {
        if (event instanceof EntityEvent entityEvent && entityEvent.getEntity() instanceof Item item
                && event instanceof Cancellable cancellable) {
            // Any stack size of a registered item counts, and any piece of a set by its code name.
            ItemStack stack = item.getItemStack().clone();
            stack.setAmount(1);
            if (ItemRegister.getRegister().containsValue(stack) || (stack.hasItemMeta()
                    && ItemRegister.getRegister().containsKey(stack.getItemMeta().getLocalizedName())))
                cancellable.setCancelled(true);
        }
    }
}
