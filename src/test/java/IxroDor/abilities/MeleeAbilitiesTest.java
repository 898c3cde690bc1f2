/*
 * Checks held weapons by firing events through the plugin manager, and holds the helpers the other
 * ability tests import: world(), call(), click() and assertBar(). holding() gives each player a
 * weapon in hotbar slot 0 at an x of its own. Zombies are then spawned close by, and the test
 * reads health, velocity, effects, lightning strikes, snowballs and the action bar.
 * LivingEntity.damage(amount, player) passes through the plugin's damage listeners, so the health
 * left shows what the weapon added. server.tick() runs scheduled tasks for effects that come late.
 */
package IxroDor.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.ServerTest;
import IxroDor.abilities.weapons.BerzerkerAxe;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Jobs 1, 6, 12, 14 and 17 of the abilities issue: the held weapons, through the listeners. */
class MeleeAbilitiesTest extends ServerTest {

    /** Joins a player at x (apart from the others), facing +Z, holding the item in the main hand. */
    static Player holding(String name, double x, String item) {
        Player p = join(name);
        p.teleport(new Location(world(), x, 64, 0.5));
        // The item lands in slot 0, which is the selected hotbar slot, so the player holds it in
        // the main hand.
        p.performCommand("getitem " + item);
        return p;
    }

    static World world() { return server.getWorld("world"); }

    static LivingEntity zombie(double x, double z) {
        return (LivingEntity) world().spawnEntity(new Location(world(), x, 64, z), EntityType.ZOMBIE);
    }

    static void call(Event e) { server.getPluginManager().callEvent(e); }

    /**
     * The main-hand item and HAND are passed, as they would be for a real main-hand click.
     */
    static void click(Player p, Action action) { call(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), EquipmentSlot.HAND)); }

    /** The last action bar tells the seconds left (the wall clock may have passed a second). */
    static void assertBar(Player p, String name, String what, int sec) {
        String bar = p.getActionBar().get(p.getActionBar().size() - 1);
        // Matching only the start lets an empty name accept any ability, which the dragon fang
        // check relies on.
        assertTrue(bar.startsWith(name) && (bar.endsWith(" " + what + ": " + sec + " sec") || bar.endsWith(" " + what + ": " + (sec - 1) + " sec")), bar);
    }

    @Test
    void thunderAxeHitStrikesLightningAndAddsDamageThenCoolsDown() {
        Player p = holding("Thor", 0.5, "thunder_axe");
        LivingEntity zombie = zombie(2.5, 0.5);
        // A 6-damage hit leaves 10 of 20 health, so the lightning and the ability add 4 more.
        zombie.damage(6, p);
        assertEquals(10, zombie.getHealth());
        assertEquals(1, world().getLightningStrikes().stream().filter(l -> l.getX() == 2.5).count());
        // The second hit falls within the cooldown: it deals just its own 6, taking 10 to 4, and
        // strikes no new lightning.
        zombie.damage(6, p);
        assertEquals(4, zombie.getHealth());
        assertEquals(1, world().getLightningStrikes().stream().filter(l -> l.getX() == 2.5).count());
        assertBar(p, "Thunder Axe", "cooldown", 3);
    }

    @Test
    void thunderAxeActsOnlyOnMeleeHitsWithTheAxeHeld() {
        Player p = holding("Zeus", 20.5, "thunder_axe");
        LivingEntity zombie = zombie(22.5, 0.5);
        // A projectile-cause hit by the player keeps its damage of 5, because only melee hits
        // count.
        EntityDamageByEntityEvent shot = new EntityDamageByEntityEvent(p, zombie, DamageCause.PROJECTILE, 5);
        call(shot);
        assertEquals(5, shot.getDamage());
        // Slot 1 is empty, so the melee hit below is made without the axe: 20 minus 5 leaves 15,
        // with no lightning and no cooldown.
        p.getInventory().setHeldItemSlot(1);
        zombie.damage(5, p);
        assertEquals(15, zombie.getHealth());
        assertTrue(world().getLightningStrikes().stream().noneMatch(l -> l.getX() == 22.5));
        assertNull(AbilityRegister.get("thunder_axe").getCooldowns().get(p.getUniqueId()));
    }

    @Test
    void cursedBladeHitWithersBlindsAndSlowsThenCoolsDown() {
        Player p = holding("Hexer", 40.5, "cursed_blade");
        LivingEntity first = zombie(42.5, 0.5), second = zombie(42.5, 2.5);
        first.damage(1, p);
        // Durations are in ticks: wither for 4 seconds, blindness for 3, and slowness II
        // (amplifier 1) for 4.
        assertEffect(first, PotionEffectType.WITHER, 80, 0);
        assertEffect(first, PotionEffectType.BLINDNESS, 60, 0);
        assertEffect(first, PotionEffectType.SLOW, 80, 1);
        second.damage(1, p);
        // The second zombie is hit within the 8-second cooldown and gets no effects.
        assertTrue(second.getActivePotionEffects().isEmpty());
        assertBar(p, "Cursed Blade", "cooldown", 8);
    }

    static void assertEffect(LivingEntity e, PotionEffectType type, int ticks, int amplifier) {
        // getPotionEffect returns null for a missing effect, so a missing effect fails here with a
        // NullPointerException instead of a message.
        PotionEffect effect = e.getPotionEffect(type);
        assertEquals(ticks, effect.getDuration(), type.name());
        assertEquals(amplifier, effect.getAmplifier(), type.name());
    }

    @Test
    void pushHammerSneakRightClickPushesThenDamagesHalfASecondLater() {
        Player p = holding("Smash", 60.5, "push_hammer");
        // near is 3 blocks away on X and far is 10; only near is pushed.
        LivingEntity near = zombie(63.5, 0.5), far = zombie(70.5, 0.5);
        // A right click without sneaking does nothing.
        click(p, Action.RIGHT_CLICK_AIR);
        assertEquals(0, near.getVelocity().length());
        p.setSneaking(true);
        click(p, Action.RIGHT_CLICK_AIR);
        // near is pushed 1.5 along +X, away from the user, and 1.5 up; the user and the far zombie
        // stay still.
        assertEquals(1.5, near.getVelocity().getX(), 1e-9);
        assertEquals(1.5, near.getVelocity().getY(), 1e-9);
        assertEquals(0, p.getVelocity().length());
        assertEquals(0, far.getVelocity().length());
        // The damage comes 10 ticks after the push: health is still 20 at tick 9 and 16 at tick
        // 10, and the far zombie and the user are spared.
        server.tick(9);
        assertEquals(20, near.getHealth());
        server.tick(1);
        assertEquals(16, near.getHealth());
        assertEquals(20, far.getHealth());
        assertEquals(20, p.getHealth());
        // A block click during the cooldown shows the 8-second bar, so both kinds of right click
        // trigger the ability.
        click(p, Action.RIGHT_CLICK_BLOCK);
        assertBar(p, "Push Hammer", "cooldown", 8);
    }

    @Test
    void pushHammerLiftsAnEntityStraightAboveTheUser() {
        Player p = holding("Thump", 160.5, "push_hammer");
        LivingEntity above = (LivingEntity) world().spawnEntity(new Location(world(), 160.5, 67, 0.5), EntityType.ZOMBIE);
        p.setSneaking(true);
        click(p, Action.RIGHT_CLICK_AIR);
        // The zombie 3 blocks straight above has no sideways offset, so its push is upward only:
        // 0, 1.5, 0.
        assertEquals("0.0,1.5,0.0", above.getVelocity().toString());
    }

    @Test
    void berzerkerAxeThrowsAndRagesWithTheOffhand() {
        Player p = holding("Ragnar", 80.5, "berzerker_axe");
        p.performCommand("getitem berzerker_offhand");
        // The offhand piece lands in slot 1 and is moved to the off hand, which the throw and the
        // rage need.
        p.getInventory().setItemInOffHand(p.getInventory().getItem(1));
        p.getInventory().setItem(1, null);
        p.setSneaking(true);
        click(p, Action.LEFT_CLICK_AIR);
        // The sneaking left click has thrown the axe as a snowball whose shooter is the player.
        Snowball axe = (Snowball) world().getEntities().stream().filter(e -> e instanceof Snowball s && s.getShooter() == p).findFirst().get();
        LivingEntity zombie = zombie(80.5, 5.5);
        // The hit deals 8, taking the zombie from 20 to 12, and removes the snowball from
        // axesThrown.
        call(new ProjectileHitEvent(axe, zombie, null));
        assertEquals(12, zombie.getHealth());
        assertFalse(BerzerkerAxe.axesThrown.contains(axe));
        // A second throw during the cooldown shows the 5-second bar.
        click(p, Action.LEFT_CLICK_AIR);
        assertBar(p, "Berzerker Axe", "cooldown", 5);

        p.setHealth(6);
        // At 6 health a move starts the rage; two moves still give a single attack-speed modifier,
        // along with speed II and strength I.
        walk(p);
        walk(p);
        assertEquals(1, bonuses(p));
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(0, p.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier());
        // Sixty ticks later the modifier is gone.
        server.tick(60);
        assertEquals(0, bonuses(p));
    }

    @Test
    void berzerkerAxeNeedsTheOffhandAndRagesOnlyBelowTheThreshold() {
        Player p = holding("Bjorn", 100.5, "berzerker_axe");
        p.setSneaking(true);
        // Without the offhand piece, the throw spawns no snowball and a move adds no modifier.
        click(p, Action.LEFT_CLICK_AIR);
        walk(p);
        assertTrue(world().getEntities().stream().noneMatch(e -> e instanceof Snowball s && s.getShooter() == p));
        assertEquals(0, bonuses(p));
        p.performCommand("getitem berzerker_offhand");
        p.getInventory().setItemInOffHand(p.getInventory().getItem(1));
        // With the offhand piece, a move at full health adds the modifier but gives no speed,
        // which comes only at low health.
        walk(p);
        assertEquals(1, bonuses(p));
        assertFalse(p.hasPotionEffect(PotionEffectType.SPEED));
    }

    static void walk(Player p) {
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0, 0.2)));
    }

    static long bonuses(Player p) {
        // Modifiers are counted by name, so a second copy of the same bonus would show as 2.
        return p.getAttribute(Attribute.GENERIC_ATTACK_SPEED).getModifiers().stream().filter(m -> m.getName().equals("ability.berzerker_axe")).count();
    }

    @Test
    void dragonFangSneakLeftClickTeleportsBehindTheEntityLookedAt() {
        Player p = holding("Fang", 120.5, "dragon_fang");
        zombie(120.5, 5.5);
        // Without sneaking, the click does not teleport.
        click(p, Action.LEFT_CLICK_AIR);
        assertEquals(0.5, p.getLocation().getZ());
        p.setSneaking(true);
        click(p, Action.LEFT_CLICK_AIR);
        // The player ends at z 3.5, two blocks short of the zombie at 5.5, one block up at y 65,
        // and still facing +Z.
        Location at = p.getLocation();
        assertEquals(120.5, at.getX(), 1e-9);
        assertEquals(65, at.getY(), 1e-9);
        assertEquals(3.5, at.getZ(), 1e-9);
        assertTrue(at.getDirection().getZ() > 0);
        p.teleport(new Location(world(), 120.5, 64, 0.5));
        // Back at the start, a second try during the cooldown leaves the player where they are.
        click(p, Action.LEFT_CLICK_AIR);
        assertEquals(0.5, p.getLocation().getZ());
        assertBar(p, "", "cooldown", 5); // its name shows as the code name "dragon_fang"
    }

    @Test
    void dragonFangHitSkipsPartyMembersAndBlockedSpots() {
        Player p = holding("Claw", 140.5, "dragon_fang"), friend = join("Talon");
        friend.teleport(new Location(world(), 140.5, 64, 4.5));
        p.performCommand("party invite Talon");
        friend.performCommand("party accept");
        p.setSneaking(true);
        // A sneaking hit on a party member does not teleport.
        friend.damage(1, p);
        assertEquals(0.5, p.getLocation().getZ());
        // The friend is sent far off so that it does not stand in the zombie part of the test.
        friend.teleport(new Location(world(), 500, 64, 500));
        LivingEntity zombie = zombie(140.5, 5.5);
        // Stone at 140, 65, 3 fills the landing spot at z 3.5 and y 65, so the hit does not
        // teleport.
        world().setType(140, 65, 3, Material.STONE);
        zombie.damage(1, p);
        assertEquals(0.5, p.getLocation().getZ());
        world().setType(140, 65, 3, Material.AIR);
        // With the block cleared, the same hit teleports; the refused attempts started no
        // cooldown, so nothing blocks it.
        zombie.damage(1, p);
        assertEquals(3.5, p.getLocation().getZ(), 1e-9);
    }
}
