// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired by Server.addPlayer as the player logs in. */
public class PlayerLoginEvent extends PlayerEvent {
    public PlayerLoginEvent(Player who) { super(who); }
}
