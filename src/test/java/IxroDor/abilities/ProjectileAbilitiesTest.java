/*
 * Checks trident and bow abilities by launching projectiles, moving them to a landing spot and
 * firing ProjectileHitEvent. The tests then read stuns, explosions, gunpowder left, teleports,
 * effect clouds and the cooldown text on the action bar. Each holding() call sends the player 100
 * blocks further along x through the shared spot counter, so landings and clouds from different
 * tests stay apart. A stun is read through stopped(), which fires a one-block move and reports
 * whether a listener cancelled it. dispenserShotsHitWithoutFailing checks that shots with a
 * shooter who is not a player reach the hit listeners without an error.
 */
package IxroDor.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.ServerTest;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Trident;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.Test;

/** Jobs 7, 8 and 11 of the abilities issue: a thrown trident and shot arrows. */
class ProjectileAbilitiesTest extends ServerTest {

    /**
     * Shared by holding() and the dispenser test; it is incremented before use, so the first spot
     * is at x 100.5.
     */
    private static int spot;

    /** Joins a player alone at x = 100 * n + 0.5 (z 0.5, facing +z) holding the item. */
    private static Player holding(String name, String item) {
        Player p = join(name);
        p.teleport(new Location(p.getWorld(), 100 * ++spot + 0.5, 64, 0.5));
        p.performCommand("getitem " + item);
        return p;
    }

    /** The projectile comes down dz blocks ahead of its shooter. */
    private static Location land(Projectile projectile, double dz) {
        // The projectile is moved dz blocks ahead of its shooter, and the hit event names the
        // block beneath it, as a hit on the ground would.
        projectile.teleport(((Player) projectile.getShooter()).getLocation().add(0, 0, dz));
        server.getPluginManager().callEvent(new ProjectileHitEvent(projectile, null, projectile.getLocation().add(0, -1, 0).getBlock()));
        return projectile.getLocation();
    }

    private static void hit(Trident trident, Player target) {
        server.getPluginManager().callEvent(new ProjectileHitEvent(trident, target, null));
    }

    private static Trident thrown(Player p) {
        Trident trident = p.launchProjectile(Trident.class);
        // A bare launched trident carries no item; setting the held stun trident on it is what
        // makes the hit count.
        trident.setItem(p.getInventory().getItem(0));
        return trident;
    }

    private static boolean stopped(Player p) {
        // A one-block move in X; if the event is cancelled, the player is held in place.
        PlayerMoveEvent move = new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(1, 0, 0));
        server.getPluginManager().callEvent(move);
        return move.isCancelled();
    }

    private static String actionBar(Player p) { return p.getActionBar().get(p.getActionBar().size() - 1); }

    @Test
    void stunTridentStopsTheMovesOfWhatItHitsForStunDuration() {
        Player p = holding("Poseidon", "stun_trident"), target = join("Target");
        hit(thrown(p), target);
        assertTrue(stopped(target));
        // The stun lasts 60 ticks: the target is still stopped at tick 59 and free at tick 60.
        server.tick(59);
        assertTrue(stopped(target));
        server.tick(1);
        assertFalse(stopped(target));
    }

    @Test
    void aStunTridentOnCooldownOrAPlainTridentStunsNothing() {
        Player p = holding("Triton", "stun_trident"), first = join("First"), second = join("Second");
        hit(thrown(p), first);
        // The second throw falls within the 10-second cooldown, so the second target can still
        // move.
        hit(thrown(p), second);
        assertTrue(actionBar(p).matches("Stun Trident cooldown: (10|9) sec"), actionBar(p));
        assertFalse(stopped(second));

        Player fisher = join("Fisher");
        // A trident with no item, thrown by another player, stuns nothing.
        hit(fisher.launchProjectile(Trident.class), second);
        assertFalse(stopped(second));
    }

    @Test
    void besiegerArrowsExplodeWhereTheyLandUsingOneGunpowder() {
        Player p = holding("Sapper", "besieger");
        // The two gunpowder go to slot 1, the first free slot after the bow in slot 0.
        p.getInventory().addItem(new ItemStack(Material.GUNPOWDER, 2));
        // The size checks below read this same list after the landings, so it has to reflect
        // explosions added later.
        List<Location> explosions = p.getWorld().getExplosions();
        int before = explosions.size();
        // Landing 12 blocks ahead makes one explosion at the arrow's z and uses one gunpowder,
        // leaving 1.
        Location landed = land(p.launchProjectile(Arrow.class), 12);
        assertEquals(before + 1, explosions.size());
        assertEquals(landed.getZ(), explosions.get(before).getZ());
        assertEquals(1, p.getInventory().getItem(1).getAmount());

        // The second arrow falls within the 3-second cooldown: no explosion, and the gunpowder
        // stays at 1.
        land(p.launchProjectile(Arrow.class), 12);
        assertTrue(actionBar(p).matches("Besieger cooldown: (3|2) sec"), actionBar(p));
        assertEquals(before + 1, explosions.size());
        assertEquals(1, p.getInventory().getItem(1).getAmount());
    }

    @Test
    void besiegerInTheOffhandWithAnEmptyMainHandLetsClicksThrough() {
        Player p = holding("Lefty", "besieger");
        p.getInventory().setItemInOffHand(p.getInventory().getItem(0));
        p.getInventory().setItem(0, null);
        // With the bow in the off hand, the event carries a null item; the test passes only if no
        // handler throws, which noErrors checks.
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null, EquipmentSlot.HAND));
    }

    @Test
    void besiegerWithoutGunpowderTellsThePlayerAndShootsAPlainArrowWithoutCooldown() {
        Player p = holding("Dud", "besieger");
        World w = p.getWorld();
        int before = w.getExplosions().size();
        // With no gunpowder, the action bar says so and nothing explodes.
        land(p.launchProjectile(Arrow.class), 12);
        assertEquals("You do not have any gunpowder", actionBar(p));
        assertEquals(before, w.getExplosions().size());

        p.getInventory().addItem(new ItemStack(Material.GUNPOWDER, 1));
        // With one gunpowder the next arrow explodes at once, so the dud started no cooldown, and
        // the last gunpowder is used up.
        land(p.launchProjectile(Arrow.class), 12);
        assertEquals(before + 1, w.getExplosions().size());
        assertFalse(p.getInventory().contains(Material.GUNPOWDER));
    }

    @Test
    void tricksterBowTeleportsASneakingShooterAndLeavesAnEffectCloudForAPlainShot() {
        Player p = holding("Loki", "trickster_bow");
        p.setSneaking(true);
        // A sneaking shot moves the shooter to the arrow's landing z and gives fire resistance for
        // 100 ticks and slow falling for 140.
        Location landed = land(p.launchProjectile(Arrow.class), 15);
        assertEquals(landed.getZ(), p.getLocation().getZ());
        assertEquals(100, p.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getDuration());
        assertEquals(140, p.getPotionEffect(PotionEffectType.SLOW_FALLING).getDuration());

        p.setSneaking(false);
        // A shot without sneaking leaves a cloud at the landing z with radius 3 and duration 160,
        // and its first effect lasts 100 ticks at amplifier 1.
        double z = land(p.launchProjectile(Arrow.class), 10).getZ();
        AreaEffectCloud cloud = (AreaEffectCloud) p.getWorld().getEntities().stream()
                .filter(e -> e instanceof AreaEffectCloud && e.getLocation().getZ() == z).findFirst().orElseThrow();
        assertEquals(3, cloud.getRadius());
        assertEquals(160, cloud.getDuration());
        PotionEffect effect = cloud.getCustomEffects().get(0);
        assertEquals(List.of(100, 1), List.of(effect.getDuration(), effect.getAmplifier()));
    }

    @Test
    void tricksterBowTeleportAndCloudCoolDownApart() {
        Player p = holding("Puck", "trickster_bow");
        p.setSneaking(true);
        land(p.launchProjectile(Arrow.class), 5);
        double z = p.getLocation().getZ();
        // The second sneaking shot falls within the 8-second teleport cooldown, so the shooter
        // stays at the z of the first landing.
        land(p.launchProjectile(Arrow.class), 5);
        assertTrue(actionBar(p).matches("Teleport Arrow cooldown: (8|7) sec"), actionBar(p));
        assertEquals(z, p.getLocation().getZ());

        p.setSneaking(false);
        // Clouds are counted first; two plain shots then add a single cloud, because the trick
        // cooldown is separate from the teleport one and only the first shot finds it free.
        long clouds = p.getWorld().getEntities().stream().filter(e -> e instanceof AreaEffectCloud).count();
        land(p.launchProjectile(Arrow.class), 5);
        land(p.launchProjectile(Arrow.class), 5);
        assertTrue(actionBar(p).matches("Trick Arrow cooldown: (10|9) sec"), actionBar(p));
        assertEquals(clouds + 1, p.getWorld().getEntities().stream().filter(e -> e instanceof AreaEffectCloud).count());
    }

    @Test
    void dispenserShotsHitWithoutFailing() {
        // A ProjectileSource that is neither a player nor an entity, as the shooter of a dispenser
        // shot would be.
        ProjectileSource dispenser = new ProjectileSource() {};
        Location at = new Location(server.getWorld("world"), 100 * ++spot + 0.5, 64, 0.5);
        for (Class<? extends Projectile> kind : List.of(Arrow.class, Fireball.class, Snowball.class)) {
            Projectile shot = at.getWorld().spawn(at, kind);
            shot.setShooter(dispenser);
            server.getPluginManager().callEvent(new ProjectileHitEvent(shot, null, at.clone().add(0, -1, 0).getBlock()));
            // Errors are checked for each kind in turn, so a failure names the projectile type.
            assertEquals(List.of(), server.getErrors(), kind.getSimpleName());
        }
    }
}
