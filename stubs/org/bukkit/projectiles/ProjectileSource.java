// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.projectiles;

/** What shot a projectile: a living entity, or a block such as a dispenser. */
public interface ProjectileSource {}
