// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event;

/** A class whose @EventHandler methods PluginManager.registerEvents registers. */
public interface Listener {}
