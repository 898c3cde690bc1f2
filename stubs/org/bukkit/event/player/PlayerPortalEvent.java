// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** The player steps through a portal. */
public class PlayerPortalEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    public PlayerPortalEvent(Player who) { super(who); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
