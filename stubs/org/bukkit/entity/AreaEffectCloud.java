// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;

/** A lingering cloud that gives its effects to whoever stands in it. */
public class AreaEffectCloud extends Entity {
    private final List<PotionEffect> customEffects = new ArrayList<>();
    private PotionData basePotionData;
    private int duration = 600;
    private float radius = 3;

    public AreaEffectCloud(EntityType type, Location location) { super(type, location); }

    public void setBasePotionData(PotionData data) { basePotionData = data; }
    public int getDuration() { return duration; }
    public void setDuration(int ticks) { duration = ticks; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public List<PotionEffect> getCustomEffects() { return new ArrayList<>(customEffects); }

    /** Adds the effect; one of the same type is replaced only when overwrite is set. */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType() == effect.getType()) {
                if (!overwrite)
                    return false;
                customEffects.set(i, effect);
                return true;
            }
        }
        return customEffects.add(effect);
    }
}
