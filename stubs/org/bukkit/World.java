// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A world: blocks in a map (unset positions are air, except a ground layer at y = 63), the
 * entities standing in it, its time and rules. Explosions, lightning strikes and particles are
 * recorded so they can be read back.
 */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    public static final int GROUND_Y = 63;

    private record Pos(int x, int y, int z) {}

    private final Server server;
    private final String name;
    private final Environment environment;
    private final Material ground;
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final List<Location> explosions = new ArrayList<>();
    private final List<Location> lightningStrikes = new ArrayList<>();
    private final List<Location> effects = new ArrayList<>();
    private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);
    private long time;

    World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.ground = switch (environment) {
            case NORMAL -> Material.STONE;
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
        };
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }

    void tick() { setTime(time + 1); }

    public Material getType(int x, int y, int z) {
        // Unlike a generated Spigot world, any position never set reads as this environment's
        // ground material at y 63 and as air everywhere else.
        return blocks.getOrDefault(new Pos(x, y, z), y == GROUND_Y ? ground : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) { blocks.put(new Pos(x, y, z), type); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : server.entities)
            if (!e.isDead() && e.getWorld() == this)
                list.add(e);
        return list;
    }

    public List<LivingEntity> getLivingEntities() { return ofClass(LivingEntity.class); }

    public List<Player> getPlayers() { return ofClass(Player.class); }

    private <T> List<T> ofClass(Class<T> c) {
        List<T> list = new ArrayList<>();
        for (Entity e : getEntities())
            if (c.isInstance(e))
                list.add(c.cast(e));
        return list;
    }

    /** Entities whose position lies within x, y and z of the location on each axis. */
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location p = e.getLocation();
            if (Math.abs(p.getX() - l.getX()) <= x && Math.abs(p.getY() - l.getY()) <= y && Math.abs(p.getZ() - l.getZ()) <= z)
                list.add(e);
        }
        return list;
    }

    public Entity spawnEntity(Location l, EntityType type) {
        if (type == EntityType.PLAYER)
            throw new IllegalArgumentException("Players join through Server.addPlayer");
        try {
            Entity e = type.getEntityClass().getConstructor(EntityType.class, Location.class).newInstance(type, at(l));
            server.entities.add(e);
            return e;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Entity> T spawn(Location l, Class<T> c) {
        for (EntityType type : EntityType.values())
            if (type.getEntityClass() == c)
                return c.cast(spawnEntity(l, type));
        throw new IllegalArgumentException("No entity type for " + c);
    }

    /** Drops a copy of the stack as an item entity. */
    public Item dropItem(Location l, ItemStack item) {
        Item drop = (Item) spawnEntity(l, EntityType.DROPPED_ITEM);
        drop.setItemStack(item);
        return drop;
    }

    /**
     * Unlike Spigot, which scatters the drop by a small random offset, this drops the item at
     * exactly the given location.
     */
    public Item dropItemNaturally(Location l, ItemStack item) { return dropItem(l, item); }

    public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) {
        // Unlike Spigot, power, setFire and breakBlocks are ignored here. Nothing is damaged,
        // broken or set alight; the location is only recorded and true is returned.
        explosions.add(at(l));
        return true;
    }

    public void strikeLightningEffect(Location l) { lightningStrikes.add(at(l)); }

    public void spawnParticle(Particle particle, Location l, int count) { particles.merge(particle, Math.max(count, 1), Integer::sum); }

    public void spawnParticle(Particle particle, Location l, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, l, count);
    }

    public <T> void spawnParticle(Particle particle, Location l, int count, double offsetX, double offsetY, double offsetZ, T data) {
        spawnParticle(particle, l, count);
    }

    public void playEffect(Location l, Effect effect, int data) { effects.add(at(l)); }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        // Unlike Spigot, which can refuse a value and return false, any value is stored and true
        // is always returned.
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) { return (T) gameRules.getOrDefault(rule, rule.getDefault()); }

    /** Where createExplosion went off, in order. */
    public List<Location> getExplosions() { return explosions; }

    /** Where strikeLightningEffect struck, in order. */
    public List<Location> getLightningStrikes() { return lightningStrikes; }

    /** Where playEffect played, in order. */
    public List<Location> getEffects() { return effects; }

    /** How many particles of each kind were spawned (a count of 0 spawns one moving particle). */
    public Map<Particle, Integer> getParticles() { return particles; }

    private Location at(Location l) { return new Location(this, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()); }

    @Override
    public String toString() { return "World{name=" + name + "}"; }
}
