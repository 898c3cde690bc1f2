// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.block;

/** A block's state at one moment. */
public interface BlockState {}
