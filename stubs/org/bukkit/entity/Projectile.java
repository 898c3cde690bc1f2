// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private LivingEntity shooter;

    public Projectile(EntityType type, Location location) { super(type, location); }

    public LivingEntity getShooter() { return shooter; }
    public void setShooter(LivingEntity source) { shooter = source; }

    /** Bouncing is not simulated. */
    public void setBounce(boolean doesBounce) {}
}
