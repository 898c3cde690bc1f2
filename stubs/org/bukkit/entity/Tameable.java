// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import org.bukkit.Location;

/** An animal a player can tame and own. */
public class Tameable extends LivingEntity {
    private boolean tamed;
    private AnimalTamer owner;

    public Tameable(EntityType type, Location location) { super(type, location); }

    public boolean isTamed() { return tamed; }
    public AnimalTamer getOwner() { return owner; }

    /** Setting an owner tames the animal. */
    public void setOwner(AnimalTamer tamer) {
        owner = tamer;
        tamed = tamer != null;
    }
}
