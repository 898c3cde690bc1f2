/*
 * Checks worn armor pieces by firing Bukkit events through the plugin manager and then reading the
 * player, the world and the ability register. wearing() gives each piece with the getitem command
 * and moves it into an equipment slot. Each test uses its own x, so bats, mobs and drops stay
 * apart. call(), world() and assertBar() come from MeleeAbilitiesTest. Cooldowns, durations and
 * DraculasArmor.morphedPlayers are shared by every test in the class, so a test that uses an
 * ability again on the same player clears the cooldowns itself. A jump is a PlayerMoveEvent half a
 * block up, made while sneaking.
 */
package IxroDor.abilities;

import static IxroDor.abilities.MeleeAbilitiesTest.assertBar;
import static IxroDor.abilities.MeleeAbilitiesTest.call;
import static IxroDor.abilities.MeleeAbilitiesTest.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.ServerTest;
import IxroDor.abilities.armorPieces.DraculasArmor;
import IxroDor.items.ItemRegister;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Jobs 2, 3, 4 and 15 of the abilities issue: the worn pieces, through the listeners. */
class ArmorAbilitiesTest extends ServerTest {

    /** Joins a player at x (apart from the others), facing +Z, wearing the item in the slot. */
    static Player wearing(String name, double x, String item, EquipmentSlot slot) {
        Player p = join(name);
        p.teleport(new Location(world(), x, 64, 0.5));
        // The command puts the item in hotbar slot 0, because a newly joined player's inventory is
        // empty.
        p.performCommand("getitem " + item);
        p.getEquipment().setItem(slot, p.getInventory().getItem(0));
        // Clearing slot 0 leaves the worn copy as the only copy, so later checks on armor slots
        // see only what the abilities removed or gave back.
        p.getInventory().setItem(0, null);
        return p;
    }

    /** A sneaking jump of half a block from where the player stands. */
    static void jump(Player p) {
        // Sneaking is set before the event because the leap and morph handlers read it from the
        // player while the event is handled.
        p.setSneaking(true);
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0.5, 0)));
    }

    @Test
    void bootsOfLeapingSneakJumpLeapsThenCoolsDownAndFallDamageIsCancelled() {
        Player p = wearing("Hopper", 0.5, "boots_leaping", EquipmentSlot.FEET);
        jump(p);
        // The leap follows the facing direction: facing +Z gives 0 on X, 1.5 forward on Z and 1.5
        // up.
        assertEquals(0, p.getVelocity().getX(), 1e-9);
        assertEquals(1.5, p.getVelocity().getY(), 1e-9);
        assertEquals(1.5, p.getVelocity().getZ(), 1e-9);
        // Velocity is reset so the second jump, made during the cooldown, can be seen to add
        // nothing.
        p.setVelocity(new Vector());
        jump(p);
        assertEquals(0, p.getVelocity().length());
        assertBar(p, "Boots of Leaping", "cooldown", 3);
        // A fall of 5 is cancelled in full while the boots are worn, but plain damage still lands:
        // 20 minus 2 leaves 18.
        EntityDamageEvent fall = new EntityDamageEvent(p, DamageCause.FALL, 5);
        call(fall);
        assertTrue(fall.isCancelled());
        p.damage(2);
        assertEquals(18, p.getHealth());
        p.getEquipment().setBoots(null); // the ability itself, on cooldown, with no boots
        // Calling the ability directly, with the cooldown running and no boots, must return
        // without throwing.
        AbilityRegister.get("boots_leaping").activeAbility(p, new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0.5, 0)));
    }

    @Test
    void bootsOfLeapingLeapOnlyFromTheGroundWhileSneaking() {
        Player p = wearing("Skipper", 20.5, "boots_leaping", EquipmentSlot.FEET);
        // Without sneaking, the same half-block rise neither leaps nor starts a cooldown.
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0.5, 0)));
        // At y 70 the player is in the air, so even a sneaking jump is refused.
        p.teleport(new Location(world(), 20.5, 70, 0.5));
        jump(p);
        assertEquals(0, p.getVelocity().length());
        // A refused leap writes no cooldown entry for the player.
        assertNull(AbilityRegister.get("boots_leaping").getCooldowns().get(p.getUniqueId()));
    }

    @Test
    void tricksterChestplateSneakHidesThePlayerAndUnsneakGivesAllBack() {
        Player p = wearing("Loki", 40.5, "trickster_chestplate", EquipmentSlot.CHEST);
        // The helmet and the speed effect are extra state that sneaking must hide and unsneaking
        // must restore.
        p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
        p.setWalkSpeed(0.3f);
        // The event is fired before setSneaking, the order Bukkit uses, so the handler finds the
        // new state in the event and not yet on the player.
        call(new PlayerToggleSneakEvent(p, true));
        p.setSneaking(true);
        assertNull(p.getInventory().getChestplate());
        assertNull(p.getInventory().getHelmet());
        assertTrue(p.isInvisible());
        PotionEffect speed = p.getPotionEffect(PotionEffectType.SPEED);
        // Speed keeps its amplifier of 1 but shows no particles, so nothing visible gives the
        // hidden player away.
        assertFalse(speed.hasParticles());
        assertEquals(1, speed.getAmplifier());
        call(new PlayerToggleSneakEvent(p, false));
        p.setSneaking(false);
        assertEquals(ItemRegister.get("trickster_chestplate"), p.getInventory().getChestplate());
        assertEquals(Material.IRON_HELMET, p.getInventory().getHelmet().getType());
        assertFalse(p.isInvisible());
        // Walk speed comes back as the default 0.2, not the 0.3 set before the sneak.
        assertEquals(0.2f, p.getWalkSpeed());
    }

    @Test
    void tricksterWhoQuitsWhileSneakingGetsTheArmorBackOnJoin() {
        Player p = wearing("Puck", 60.5, "trickster_chestplate", EquipmentSlot.CHEST);
        call(new PlayerToggleSneakEvent(p, true));
        // The player quits while still hidden, with the chestplate taken off.
        server.quit(p);
        server.addPlayer("Puck");
        // The check reads p, so rejoining under the same name must give back the same player
        // object with its chestplate on.
        assertEquals(ItemRegister.get("trickster_chestplate"), p.getInventory().getChestplate());
    }

    @Test
    void necromancerCrownKeepsPlainUndeadOffAndKillsGiveTheirEggs() {
        Player p = wearing("Necro", 80.5, "necromancer_crown", EquipmentSlot.HEAD);
        // Four plain undead kinds each have their targeting of the wearer cancelled; the type name
        // labels any failure.
        for (EntityType type : new EntityType[] {EntityType.ZOMBIE, EntityType.SKELETON, EntityType.HUSK, EntityType.STRAY})
            assertTrue(target(spawn(type), p), type.name());
        // Sixty husks killed by the wearer give some eggs but fewer than one per kill, so the drop
        // is left to chance; the bounds 0 and 60 allow any rate in between.
        for (int i = 0; i < 60; i++)
            spawn(EntityType.HUSK).damage(100, p);
        // Eggs are summed over every stack, because they may be spread over several slots.
        int eggs = Arrays.stream(p.getInventory().getContents()).filter(s -> s != null && s.getType() == Material.HUSK_SPAWN_EGG).mapToInt(ItemStack::getAmount).sum();
        assertTrue(eggs > 0 && eggs < 60, "husk eggs " + eggs);
        assertFalse(p.getInventory().contains(Material.ZOMBIE_SPAWN_EGG));
    }

    @Test
    void necromancerCrownLetsNamedAndOtherMobsTarget() {
        Player p = wearing("Lich", 100.5, "necromancer_crown", EquipmentSlot.HEAD);
        LivingEntity named = spawn(EntityType.ZOMBIE);
        // A custom name makes the crown leave this zombie alone, so its target event stays
        // uncancelled, like the horse's.
        named.setCustomName("Bob");
        assertFalse(target(named, p));
        assertFalse(target(spawn(EntityType.HORSE), p));
    }

    static LivingEntity spawn(EntityType type) {
        // Every mob spawns at the same spot, and the events built from it name the player
        // directly, so distance from the wearer plays no part.
        return (LivingEntity) world().spawnEntity(new Location(world(), 0.5, 64, 10.5), type);
    }

    /** True when the mob's targeting of the player was cancelled. */
    static boolean target(LivingEntity mob, Player p) {
        // Each call builds a new event, so a cancellation from an earlier check cannot carry over.
        EntityTargetLivingEntityEvent e = new EntityTargetLivingEntityEvent(mob, p);
        call(e);
        return e.isCancelled();
    }

    static Entity morph(Player p) {
        jump(p);
        // Returns the bat, or null when the morph was refused.
        return DraculasArmor.morphedPlayers.get(p.getUniqueId());
    }

    @Test
    void draculasArmorSneakJumpTurnsIntoABatUntilLanding() {
        Player p = wearing("Vlad", 120.5, "draculas_armor", EquipmentSlot.CHEST);
        Entity bat = morph(p);
        assertEquals(EntityType.BAT, bat.getType());
        assertEquals("Vlad", bat.getCustomName());
        assertTrue(p.hasPotionEffect(PotionEffectType.INVISIBILITY));
        // While a bat, the player flies, cannot be hurt and is hidden, and the chestplate is taken
        // off to be given back later.
        assertTrue(p.isFlying() && p.isInvulnerable());
        assertNull(p.getInventory().getChestplate());
        // A daytime morph lasts 10 seconds; the next test shows 30 at night.
        assertBar(p, "Dracula's Armor", "time left", 10);
        p.teleport(new Location(world(), 120.5, 70, 0.5));
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0, 0.2)));
        // A move in the air carries the bat along: a player moving at y 70 leaves the bat at 69.6,
        // 0.4 lower.
        assertEquals(69.6, bat.getLocation().getY(), 1e-9);
        // Once the player stops flying, a downward move counts as landing; it kills the bat and
        // undoes each change the morph made.
        p.setFlying(false);
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, -0.2, 0)));
        assertTrue(bat.isDead());
        assertFalse(p.hasPotionEffect(PotionEffectType.INVISIBILITY) || p.isInvulnerable());
        assertEquals(ItemRegister.get("draculas_armor"), p.getInventory().getChestplate());
        p.teleport(new Location(world(), 120.5, 64, 0.5));
        // Morphing again at once is refused, and the bar shows a cooldown of about 20 seconds.
        morph(p);
        assertFalse(DraculasArmor.morphedPlayers.containsKey(p.getUniqueId()));
        assertBar(p, "Dracula's Armor", "cooldown", 20);
    }

    @Test
    void draculasArmorMorphEndsAtNightsEndThroughAPortalAndWhenTheBatDies() {
        // Time 18000 is night, when the morph lasts 30 seconds.
        world().setTime(18000);
        Player p = wearing("Nosferatu", 140.5, "draculas_armor", EquipmentSlot.CHEST);
        Entity bat = morph(p);
        assertBar(p, "Dracula's Armor", "time left", 30);
        world().setTime(0);
        // Going back to day and moving the stored end time one second into the past makes the next
        // move find the morph over.
        AbilityRegister.get("draculas_armor").getDurations().put(p.getUniqueId(), System.currentTimeMillis() / 1000 - 1);
        call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0, 0.2)));
        assertTrue(bat.isDead());

        // Cooldowns are cleared between the three endings, so each new morph can start on the same
        // player.
        AbilityRegister.get("draculas_armor").getCooldowns().clear();
        bat = morph(p);
        // A portal trip ends the morph and gives the chestplate back.
        call(new PlayerPortalEvent(p));
        assertTrue(bat.isDead());
        assertEquals(ItemRegister.get("draculas_armor"), p.getInventory().getChestplate());

        AbilityRegister.get("draculas_armor").getCooldowns().clear();
        bat = morph(p);
        ((LivingEntity) bat).damage(30);
        assertFalse(DraculasArmor.morphedPlayers.containsKey(p.getUniqueId()));
        assertEquals(8, p.getHealth());
        assertEquals(ItemRegister.get("draculas_armor"), p.getInventory().getChestplate());
    }

    @Test
    void draculasBatWhoIsKickedComesBackWithTheArmorAndWithoutTheBat() {
        Player p = wearing("Orlok", 160.5, "draculas_armor", EquipmentSlot.CHEST);
        Entity bat = morph(p);
        p.kickPlayer("bye"); // PlayerKickEvent, then PlayerQuitEvent
        // The kick alone removes the bat.
        assertTrue(bat.isDead());
        // Only the copy kept on quit is given back on join.
        p.getInventory().clear();
        server.addPlayer("Orlok");
        assertEquals(ItemRegister.get("draculas_armor"), p.getInventory().getChestplate());
        // The invulnerability from the morph does not carry over to the rejoin.
        assertFalse(p.isInvulnerable());
    }

    @Test
    void draculasArmorCannotMorphInTheNetherOrTheEnd() {
        // For each of the Nether and the End, a new world and a player named from the
        // environment's ordinal.
        for (World.Environment env : new World.Environment[] {World.Environment.NETHER, World.Environment.THE_END}) {
            World w = server.addWorld(env.name(), env);
            Player p = wearing("Dracula" + env.ordinal(), 0.5, "draculas_armor", EquipmentSlot.CHEST);
            p.teleport(new Location(w, 0.5, 64, 0.5));
            assertNull(morph(p));
            // The refusal is shown on the action bar, and the chestplate stays on.
            assertEquals("You can't morph here!", p.getActionBar().get(p.getActionBar().size() - 1));
            assertEquals(ItemRegister.get("draculas_armor"), p.getInventory().getChestplate());
        }
    }

    @Test
    void tricksterChestplateShowsEffectParticlesAgainAfterSneaking() {
        Player p = wearing("Jester", 180.5, "trickster_chestplate", EquipmentSlot.CHEST);
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
        call(new PlayerToggleSneakEvent(p, true));
        p.setSneaking(true);
        // setSneaking(false) is never called here, so the unsneak event alone must bring the
        // particles back.
        call(new PlayerToggleSneakEvent(p, false));
        assertTrue(p.getPotionEffect(PotionEffectType.SPEED).hasParticles());
    }

    @Test
    void draculasBatIsSummonedOneBlockAboveThePlayer() {
        Player p = wearing("Mina", 200.5, "draculas_armor", EquipmentSlot.CHEST);
        p.setSneaking(true);
        // Straight to the ability: through the listeners the same move also moves the new bat.
        AbilityRegister.get("draculas_armor").activeAbility(p, new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0.5, 0)));
        // The bat appears at y 65, one block above a player standing at 64.
        assertEquals(65, DraculasArmor.morphedPlayers.get(p.getUniqueId()).getLocation().getY(), 1e-9);
    }
}
