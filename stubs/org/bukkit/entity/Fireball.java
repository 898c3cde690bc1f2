// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fireball extends Projectile {
    private float yield = 1;
    private boolean incendiary = true;

    public Fireball(EntityType type, Location location) { super(type, location); }

    public float getYield() { return yield; }
    public void setYield(float yield) { this.yield = yield; }
    public boolean isIncendiary() { return incendiary; }
    public void setIsIncendiary(boolean flag) { incendiary = flag; }
}
