package IxroDor.configuration;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Reads the YAML files kept in the plugin's data folder, such as items/thunder_axe.yml.
 */
public class Configurator {

    /**
     * The first time a file is asked for, the jar's copy is written to the data folder, so edits
     * made there are kept.
     */
    public FileConfiguration getCustomConfig(String path) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists())
            plugin.saveResource(path, false);
        return YamlConfiguration.loadConfiguration(file);
    }
}
