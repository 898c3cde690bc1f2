// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Anything in a world. Made by World.spawnEntity; remove() takes it out of the world. */
public class Entity {
    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private Vector velocity = new Vector();
    private String customName;
    private int fireTicks, freezeTicks;
    private boolean invulnerable, dead, onGround, gravity = true;

    public Entity(EntityType type, Location location) { this(type, UUID.randomUUID(), location); }

    protected Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Server getServer() { return Bukkit.getServer(); }

    /**
     * Unlike Spigot, where teleporting a player fires PlayerTeleportEvent, this stub fires no
     * event and refuses only a dead entity.
     */
    public boolean teleport(Location to) {
        if (dead)
            return false;
        location = to.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }

    /** The custom name, else the kind's name. */
    public String getName() { return customName != null ? customName : type.name(); }

    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public int getFreezeTicks() { return freezeTicks; }
    public void setFreezeTicks(int ticks) { freezeTicks = ticks; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean flag) { invulnerable = flag; }
    public boolean isOnGround() { return onGround; }
    public void setOnGround(boolean flag) { onGround = flag; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean flag) { gravity = flag; }
    public void remove() { dead = true; }
    public boolean isDead() { return dead; }

    /** One server tick: fire and freezing wear off. */
    public void tick() {
        if (fireTicks > 0)
            fireTicks--;
        if (freezeTicks > 0)
            freezeTicks--;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + getName() + "}"; }
}
