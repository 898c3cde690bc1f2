// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event;

/** Something that happened on the server; PluginManager.callEvent hands it to the listeners. */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
