// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * An entity with health, attributes, potion effects and equipment. Damage goes through
 * EntityDamageEvent / EntityDamageByEntityEvent; at 0 health an EntityDeathEvent fires, its drops
 * are dropped and the entity is removed.
 */
public class LivingEntity extends Entity implements ProjectileSource {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment(null);
    private double health = 20;
    private Player killer;
    private boolean invisible, canPickupItems = true;
    private int arrowsInBody;

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    protected LivingEntity(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, this));
    }

    /** Current health, never above the max-health attribute. */
    public double getHealth() { return Math.min(health, getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()); }

    public void setHealth(double health) {
        if (health < 0 || health > getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue())
            throw new IllegalArgumentException("Health " + health + " is outside 0..max health");
        this.health = health;
        if (health == 0 && !isDead())
            die();
    }

    public void damage(double amount) { damage(amount, null); }

    /**
     * Unlike Spigot, this stub takes the event's damage in full: armor, resistance and absorption
     * do not reduce it, and there is no hurt cooldown between hits.
     */
    public void damage(double amount, Entity source) {
        if (isDead() || isInvulnerable())
            return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled())
            return;
        Object by = source instanceof Projectile p ? p.getShooter() : source;
        // Unlike Minecraft, where the player's credit lapses a few seconds after their last hit,
        // this stub keeps the killer until another player hurts the entity.
        if (by instanceof Player p)
            killer = p;
        health = Math.max(0, getHealth() - event.getDamage());
        if (health == 0)
            die();
    }

    private void die() {
        // Drops start empty in this stub, while Spigot fills them with the mob's loot and
        // equipment before firing the event.
        List<ItemStack> drops = new ArrayList<>();
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, drops));
        for (ItemStack drop : drops)
            getWorld().dropItem(getLocation(), drop);
        remove();
    }

    /** The player who last hurt this entity, or null. */
    public Player getKiller() { return killer; }

    /** Adds or replaces the effect of that type; HEAL is instant and heals 4 per level. */
    public boolean addPotionEffect(PotionEffect effect) {
        if (effect.getType() == PotionEffectType.HEAL) {
            health = Math.min(getHealth() + (4 << effect.getAmplifier()), getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
            return true;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public EntityEquipment getEquipment() { return equipment; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean flag) { invisible = flag; }
    public boolean getCanPickupItems() { return canPickupItems; }
    public void setCanPickupItems(boolean flag) { canPickupItems = flag; }
    public int getArrowsInBody() { return arrowsInBody; }
    public void setArrowsInBody(int count) { arrowsInBody = count; }

    public <T extends Projectile> T launchProjectile(Class<? extends T> kind) {
        return launchProjectile(kind, getLocation().getDirection().multiply(1.5));
    }

    /** Spawns the projectile at eye height with this entity as its shooter, then fires ProjectileLaunchEvent. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> kind, Vector velocity) {
        // Every kind spawns 1.5 above the feet in this stub; Spigot starts from the launching
        // entity's own eye location.
        T projectile = getWorld().spawn(getLocation().add(0, 1.5, 0), kind);
        projectile.setShooter(this);
        projectile.setVelocity(velocity);
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(projectile);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled())
            projectile.remove();
        return projectile;
    }

    /** One server tick: potion effects run down and end. */
    @Override
    public void tick() {
        super.tick();
        for (PotionEffect e : getActivePotionEffects()) {
            if (e.getDuration() <= 1)
                effects.remove(e.getType());
            else
                effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles(), e.hasIcon()));
        }
    }
}
