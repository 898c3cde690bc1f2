// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server. start() makes a fresh one (Bukkit points at it) with the NORMAL world
 * "world", whose ground is a layer at y = 63; loadPlugin() loads the plug-in from the plugin.yml
 * on the class path; addPlayer, quit, tick and stop drive it. Exceptions the plug-in throws in
 * handlers, tasks and commands are logged and kept in getErrors().
 */
public class Server {
    final List<Entity> entities = new ArrayList<>();
    private final File dataRoot;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger = Logger.getLogger("Server");

    private Server(File dataRoot) {
        this.dataRoot = dataRoot;
        addWorld("world", World.Environment.NORMAL);
    }

    /** A new server keeping plug-in data under dataRoot; it replaces the previous one. */
    public static Server start(File dataRoot) {
        Bukkit.server = new Server(dataRoot);
        return Bukkit.server;
    }

    /** Creates, registers and enables the plug-in that plugin.yml names, with its commands. */
    @SuppressWarnings("unchecked")
    public Plugin loadPlugin() {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null)
                throw new IllegalStateException("No plugin.yml on the class path");
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the main class of " + name, e);
        }
        plugin.init(name, new File(dataRoot, name));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, info) -> {
            Map<String, Object> values = info == null ? Map.of() : info;
            PluginCommand command = new PluginCommand(label, plugin);
            command.setUsage((String) values.get("usage"));
            command.setPermission((String) values.get("permission"));
            command.setPermissionMessage((String) values.get("permission-message"));
            commands.put(label.toLowerCase(Locale.ROOT), command);
            if (values.get("aliases") instanceof List<?> aliases)
                for (Object alias : aliases)
                    commands.put(alias.toString().toLowerCase(Locale.ROOT), command);
        });
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** A new world with a ground layer at y = 63 of stone, netherrack or end stone. */
    public World addWorld(String name, World.Environment environment) {
        World world = new World(this, name, environment);
        worlds.put(name, world);
        return world;
    }

    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    /**
     * Joins a player at 0.5, 64, 0.5 of the first world, standing on the ground, and fires
     * PlayerLoginEvent and PlayerJoinEvent. A player who was here before comes back as they left.
     */
    public Player addPlayer(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Player(name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), new Location(getWorlds().get(0), 0.5, 64, 0.5)));
        if (online.contains(player))
            throw new IllegalStateException(name + " is online already");
        online.add(player);
        entities.add(player);
        pluginManager.callEvent(new PlayerLoginEvent(player));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Fires PlayerQuitEvent, then the player leaves the server and its world. */
    public void quit(Player player) {
        if (!online.contains(player))
            return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        entities.remove(player);
    }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(online); }

    /** The online player of that name, any case. */
    public Player getPlayer(String name) {
        for (Player p : online)
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player p : online)
            if (p.getUniqueId().equals(id))
                return p;
        return null;
    }

    /** Runs n server ticks: scheduled tasks, world time, entities (fire, freezing, potion effects). */
    public void tick(long n) {
        for (long i = 0; i < n; i++) {
            scheduler.tick();
            for (World w : worlds.values())
                w.tick();
            for (Entity e : new ArrayList<>(entities))
                if (!e.isDead())
                    e.tick();
        }
    }

    /** Disables the plug-ins. */
    public void stop() { pluginManager.disablePlugins(); }

    /** Logs a failure of the plug-in and keeps it in getErrors(). */
    public void report(Level level, String message, Throwable error) {
        errors.add(error);
        logger.log(level, message, error);
    }

    /** Exceptions thrown by the plug-in's handlers, tasks and commands, oldest first. */
    public List<Throwable> getErrors() { return errors; }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size % 9 != 0)
            throw new IllegalArgumentException("Inventory size must be a multiple of 9, not " + size);
        return new Inventory(owner, InventoryType.CHEST, size, title);
    }

    /** Adds the recipe; false when one with its key is there. */
    public boolean addRecipe(Recipe recipe) {
        for (Recipe r : recipes)
            if (r instanceof ShapedRecipe s && recipe instanceof ShapedRecipe t && s.getKey().equals(t.getKey()))
                return false;
        return recipes.add(recipe);
    }

    public List<Recipe> getRecipes() { return new ArrayList<>(recipes); }

    /**
     * Puts the 9 stacks (row by row, null for empty) in a crafting grid for the player, sets the
     * result of the shaped recipe they match by material, fires PrepareItemCraftEvent and returns
     * the grid as the listeners left it.
     */
    public CraftingInventory prepareCraft(Player player, ItemStack... matrix) {
        ItemStack[] grid = Arrays.copyOf(matrix, 9);
        Recipe match = null;
        for (Recipe r : recipes)
            if (r instanceof ShapedRecipe s && matches(s, grid))
                match = r;
        CraftingInventory inventory = new CraftingInventory(player, match, grid);
        pluginManager.callEvent(new PrepareItemCraftEvent(new InventoryView(inventory, player.getInventory(), player)));
        return inventory;
    }

    private static boolean matches(ShapedRecipe recipe, ItemStack[] grid) {
        String[] shape = recipe.getShape();
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        for (int dr = 0; dr + shape.length <= 3; dr++) {
            for (int dc = 0; dc + shape[0].length() <= 3; dc++) {
                boolean all = true;
                for (int i = 0; i < 9 && all; i++) {
                    int r = i / 3 - dr, c = i % 3 - dc;
                    char symbol = r >= 0 && r < shape.length && c >= 0 && c < shape[0].length() ? shape[r].charAt(c) : ' ';
                    ItemStack want = ingredients.get(symbol);
                    Material have = grid[i] == null ? Material.AIR : grid[i].getType();
                    all = have == (want == null ? Material.AIR : want.getType());
                }
                if (all)
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs a command line (a leading slash is allowed): a plug-in command, or the vanilla
     * "summon <entity> <x> <y> <z> [{CustomName:...}]". Anything else is unknown.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command != null)
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        if (parts[0].equalsIgnoreCase("summon") || parts[0].equalsIgnoreCase("minecraft:summon"))
            return summon(sender, line);
        sender.sendMessage("Unknown command: " + parts[0]);
        return false;
    }

    private static final Pattern SUMMON = Pattern.compile("\\S+ (?:minecraft:)?(\\w+) (\\S+) (\\S+) (\\S+)\\s*(.*)");
    private static final Pattern CUSTOM_NAME = Pattern.compile("CustomName:\"((?:[^\"\\\\]|\\\\.)*)\"");

    private boolean summon(CommandSender sender, String line) {
        Matcher m = SUMMON.matcher(line.trim());
        EntityType type;
        try {
            type = m.matches() ? EntityType.valueOf(m.group(1).toUpperCase(Locale.ROOT)) : null;
        } catch (IllegalArgumentException e) {
            type = null;
        }
        if (type == null || type == EntityType.PLAYER) {
            sender.sendMessage("Cannot summon: " + line);
            return false;
        }
        World world = sender instanceof Player p ? p.getWorld() : getWorlds().get(0);
        Location at;
        try {
            at = new Location(world, Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)));
        } catch (NumberFormatException e) {
            sender.sendMessage("Cannot summon: " + line);
            return false;
        }
        Entity entity = world.spawnEntity(at, type);
        Matcher name = CUSTOM_NAME.matcher(m.group(5));
        if (name.find()) {
            String text = unescape(name.group(1));
            entity.setCustomName(text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? unescape(text.substring(1, text.length() - 1)) : text);
        }
        return true;
    }

    private static String unescape(String s) { return s.replaceAll("\\\\(.)", "$1"); }

    /** What tab completion offers for a partly typed command line (the last word may be empty). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
