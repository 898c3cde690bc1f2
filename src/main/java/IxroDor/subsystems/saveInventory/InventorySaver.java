package IxroDor.subsystems.saveInventory;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps copies of players' whole inventories, armor included, until they are given back.
 */
public class InventorySaver {

    private static HashMap<UUID, ItemStack[]> savedInventories = new HashMap<>();

    public static void saveInventory(UUID playerId) {
        ItemStack[] contents = Bukkit.getPlayer(playerId).getInventory().getContents();
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++)
            if (contents[i] != null)
                copy[i] = contents[i].clone();
        savedInventories.put(playerId, copy);
    }

    /**
     * Gives the kept copy back once; with nothing kept, nothing changes.
     */
    public static void returnInventory(UUID playerId) {
        if (savedInventories.containsKey(playerId))
            Bukkit.getPlayer(playerId).getInventory().setContents(savedInventories.remove(playerId));
    }
}
