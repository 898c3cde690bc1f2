// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.block;

/** The state of a block that holds an inventory, such as a chest. */
public interface Container extends BlockState {}
