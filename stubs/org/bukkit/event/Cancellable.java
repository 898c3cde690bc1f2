// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event;

/** An event whose action the server skips when a listener cancels it. */
public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
