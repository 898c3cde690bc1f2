package IxroDor.particles;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * A class containing methods for playing particle-based effects
 */
public class PlayParticles {

    /**
     * Looked up once, when this class is first loaded; every task scheduled below runs under this
     * plugin.
     */
    static Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");

    /**
     * This method can be used to spawn a cloud of coloured particles around a LivingEntity for a specified duration
     * @param entity - The LivingEntity around which the particles will spawn
     * @param color - The color of the particles to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - The range of particle spawn around the entity
     * @param duration - Duration for which the particles will be spawned
     */
    public static void spawnCloud(LivingEntity entity, Color color, Integer amount, Double range, Integer duration) {
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 2.0F);
        World world = entity.getWorld();
        // Runs at once and then every 10 ticks, which is half a second at 20 ticks per second. The
        // entity location is read again on each run, so the cloud follows the entity, but the
        // world is fixed at the time of the call.
        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // The offsets spread the particles along each axis. The vertical spread is one
                // block more than range, so a range of 1.5 gives 1.5 sideways and 2.5 vertically.
                world.spawnParticle(Particle.REDSTONE, entity.getLocation(), amount, range, range + 1, range, dustOptions);
            }
        }, 0L, 10L);
        // Duration is in seconds, and multiplying by a long keeps the tick count in long
        // arithmetic. A duration of 3 stops the repeat after 60 ticks, which is about six bursts.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(task);
            }
        }, duration * 20L);
    }

    /**
     * This method can be used spawn a cloud of particles around a LivingEntity for a specified duration
     * @param entity - The LivingEntity around which particles will be spawned
     * @param particle - The particle to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - Range of particle-spawn around the entity
     * @param duration - Duration for which the particles will be spawned
     */
    public static void spawnCloud(LivingEntity entity, Particle particle, Integer amount, Double range, Integer duration) {
        World world = entity.getWorld();
        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // This is the same spread as the coloured cloud but with no particle data, so
                // particles that need data such as a dust colour do not fit this overload.
                world.spawnParticle(particle, entity.getLocation(), amount, range, range + 1, range);
            }
        }, 0L, 10L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(task);
            }
        }, duration * 20L);
    }

    /**
     * This works like the entity version, but the centre is fixed at location, so the cloud does
     * not move.
     */
    public static void spawnCloud(Location location, Color color, Integer amount, Double range, Integer duration) {
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 2.0F);
        World world = location.getWorld();
        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                world.spawnParticle(Particle.REDSTONE, location, amount, range, range + 1, range, dustOptions);
            }
        }, 0L, 10L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(task);
            }
        }, duration * 20L);
    }

    /**
     * This method can be used to spawn a particle-based big contour around a LivingEntity
     * @param entity - The LivingEntity around which the particles will spawn
     * @param particle - The particle to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - The range of particle spawn around the entity
     */
    public static void spawnCircle(LivingEntity entity, Particle particle, Integer amount, double range) {
        // A count of 0 in the spawn call makes the three offsets a direction of motion instead of
        // a spread. Each particle flies out horizontally at a random angle, range sets its speed,
        // and v_y goes into the z axis.
        for ( int i=0; i < amount; i++ ) {
            Random random = new Random();
            Double rand = random.nextDouble() * 2 * Math.PI;
            double v_x = Math.cos(rand) * range;
            double v_y = Math.sin(rand) * range;
            World world = entity.getWorld();
            world.spawnParticle(particle, entity.getLocation(), 0, v_x,0, v_y);
        }
    }

    /**
     * This method can be used to spawn a particle-based trail around a LivingEntity
     * @param entity - The LivingEntity around which the particles will spawn
     * @param particle - The particle to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - The range of particle spawn around the entity
     * @param duration - Duration for which the particles will be spawned
     */
    public static void spawnTrail(LivingEntity entity, Particle particle, Integer amount, Double range, Integer duration) {
        World world = entity.getWorld();
        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // The centre is one block above the feet and is redrawn every 2 ticks, ten times a
                // second, so the trail keeps up with a moving entity.
                world.spawnParticle(particle, entity.getLocation().add(0D, 1, 0D), amount, range, range, range);
            }
        }, 0L, 2L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(task);
            }
        }, duration * 20L);
    }

    /**
     * This method can be used to spawn a particle-based double helix trail around a LivingEntity
     * @param entity - The LivingEntity around which the particles will spawn
     * @param color - The colour of the spawned particles
     */
    public static void spawnHelix(LivingEntity entity, Color color) {
        Location loc = entity.getLocation();
        double radius = 5;
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 2.0F);
        World world = entity.getWorld();
        // y steps from 3 down to 0 by 0.07, which gives about 43 points per strand. The height
        // above the feet is 3 - y and the radius is y / 3. The strand starts at radius 1 on the
        // ground and closes onto the axis 3 blocks up, turning 3 radians per block of height.
        for (double y = 3; y >= 0; y -= 0.07) {
            radius = y / 3;
            double x = radius * Math.cos(3 * y);
            double z = radius * Math.sin(3 * y);
            double y2 = 3 - y;
            Location loc2 = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + y2, loc.getZ() + z);
            world.spawnParticle(Particle.REDSTONE, loc2, 1, 0, 0, 0, dustOptions);
        }
        // The second strand negates x and z, so at every height it sits half a turn opposite the
        // first.
        for (double y = 3; y >= 0; y -= 0.07) {
            radius = y / 3;
            double x = -(radius * Math.cos(3 * y));
            double z = -(radius * Math.sin(3 * y));
            double y2 = 3 - y;
            Location loc2 = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + y2, loc.getZ() + z);
            world.spawnParticle(Particle.REDSTONE, loc2, 1, 0, 0, 0, dustOptions);
        }
    }

    /**
     * This method can be used to spawn a particle-based sphere (without the actual block) around a LivingEntity
     * @param entity - The LivingEntity around which the particles will spawn
     * @param color - The colour of the spawned particles
     * @param amount - The amount of particles to be spawned
     * @param range - The range of particle spawn around the entity
     */
    public static void spawnSphere(LivingEntity entity, Color color, Integer amount, Double range) {
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 1);
        World world = entity.getWorld();
        for (int i = 0; i < amount; i ++) {
            Random random = new Random();
            // Longitude falls in [0, 2π) and latitude in [-π/2, π/2), so every point lands on the
            // surface of a sphere of radius range. Latitude is drawn uniformly, so points gather
            // more densely near the poles.
            Double rand = random.nextDouble() * 2 * Math.PI;
            Double rand2 = (random.nextDouble() * Math.PI) - Math.PI / 2;
            Double x_coord = range * Math.cos(rand2) * Math.cos(rand);
            Double z_coord = range * Math.cos(rand2) * Math.sin(rand);
            Double y_coord = range * Math.sin(rand2);
            // The centre is raised one block from the feet, around the middle of the body.
            world.spawnParticle(Particle.REDSTONE, entity.getLocation().add(x_coord, y_coord+1, z_coord), 1, 0, 0, 0, dustOptions);
        }
    }

    /**
     * This method can be used to spawn a particle-based sphere (without the actual block) around a LivingEntity
     * @param entity - The LivingEntity around which the particles will spawn
     * @param particle - The particle to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - The range of particle spawn around the entity
     */
    public static void spawnSphere(LivingEntity entity, Particle particle, Integer amount, Double range) {
        World world = entity.getWorld();
        for (int i = 0; i < amount; i ++) {
            Random random = new Random();
            Double rand = random.nextDouble() * 2 * Math.PI;
            Double rand2 = (random.nextDouble() * Math.PI) - Math.PI / 2;
            Double x_coord = range * Math.cos(rand2) * Math.cos(rand);
            Double z_coord = range * Math.cos(rand2) * Math.sin(rand);
            Double y_coord = range * Math.sin(rand2);
            world.spawnParticle(particle, entity.getLocation().add(x_coord, y_coord+1, z_coord), 1, 0, 0, 0);
        }
    }

    /**
     * A method to raise particles from the ground at random points within a circle around an entity
     * @param entity - LivingEntity around which the particles will spawn
     * @param particle - The particle to be spawned
     * @param amount - The amount of particles to be spawned
     * @param range - radius of the circle in which particles spawn around the entity
     */
    public static void raiseCircle(LivingEntity entity, Particle particle, Integer amount, double range){
        World world = entity.getWorld();
        for ( int i=0; i < amount; i++ ) {
            Random random = new Random();
            Double rand = random.nextDouble() * 2 * Math.PI;
            // r is uniform in [0, range), so points gather toward the centre of the disc.
            Double r = random.nextDouble() * range;
            Double x = Math.cos(rand) * r;
            Double z = Math.sin(rand) * r;
            // A count of 0 makes (0, 0.1, 0) a motion, so each particle drifts straight up from
            // ground level.
            world.spawnParticle(particle, entity.getLocation().add(x, 0, z),0,0,0.1,0);

        }
    }
    /**
     * A method used to create particle based beams between an origin and a target point for a given duration.
     * @param from - The origin location of the beam.
     * @param to - The target location of the beam.
     * @param color - The colour of the beam.
     * @param duration - The duration in seconds.
     */
    public static void channel(Location from, Location to, Color color, Integer duration) {
        World world = from.getWorld();
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 1);

        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // The direction is recomputed on each run and scaled to length 0.2. It is passed
                // with a count of 0, so each soul particle moves from from toward to. Both
                // locations are read on every run, so later changes to them move the beam.
                Vector speed = new Vector(to.getX() - from.getX() , to.getY() - from.getY(), to.getZ() - from.getZ());
                speed.normalize();
                speed.multiply(0.2d);
                world.spawnParticle(Particle.SOUL, from, 0, speed.getX(), speed.getY(), speed.getZ());
            }
        }, 0L, 2L);

        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(task);
            }
        }, duration * 20L);
    }

    /**
     * Redraws a full spawnSphere every 10 ticks for duration seconds; here duration * 20 is int
     * arithmetic.
     */
    public static void runSphere(LivingEntity entity, Color color, Integer amount, Double range, Integer duration){
        int taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                spawnSphere(entity,color,amount,range);
            }
        },0L, 10L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(taskID);
            }
        }, duration * 20);
    }

    public static void runHelix(LivingEntity entity, Color color, Integer duration){
        Location loc = entity.getLocation();
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, 2.0F);
        World world = entity.getWorld();
        // Single-element arrays let the anonymous task change these values, since captured locals
        // must be effectively final.
        final double[] y = {2.5};
        double max_height = 2.5;
        int stepsAtOnce = 1;
        double stepSize = 0.07;
        final int[] countRepeats = {1};
        // This is the number of seconds per step. 2.5 / 0.07 is about 35.7 steps, so a 5 second
        // duration gives 0.14 s per step, which is 2.8 ticks and is truncated to 2 by longValue
        // below.
        final double interval = (duration)/ (y[0] / (stepSize * stepsAtOnce));
        final Double intervalInTicks = 20.0 * interval;
        int taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                // Each run draws one 0.07 step, because the bound drops by stepsAtOnce * stepSize
                // every time countRepeats grows; the bound stops at 0, so runs after the 36th step
                // draw nothing. loc is read only once, so the helix stays where the entity stood at
                // the call.
                while (y[0] > Math.max(0, max_height - countRepeats[0] * stepsAtOnce * stepSize)) {
                    // A radius of y / 2 is 1.25 at ground level and shrinks to 0 at 2.5 blocks up.
                    double radius = y[0] / 2;
                    double x = radius * Math.cos(3 * y[0]);
                    double z = radius * Math.sin(3 * y[0]);
                    double x1 = -(radius * Math.cos(3 * y[0]));
                    double z1 = -(radius * Math.sin(3 * y[0]));
                    double y2 = max_height - y[0];
                    Location loc2 = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + y2, loc.getZ() + z);
                    Location loc3 = new Location(loc.getWorld(), loc.getX() + x1, loc.getY() + y2, loc.getZ() + z1);
                    world.spawnParticle(Particle.REDSTONE, loc2, 1, 0, 0, 0, dustOptions);
                    world.spawnParticle(Particle.REDSTONE, loc3, 1, 0, 0, 0, dustOptions);
                    y[0] -= stepSize;
                }
                countRepeats[0]++;
            }
        },0L,intervalInTicks.longValue());

        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().cancelTask(taskID);
            }
        }, duration*20L);
    }
}
