// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

public enum Effect { WITHER_BREAK_BLOCK }
