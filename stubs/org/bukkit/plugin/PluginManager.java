// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plug-ins by name and their event handlers. callEvent calls, in registration order, every
 * @EventHandler whose parameter type is the event's class or a supertype of it; an exception
 * there is logged and the next handler still runs.
 */
public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    /** Adds a created plug-in under its name; Server.loadPlugin does this. */
    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(true);
            plugin.onEnable();
        }
    }

    /** Calls onDisable, then drops the plug-in's handlers and tasks. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            try {
                plugin.onDisable();
            } finally {
                handlers.removeIf(h -> h.plugin == plugin);
                Bukkit.getScheduler().cancelTasks(plugin);
                ((JavaPlugin) plugin).setEnabled(false);
            }
        }
    }

    public void disablePlugins() {
        for (Plugin p : getPlugins())
            disablePlugin(p);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m));
            }
        }
    }

    /** The listeners registered for the plug-in, each once. */
    public List<Listener> getListeners(Plugin plugin) {
        Set<Listener> set = new LinkedHashSet<>();
        for (Handler h : handlers)
            if (h.plugin == plugin)
                set.add(h.listener);
        return new ArrayList<>(set);
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.getServer().report(Level.SEVERE, event.getEventName() + " failed in " + h.listener.getClass().getName() + "." + h.method.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
