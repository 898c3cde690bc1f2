// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Tasks run by server ticks (Server.tick). A task with delay d runs in the d-th tick from now
 * (at least the next one); a repeating task then runs every period ticks until cancelled.
 */
public class BukkitScheduler {
    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(int id, Plugin plugin, Runnable runnable, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, 0); }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }

    public void cancelTask(int taskId) { tasks.remove(taskId); }

    public void cancelTasks(Plugin plugin) { tasks.values().removeIf(t -> t.plugin == plugin); }

    public boolean isQueued(int taskId) { return tasks.containsKey(taskId); }

    private int add(Plugin plugin, Runnable runnable, long delay, long period) {
        Objects.requireNonNull(plugin, "Plugin cannot be null");
        Task t = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(t.id, t);
        return t.id;
    }

    /** Advances one tick and runs the tasks due, by due tick and then id; a failing task is logged. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks.values())
            if (t.due <= currentTick)
                due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (tasks.get(t.id) != t)
                continue;
            if (t.period > 0)
                t.due += t.period;
            else
                tasks.remove(t.id);
            try {
                t.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().report(Level.WARNING, "Task #" + t.id + " of " + t.plugin.getName() + " failed", e);
            }
        }
    }
}
