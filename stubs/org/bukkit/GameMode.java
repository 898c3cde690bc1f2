// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE }
