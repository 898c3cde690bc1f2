// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;

public class ShulkerBullet extends Projectile {
    private Entity target;

    public ShulkerBullet(EntityType type, Location location) { super(type, location); }

    public Entity getTarget() { return target; }
    public void setTarget(Entity target) { this.target = target; }
}
