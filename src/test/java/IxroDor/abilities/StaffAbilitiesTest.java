/*
 * Checks staffs, books and tools held in either hand by firing interact, move, drop, swap-hands,
 * block-break, target and projectile events. The tests then read blocks, particles, effects,
 * health and messages in the world. Walls, fire, frosted ice, stuns and teleport waits take time,
 * so they are stepped with server.tick, which runs the plugin's scheduled tasks. Each player
 * stands 100 blocks from the last through the spot counter, at y 64 over stone at y 63, so blocks
 * placed at y 64 and 65 sit at foot and head height. One test rewrites items/ice_book.yml and
 * registers a new IceBook, then puts both back in a finally block so later tests see them as
 * before.
 */
package IxroDor.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.ServerTest;
import IxroDor.abilities.weapons.IceBook;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ShulkerBullet;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Jobs 5, 9, 10, 13, 16 and 18 of the abilities issue: staffs, books and tools used in place. */
class StaffAbilitiesTest extends ServerTest {

    /**
     * Incremented before use in holding(), so the first player stands at x 100.5.
     */
    private static int spot;

    /** Joins a player alone at x = 100n + 0.5, z 0.5, facing +z, with the item in the main or off hand. */
    private static Player holding(String name, String item, boolean offHand) {
        Player p = join(name);
        p.teleport(new Location(p.getWorld(), 100 * ++spot + 0.5, 64, 0.5));
        p.performCommand("getitem " + item);
        if (offHand) {
            // For off-hand items, the stack leaves slot 0, so the main hand is empty and click()
            // passes an empty main-hand item.
            p.getEquipment().setItemInOffHand(p.getInventory().getItem(0));
            p.getInventory().clear(0);
        }
        return p;
    }

    private static <T extends Event> T call(T event) {
        // The event is returned so that callers can read isCancelled once the handlers have run.
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static void click(Player p, Action action, boolean sneaking) {
        // Sneaking is set before the event because the abilities choose between their variants by
        // it.
        p.setSneaking(sneaking);
        call(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
    }

    private static PlayerMoveEvent move(Player p, double dx) {
        return call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(dx, 0, 0)));
    }

    private static LivingEntity spawn(Player p, EntityType type, double dz) {
        return (LivingEntity) p.getWorld().spawnEntity(p.getLocation().add(0, 0, dz), type);
    }

    private static <T extends Projectile> T shotBy(Player p, Class<T> kind) {
        // Takes the first projectile of the kind shot by this player, or fails with the kind's
        // name when there is none.
        for (Entity e : p.getWorld().getEntities())
            if (kind.isInstance(e) && kind.cast(e).getShooter() == p)
                return kind.cast(e);
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The last action bar reads the cooldown (a second may have passed since it was set). */
    private static void assertCooldown(Player p, String label, int seconds) {
        String bar = p.getActionBar().get(p.getActionBar().size() - 1);
        // The whole bar must match, unlike MeleeAbilitiesTest.assertBar, which checks only its
        // start and end.
        assertTrue(bar.equals(label + " cooldown: " + seconds + " sec") || bar.equals(label + " cooldown: " + (seconds - 1) + " sec"), bar);
    }

    @Test
    void shieldWallRaisesDirtInFreeSpaceOnlyAndTakesItDownAfterWallDuration() {
        Player p = holding("Mason", "shield_wall", true);
        World w = p.getWorld();
        int x = p.getLocation().getBlockX();
        // Obsidian one block to the side, inside the wall's span, checks that solid blocks are
        // kept.
        w.setType(x + 1, 64, 1, Material.OBSIDIAN);
        // Without sneaking, no wall is raised.
        click(p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(Material.AIR, w.getType(x, 64, 1));

        click(p, Action.RIGHT_CLICK_AIR, true);
        // Dirt fills z 1, one block ahead; the block at x and y 64 and the block at x - 2 and y 66
        // both belong to the wall.
        assertEquals(List.of(Material.DIRT, Material.DIRT), List.of(w.getType(x, 64, 1), w.getType(x - 2, 66, 1)));
        // The obsidian stays and the stone below stays, so only open space is filled.
        assertEquals(Material.OBSIDIAN, w.getType(x + 1, 64, 1));
        assertEquals(Material.STONE, w.getType(x, 63, 1));
        // The wall stands 100 ticks: still dirt at tick 99, air at tick 100, and the obsidian and
        // stone are untouched.
        server.tick(99);
        assertEquals(Material.DIRT, w.getType(x, 64, 1));
        server.tick(1);
        assertEquals(Material.AIR, w.getType(x, 64, 1));
        assertEquals(Material.OBSIDIAN, w.getType(x + 1, 64, 1));
        assertEquals(Material.STONE, w.getType(x, 63, 1));

        // The third sneaking click falls within the 10-second cooldown and raises nothing.
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertCooldown(p, "Shield Wall", 10);
        assertEquals(Material.AIR, w.getType(x, 64, 1));
    }

    @Test
    void fireStaffFireballExplodesAndLinesAndRingsOfFireBurnOutAfterFireDuration() {
        Player p = holding("Pyro", "fire_staff", false);
        World w = p.getWorld();
        int x = p.getLocation().getBlockX(), explosions = w.getExplosions().size();
        click(p, Action.LEFT_CLICK_AIR, true);
        // A sneaking left click has shot a fireball; its hit on the block at z 9 makes one
        // explosion.
        call(new ProjectileHitEvent(shotBy(p, Fireball.class), null, w.getBlockAt(x, 63, 9)));
        assertEquals(explosions + 1, w.getExplosions().size());

        // Cooldowns are cleared so that the fireball's cooldown does not block the next click.
        AbilityRegister.get("fire_staff").getCooldowns().clear();
        // A right click without sneaking sets fire on z 1 to 8 straight ahead at y 64 and 65, over
        // the stone, and stops before z 9.
        click(p, Action.RIGHT_CLICK_AIR, false);
        for (int z = 1; z <= 8; z++)
            assertEquals(List.of(Material.STONE, Material.FIRE, Material.FIRE), List.of(w.getType(x, 63, z), w.getType(x, 64, z), w.getType(x, 65, z)));
        assertEquals(Material.AIR, w.getType(x, 64, 9));
        // After 100 ticks the fire is out.
        server.tick(100);
        assertEquals(Material.AIR, w.getType(x, 64, 1));

        AbilityRegister.get("fire_staff").getCooldowns().clear();
        // A sneaking right click makes a ring: fire at z 3 and z 5, but none at z 1 next to the
        // user.
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(Material.FIRE, w.getType(x, 64, 3));
        assertEquals(Material.FIRE, w.getType(x, 64, 5));
        assertEquals(Material.AIR, w.getType(x, 64, 1));
        server.tick(100);
        assertEquals(Material.AIR, w.getType(x, 64, 3));
    }

    @Test
    void fireballsOnCooldownAndFromOtherShootersDoNotExplode() {
        Player p = holding("Ghast", "fire_staff", false);
        World w = p.getWorld();
        click(p, Action.LEFT_CLICK_AIR, true);
        // The second click falls within the 5-second cooldown, so there is still just one
        // fireball.
        click(p, Action.LEFT_CLICK_AIR, true);
        assertCooldown(p, "Fireball", 5);
        assertEquals(1, w.getEntities().stream().filter(e -> e instanceof Fireball f && f.getShooter() == p).count());

        int explosions = w.getExplosions().size();
        // A fireball spawned by hand with p as its shooter was never fired by the staff, so its
        // hit makes no explosion.
        Fireball stray = w.spawn(p.getLocation(), Fireball.class);
        stray.setShooter(p);
        call(new ProjectileHitEvent(stray, null, w.getBlockAt(0, 63, 0)));
        assertEquals(explosions, w.getExplosions().size());
    }

    @Test
    void druidStaffBoostsAndRegeneratesItsPartyInRangeAndHealsTheCaster() {
        Player druid = holding("Druid", "druid_staff", false), ally = join("Ally"), stranger = join("Stranger");
        // The ally and the stranger are both 5 blocks away, one on x and one on z, so only party
        // membership tells them apart.
        ally.teleport(druid.getLocation().add(5, 0, 0));
        stranger.teleport(druid.getLocation().add(0, 0, 5));
        druid.performCommand("party invite Ally");
        ally.performCommand("party accept");
        Ability staff = AbilityRegister.get("druid_staff");

        // A sneaking left click gives health boost II to the druid and the ally, but not to the
        // stranger.
        click(druid, Action.LEFT_CLICK_AIR, true);
        for (Player p : List.of(druid, ally))
            assertEquals(1, p.getPotionEffect(PotionEffectType.HEALTH_BOOST).getAmplifier());
        assertFalse(stranger.hasPotionEffect(PotionEffectType.HEALTH_BOOST));
        click(druid, Action.LEFT_CLICK_AIR, true);
        assertCooldown(druid, "Health Boost", 30);

        staff.getCooldowns().clear();
        // A sneaking right click gives 100 ticks of regeneration to the druid and the ally.
        click(druid, Action.RIGHT_CLICK_AIR, true);
        for (Player p : List.of(druid, ally))
            assertEquals(100, p.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        assertFalse(stranger.hasPotionEffect(PotionEffectType.REGENERATION));

        staff.getCooldowns().clear();
        druid.setHealth(10);
        ally.setHealth(10);
        // A right click without sneaking heals only the caster, from 10 to 14; the ally stays at
        // 10.
        click(druid, Action.RIGHT_CLICK_AIR, false);
        assertEquals(List.of(14.0, 10.0), List.of(druid.getHealth(), ally.getHealth()));
    }

    @Test
    void iceBookBlastDamagesAndFreezesAndWalkingFreezesWaterForAWhile() {
        Player p = holding("Frost", "ice_book", true);
        LivingEntity zombie = spawn(p, EntityType.ZOMBIE, 6);
        // A sneaking right click with the book in the off hand fires a snowball with no gravity.
        click(p, Action.RIGHT_CLICK_AIR, true);
        Snowball ball = shotBy(p, Snowball.class);
        assertFalse(ball.hasGravity());
        // The hit deals 6, taking the zombie from 20 to 14, sets 200 freeze ticks and removes the
        // ball.
        call(new ProjectileHitEvent(ball, zombie, null));
        assertEquals(14, zombie.getHealth());
        assertEquals(200, zombie.getFreezeTicks());
        assertTrue(ball.isDead());
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertCooldown(p, "Ice Blast", 5);

        World w = p.getWorld();
        int x = p.getLocation().getBlockX();
        // Water at x + 2 and z 2 lies within reach of the walk, and water at x + 3 and z 0 does
        // not.
        w.setType(x + 2, 63, 2, Material.WATER);
        w.setType(x + 3, 63, 0, Material.WATER);
        // A zero-length move still fires the move listeners.
        move(p, 0);
        assertEquals(Material.FROSTED_ICE, w.getType(x + 2, 63, 2));
        assertEquals(Material.WATER, w.getType(x + 3, 63, 0));
        // After 100 ticks the frosted ice is water again.
        server.tick(100);
        assertEquals(Material.WATER, w.getType(x + 2, 63, 2));
    }

    @Test
    void iceShieldAbsorbsHitsUntilSpentAndAlwaysStopsArrows() {
        Player p = holding("Glacier", "ice_book", true);
        LivingEntity zombie = spawn(p, EntityType.ZOMBIE, 1);
        p.setSneaking(true);
        // A sneaking swap with the book in the off hand raises the shield; the event is cancelled,
        // so the book stays where it is.
        assertTrue(call(new PlayerSwapHandItemsEvent(p)).isCancelled());
        // A 4-damage melee hit is absorbed in full and freezes the attacker for 200 ticks.
        p.damage(4, zombie);
        assertEquals(20, p.getHealth());
        assertEquals(200, zombie.getFreezeTicks());
        // An arrow's 5 is stopped whole and takes nothing from the shield.
        p.damage(5, zombie.launchProjectile(Arrow.class));
        assertEquals(20, p.getHealth());
        // The shield holds 10 in all: 4 from the first hit and 6 of these 8, so 2 gets through;
        // after that it is spent and the next 2 lands in full.
        p.damage(8, zombie);
        assertEquals(18, p.getHealth());
        p.damage(2, zombie);
        assertEquals(16, p.getHealth());

        // Raising it again falls within the 15-second cooldown, though the swap is still
        // cancelled.
        assertTrue(call(new PlayerSwapHandItemsEvent(p)).isCancelled());
        assertCooldown(p, "Ice Shield", 15);
        p.damage(2, zombie);
        assertEquals(14, p.getHealth());

        Player other = holding("Sleet", "ice_book", true);
        other.setSneaking(true);
        call(new PlayerSwapHandItemsEvent(other));
        // Another player's shield does not cover p, whose health falls from 14 to 12.
        p.damage(2, zombie);
        assertEquals(12, p.getHealth());
    }

    @Test
    void iceBookFreezesNoWaterWhenFreezeWaterIsFalse() throws IOException {
        Path file = plugin.getDataFolder().toPath().resolve("items/ice_book.yml");
        String yml = Files.readString(file);
        Ability book = AbilityRegister.get("ice_book");
        // The text replace needs the file to contain freeze_water: true, and a new IceBook is
        // built so that the changed value is read.
        Files.writeString(file, yml.replace("freeze_water: true", "freeze_water: false"));
        AbilityRegister.add("ice_book", new IceBook("ice_book"));
        try {
            Player p = holding("Thaw", "ice_book", true);
            int x = p.getLocation().getBlockX();
            p.getWorld().setType(x + 1, 63, 1, Material.WATER);
            move(p, 0);
            assertEquals(Material.WATER, p.getWorld().getType(x + 1, 63, 1));
        } finally {
            Files.writeString(file, yml);
            AbilityRegister.add("ice_book", book);
        }
    }

    /** Breaks the block at the player's x, that height and z 0 so many times; what dropped there. */
    private static List<Material> drops(Player p, Material block, int y, int times) {
        World w = p.getWorld();
        int x = p.getLocation().getBlockX();
        // The block is set once; only break events are fired, so it stays in place for each
        // repeated break.
        w.setType(x, y, 0, block);
        for (int i = 0; i < times; i++)
            call(new BlockBreakEvent(w.getBlockAt(x, y, 0), p));
        // Collects the items lying at the player's x and height y, whatever dropped them.
        return w.getEntities().stream().filter(e -> e instanceof Item && e.getLocation().getBlockX() == x && e.getLocation().getBlockY() == y)
                .map(e -> ((Item) e).getItemStack().getType()).toList();
    }

    @Test
    void ancientPickaxeDropsOresFortunePlusOneTimes() {
        Player p = holding("Miner", "ancient_pickaxe", false);
        // Diamond ore drops three diamonds, which is fortune plus one with a fortune of 2.
        assertEquals(List.of(Material.DIAMOND, Material.DIAMOND, Material.DIAMOND), drops(p, Material.DIAMOND_ORE, 10, 1));
    }

    @Test
    void ancientPickaxeFindsOresInStoneBelowTheConfiguredHeightOnly() {
        Player p = holding("Digger", "ancient_pickaxe", false);
        // overworld_chance 5 (%) of 400 breaks: about 20
        int below = drops(p, Material.STONE, 16, 400).size();
        // The bounds of 0 and 60 allow for chance around that expected count.
        assertTrue(below > 0 && below < 60, below + " bonus ores");
        // Stone at y 17 is above the limit, and dirt is the wrong block, so neither gives any
        // bonus.
        assertEquals(List.of(), drops(p, Material.STONE, 17, 400));
        assertEquals(List.of(), drops(p, Material.DIRT, 10, 400));
        // Once the pickaxe is cleared from slot 0, breaking stone gives nothing.
        p.getInventory().clear(0);
        assertEquals(List.of(), drops(p, Material.STONE, 5, 400));
    }

    @Test
    void endStaffFiresAShulkerBulletAtTheEntityLookedAtAndShulkersSpareItsHolder() {
        Player p = holding("Ender", "end_staff", false);
        // A zombie behind the player at z -4 must not be the one chosen.
        spawn(p, EntityType.ZOMBIE, -4);
        LivingEntity ahead = spawn(p, EntityType.ZOMBIE, 8);
        click(p, Action.LEFT_CLICK_AIR, true);
        assertSame(ahead, shotBy(p, ShulkerBullet.class).getTarget());
        click(p, Action.LEFT_CLICK_AIR, true);
        assertCooldown(p, "Shulker Bullet", 5);

        LivingEntity shulker = spawn(p, EntityType.SHULKER, 3);
        // A shulker's target event on the holder is cancelled; once the staff is gone, it is no
        // longer cancelled.
        assertTrue(call(new EntityTargetLivingEntityEvent(shulker, p)).isCancelled());
        p.getInventory().clear(0);
        assertFalse(call(new EntityTargetLivingEntityEvent(shulker, p)).isCancelled());
    }

    @Test
    void endStaffSavesTheSpotAfterStandingStillAndReturnsThereUnlessMovedToAnotherBlock() {
        Player p = holding("Walker", "end_staff", false);
        Location home = p.getLocation();
        p.setSneaking(true);
        // A sneaking drop of the staff is cancelled and starts saving the spot; the dropped Item
        // entity exists only to build the event.
        PlayerDropItemEvent drop = call(new PlayerDropItemEvent(p, p.getWorld().dropItem(home, p.getInventory().getItem(0))));
        assertTrue(drop.isCancelled());
        // A full-block move during the 60-tick wait makes the save fail with this message.
        move(p, 1);
        server.tick(60);
        assertEquals("Could not set teleport target.  Don't move!", p.getReceivedMessages().get(p.getReceivedMessages().size() - 1));

        call(new PlayerDropItemEvent(p, p.getWorld().dropItem(home, p.getInventory().getItem(0))));
        // A move of 0.3 stays within the same block, so the save succeeds.
        move(p, 0.3);
        server.tick(60);
        assertTrue(p.getReceivedMessages().contains("Target set!"));

        p.teleport(home.clone().add(20, 0, 0));
        // A sneaking right click 20 blocks away starts the return, and a full-block move during
        // the wait cancels it.
        click(p, Action.RIGHT_CLICK_AIR, true);
        move(p, 1);
        server.tick(60);
        assertEquals("Could not teleport.  Don't move!", p.getReceivedMessages().get(p.getReceivedMessages().size() - 1));
        assertEquals(home.getX() + 20, p.getLocation().getX());

        // With no move, the teleport lands after exactly 60 ticks: still away at tick 59 and home
        // at tick 60.
        click(p, Action.RIGHT_CLICK_AIR, true);
        server.tick(59);
        assertEquals(home.getX() + 20, p.getLocation().getX());
        server.tick(1);
        assertEquals(home.getX(), p.getLocation().getX());
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertCooldown(p, "Ender Teleport", 20);
    }

    @Test
    void endStaffClickedTwiceWhileWaitingStillStaysWhenMoved() {
        Player p = holding("Twice", "end_staff", false);
        Location home = p.getLocation();
        p.setSneaking(true);
        call(new PlayerDropItemEvent(p, p.getWorld().dropItem(home, p.getInventory().getItem(0))));
        server.tick(60);
        p.teleport(home.clone().add(20, 0, 0));
        click(p, Action.RIGHT_CLICK_AIR, true);
        // A second click during the wait must not start a return that ignores the later move.
        click(p, Action.RIGHT_CLICK_AIR, true);
        move(p, 1);
        server.tick(60);
        assertEquals(home.getX() + 20, p.getLocation().getX());
    }

    @Test
    void endStaffSetTargetHelixDrawsItsStrandsOnceDownToTheGround() {
        Player p = holding("Spiral", "end_staff", false);
        p.setSneaking(true);
        // Ticking 200 first lets running particle tasks finish before the count is read.
        server.tick(200);
        int before = p.getWorld().getParticles().getOrDefault(Particle.REDSTONE, 0);
        call(new PlayerDropItemEvent(p, p.getWorld().dropItem(p.getLocation(), p.getInventory().getItem(0))));
        server.tick(60);
        // 36 steps of 0.07 from 2.5 down to 0, one particle for each of the two strands
        assertEquals(before + 72, p.getWorld().getParticles().get(Particle.REDSTONE));
    }

    @Test
    void endStaffGivesJumpBoostAndSpeedInTheEndOnly() {
        Player p = holding("Voyager", "end_staff", false);
        // In the overworld, a move gives no jump boost.
        move(p, 0);
        assertFalse(p.hasPotionEffect(PotionEffectType.JUMP));
        // In a THE_END world the next move gives jump boost II and speed II.
        p.teleport(new Location(server.addWorld("the_end", World.Environment.THE_END), 0.5, 64, 0.5));
        move(p, 0);
        assertEquals(1, p.getPotionEffect(PotionEffectType.JUMP).getAmplifier());
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    @Test
    void shieldWallStandsAheadWhenLookingDownAndItsEffectsPlayAtItsBlocks() {
        Player p = holding("Bastion", "shield_wall", true);
        World w = p.getWorld();
        int x = p.getLocation().getBlockX(), effects = w.getEffects().size();
        // Pitch 80 looks almost straight down, yet the wall still stands at z 1 ahead and not in
        // the player's own block at z 0.
        p.teleport(new Location(w, x + 0.5, 64, 0.5, 0, 80));
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(List.of(Material.DIRT, Material.DIRT, Material.AIR), List.of(w.getType(x - 2, 66, 1), w.getType(x + 2, 64, 1), w.getType(x, 64, 0)));
        // Each effect played since the click must sit on a dirt block of the wall.
        List<Location> played = w.getEffects().subList(effects, w.getEffects().size());
        for (Location l : played)
            assertEquals(Material.DIRT, w.getType(l.getBlockX(), l.getBlockY(), l.getBlockZ()), l.toString());
    }

    @Test
    void fireStaffRingGoesOnPastAWall() {
        Player p = holding("Kindler", "fire_staff", false);
        World w = p.getWorld();
        int x = p.getLocation().getBlockX();
        // A stone wall two blocks high at z 3 blocks the ring ahead, and the ring still burns at z
        // -3 on the other side.
        w.setType(x, 64, 3, Material.STONE);
        w.setType(x, 65, 3, Material.STONE);
        click(p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(Material.FIRE, w.getType(x, 64, -3));
    }
}
