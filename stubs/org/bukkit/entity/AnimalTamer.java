// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import java.util.UUID;

/** Something that can own a tamed animal. */
public interface AnimalTamer {
    String getName();
    UUID getUniqueId();
}
