// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;

public class Skeleton extends LivingEntity {
    public Skeleton(EntityType type, Location location) { super(type, location); }
}
