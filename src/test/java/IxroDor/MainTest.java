/*
 * Checks what enabling the plug-in sets up: commands with executors and completers, listeners,
 * registered items, recipes and the default config. It ends with one getitem call to confirm a
 * joined player can use what was registered.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.items.ItemRegister;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MainTest extends ServerTest {

    @Test
    void enablingRegistersCommandsListenersItemsAndRecipes() {
        assertTrue(plugin.isEnabled());
        // The command name passed as the second argument identifies which command failed.
        for (String command : new String[] {"getitem", "charms", "party"})
            assertNotNull(server.getPluginCommand(command).getExecutor(), command);
        assertNotNull(server.getPluginCommand("getitem").getTabCompleter());
        assertNotNull(server.getPluginCommand("party").getTabCompleter());
        // Exactly seven listener registrations, so adding or removing a listener changes this
        // count.
        assertEquals(7, server.getPluginManager().getListeners(plugin).size());
        // 18 items, 8 charms at 3 levels, 2 craftable items and 5 armor sets.
        assertEquals(18 + 24 + 2 + 5, ItemRegister.getRegister().entrySet().size());
        assertEquals(2, server.getRecipes().size());
        // Enabling writes config.yml into the data folder.
        assertTrue(plugin.getDataFolder().toPath().resolve("config.yml").toFile().exists());

        Player steve = join("Steve");
        steve.performCommand("getitem thunder_axe");
        assertEquals(ItemRegister.get("thunder_axe"), steve.getInventory().getItem(0));
    }
}
