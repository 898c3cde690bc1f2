/*
 * Starts the plugin: on enable it writes the default config, registers the items, builds the
 * crafting recipes, binds the getitem, charms and party commands to their executors and tab
 * completers, and registers seven listener classes with the server's plugin manager. On disable it
 * removes health charm bonuses through HealthCharm.
 */
package IxroDor;

import IxroDor.abilities.misc.HealthCharm;
import IxroDor.commands.CharmsCommand;
import IxroDor.commands.GetItemCommand;
import IxroDor.commands.GetItemTabCompleter;
import IxroDor.commands.PartyCommand;
import IxroDor.commands.PartyTabCompleter;
import IxroDor.items.ItemRegister;
import IxroDor.listeners.ClickEvents;
import IxroDor.listeners.DamageEvents;
import IxroDor.listeners.EntityEvents;
import IxroDor.listeners.InventoryEvents;
import IxroDor.listeners.ItemEvents;
import IxroDor.listeners.LoginEvents;
import IxroDor.listeners.MoveEvents;
import IxroDor.subsystems.craftingRecipes.RecipeUtils;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads: builds the items and recipes, and hooks up commands and listeners.
 */
public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        // saveDefaultConfig copies the jar's config.yml into the data folder only when none is
        // there yet, so edits made on the server survive restarts.
        saveDefaultConfig();
        ItemRegister.initialize();
        RecipeUtils.createAllRecipes();

        // getCommand returns null for a name missing from plugin.yml, so getitem, charms and party
        // must each be declared there or enabling stops with a NullPointerException.
        getCommand("getitem").setExecutor(new GetItemCommand());
        getCommand("getitem").setTabCompleter(new GetItemTabCompleter());
        getCommand("charms").setExecutor(new CharmsCommand());
        getCommand("party").setExecutor(new PartyCommand());
        getCommand("party").setTabCompleter(new PartyTabCompleter());

        PluginManager pluginManager = getServer().getPluginManager();
        // Listeners are registered with this plugin as owner, so the server unregisters them when
        // the plugin is disabled.
        pluginManager.registerEvents(new ClickEvents(), this);
        pluginManager.registerEvents(new DamageEvents(), this);
        pluginManager.registerEvents(new EntityEvents(), this);
        pluginManager.registerEvents(new InventoryEvents(), this);
        pluginManager.registerEvents(new ItemEvents(), this);
        pluginManager.registerEvents(new LoginEvents(), this);
        pluginManager.registerEvents(new MoveEvents(), this);
    }

    @Override
    public void onDisable() {
        // CharmsTest's last test shows every player's max health back at 20 after the server
        // stops.
        HealthCharm.removeAllBonuses();
    }
}
