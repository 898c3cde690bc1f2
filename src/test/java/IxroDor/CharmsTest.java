/*
 * Drives the charm system end to end: players join, put charms into /charms with simulated clicks
 * and close it, then each test fires the events the plugin listens for and checks blocks, potion
 * effects, max health, arrows and particles. All tests share one server and its saved charms, so
 * each uses its own player names and its own world coordinates, keeping blocks, drops and saved
 * charms apart.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.abilities.weapons.Besieger;
import IxroDor.items.ItemRegister;
import IxroDor.subsystems.charmSystem.CharmGUI;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CharmsTest extends ServerTest {

    /** Clicks a raw slot of the open view holding item on the cursor; unless cancelled, cursor and slot swap. */
    private static boolean click(Player p, ItemStack item, int rawSlot) {
        // The cursor is set before the event so a check that reads the player's cursor, as
        // CharmGUI.checkCharm does when the charm inventory itself is clicked, sees the item being
        // placed.
        p.setItemOnCursor(item);
        InventoryView view = p.getOpenInventory();
        // rawSlot counts across the whole view, top inventory first; the event resolves it into
        // the clicked inventory and its own slot number, which the swap below uses.
        InventoryClickEvent click = new InventoryClickEvent(view, rawSlot);
        call(click);
        // A refused click leaves cursor and slot as they were; tests assert false for placements
        // the plugin must block.
        if (click.isCancelled())
            return false;
        Inventory inv = click.getClickedInventory();
        // The slot takes the cursor item and the cursor takes what was there, so clicking with a
        // null cursor takes an item out, as the health test does to slot 11.
        ItemStack old = inv.getItem(click.getSlot());
        inv.setItem(click.getSlot(), item);
        p.setItemOnCursor(old);
        return true;
    }

    /** A player who put the charm in /charms and closed it. */
    private static Player withCharm(String name, String charm) {
        // Slot 11 is the first of CharmGUI's charm slots 11 to 15; closing is required, since
        // hasCharm and getCharmLevel read only the charms saved from the slots when the inventory
        // closed.
        Player p = join(name);
        p.performCommand("charms");
        assertTrue(click(p, ItemRegister.get(charm), 11));
        p.closeInventory();
        return p;
    }

    /**
     * Fires the event through the plugin manager, so every registered listener handles it as it
     * would a server event.
     */
    private static void call(Event e) { server.getPluginManager().callEvent(e); }

    private static World world() { return server.getWorld("world"); }

    /**
     * Reads the base value, which the health tests show the charm raises and restores directly;
     * attribute modifiers would not show up here.
     */
    private static double maxHealth(Player p) { return p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(); }

    @Test
    void charmsKeepsACharmPutInItsSlots() {
        Player p = join("Keeper");
        p.performCommand("charms");
        // Barrier at 22 matches CharmGUI.barrierSlot.
        Inventory gui = p.getOpenInventory().getTopInventory();
        assertTrue(gui.getHolder() instanceof CharmGUI);
        assertEquals(Material.BARRIER, gui.getItem(22).getType());
        assertTrue(click(p, ItemRegister.get("thunder_axe_charm_2"), 13));
        p.closeInventory();
        p.performCommand("charms");
        Inventory again = p.getOpenInventory().getTopInventory();
        // Reopening builds a new CharmGUI inventory, so finding the charm at 13 again proves it
        // came back from the saved per-player charms through returnCharms, not from the old
        // inventory.
        assertNotSame(gui, again);
        assertEquals(ItemRegister.get("thunder_axe_charm_2"), again.getItem(13));

        // The console is no Player, so /charms answers it with a refusal; last reads the newest
        // message.
        server.dispatchCommand(server.getConsoleSender(), "charms");
        assertEquals("Only players can execute this command", last(server.getConsoleSender().getReceivedMessages()));
    }

    @Test
    void onlyCharmsGoInAndForbiddenFieldsStay() {
        Player p = join("Picky");
        p.performCommand("getitem thunder_axe");
        p.performCommand("charms");
        // The axe on the cursor is no charm, as its localized name does not end in _charm, so
        // placing it into charm slot 12 is refused.
        assertFalse(click(p, ItemRegister.get("thunder_axe"), 12));
        // With an empty cursor the clicked item is the axe in the player's own inventory; while
        // the charm inventory is open checkCharm refuses a clicked item that is no charm.
        assertFalse(click(p, null, 27)); // moving the axe up from the player's own slot 0
        // Raw 0 lies outside the charm slots, so checkForbiddenFields refuses even an empty-cursor
        // click and the glass pane stays.
        assertFalse(click(p, null, 0));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, p.getOpenInventory().getTopInventory().getItem(0).getType());
        assertNull(p.getOpenInventory().getTopInventory().getItem(12));
        // Outside the charm inventory checkCharm never looks at the cursor, so placing a charm
        // there passes.
        assertTrue(click(p, ItemRegister.get("besieger_charm_1"), 30)); // a charm can go anywhere in the player's own inventory
    }

    @Test
    void barrierClosesTheCharmInventoryATickLater() {
        Player p = join("Leaving");
        p.performCommand("charms");
        assertFalse(click(p, null, 22));
        // The barrier click itself is refused and the close happens a tick later, so the charm
        // inventory is still open until server.tick(1).
        assertTrue(p.getOpenInventory().getTopInventory().getHolder() instanceof CharmGUI);
        server.tick(1);
        assertFalse(p.getOpenInventory().getTopInventory().getHolder() instanceof CharmGUI);
    }

    @Test
    void otherInventoriesNeitherKeepNorGetCharms() {
        Player p = withCharm("Chester", "shield_wall_charm_1");
        Inventory chest = server.createInventory(null, 27, "Chest");
        p.openInventory(chest);
        // A plain chest has no CharmGUI holder: returnCharms leaves its slot 11 empty, the click
        // checks let dirt in, and checkSaveInv ignores its close, so the saved charms stay as they
        // were.
        assertNull(chest.getItem(11));
        assertTrue(click(p, new ItemStack(Material.DIRT), 12));
        p.closeInventory();
        p.performCommand("charms");
        assertEquals(ItemRegister.get("shield_wall_charm_1"), p.getOpenInventory().getTopInventory().getItem(11));
        assertNull(p.getOpenInventory().getTopInventory().getItem(12));
    }

    @Test
    void keptCharmsDropWhereThePlayerDies() {
        Player p = withCharm("Mortal", "besieger_charm_2");
        p.teleport(new Location(world(), 7.5, 64, 7.5));
        // Damage of 100 kills the player; dropCharms removes the saved charms and drops each
        // non-empty one where the player died, so one matching item lies at x 7.5 and hasCharm is
        // false afterwards.
        p.damage(100);
        long drops = world().getEntities().stream().filter(e -> e instanceof Item i
                && i.getItemStack().equals(ItemRegister.get("besieger_charm_2")) && e.getLocation().getX() == 7.5).count();
        assertEquals(1, drops);
        assertFalse(CharmGUI.hasCharm(p, "besieger"));
    }

    @Test
    void thunderCharmAddsBonusDamageAndLevelThreeFourStrikes() {
        Player p = withCharm("Thor", "thunder_axe_charm_3");
        p.performCommand("getitem thunder_axe");
        LivingEntity zombie = (LivingEntity) world().spawnEntity(new Location(world(), 3, 64, 0), EntityType.ZOMBIE);
        // Strikes are counted before the hit so lightning already in the shared world does not
        // count.
        int strikes = world().getLightningStrikes().size();
        zombie.damage(5, p);
        // Expects 20 − (5 + 4.0 + 6.0) = 5 health left: the 5 passed to damage plus 4.0 and 6.0
        // more added with the axe and its level-3 charm.
        assertEquals(20 - (5 + 4.0 + 6.0), zombie.getHealth());
        assertEquals(strikes + 5, world().getLightningStrikes().size());
    }

    @Test
    void tricksterCharmAddsWalkSpeedWhileSneaking() {
        Player p = withCharm("Sly", "trickster_chestplate_charm_2");
        p.getInventory().setChestplate(ItemRegister.get("trickster_chestplate"));
        call(new PlayerToggleSneakEvent(p, true));
        // 0.2 is the default walk speed; sneaking with the level-2 charm and the trickster
        // chestplate worn must add 0.1, compared within 1e-6 since walk speed is a float.
        assertEquals(0.2 + 0.1, p.getWalkSpeed(), 1e-6);
    }

    @Test
    void shieldCharmBuildsARegeneratingShellAtCriticalHealth() {
        Player p = withCharm("Stand", "shield_wall_charm_1");
        p.teleport(new Location(world(), 40.5, 64, 0.5));
        p.getInventory().setItemInOffHand(ItemRegister.get("shield_wall"));
        // 4.0 health is the low level that makes the shield build the shell.
        p.setHealth(4.0);
        p.setSneaking(true);
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInOffHand(), EquipmentSlot.OFF_HAND));
        // Five ticks give the shell time to be built before the checks.
        server.tick(5);
        // Amplifier 0 is Regeneration at its first level.
        assertEquals(0, p.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
        // The feet are at y 64, so obsidian at y 67 is the shell's top three blocks above.
        assertEquals(Material.OBSIDIAN, world().getType(40, 67, 0));
        assertEquals(Material.AIR, world().getType(40, 64, 1)); // no wall
    }

    @Test
    void besiegerCharmFiresAQuickshotBurstForItsDuration() {
        Player p = withCharm("Archer", "besieger_charm_1");
        p.performCommand("getitem besieger");
        call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, p.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
        // 100 ticks outlast the burst; the expected 15 arrows are written as 3 * 20 / 4, a
        // 3-second duration at 20 ticks a second over 4 ticks.
        server.tick(100);
        List<Arrow> arrows = world().getEntities().stream().filter(e -> e instanceof Arrow a && a.getShooter() == p).map(e -> (Arrow) e).toList();
        assertEquals(3 * 20 / 4, arrows.size());
        // Each arrow is made to hit a block; every one must end up dead and Besieger.removedArrows
        // empty, so no arrow is left behind.
        arrows.forEach(a -> call(new ProjectileHitEvent(a, null, world().getBlockAt(0, 63, 0))));
        assertTrue(arrows.stream().allMatch(Arrow::isDead));
        assertTrue(Besieger.removedArrows.isEmpty());
    }

    @Test
    void druidCharmWidensRangeAndRaisesAmplifiers() {
        Player druid = withCharm("Druid", "druid_staff_charm_1");
        Player ally = join("Ally");
        druid.performCommand("party invite Ally");
        ally.performCommand("party accept");
        ally.teleport(druid.getLocation().add(9.5, 0, 0));
        druid.performCommand("getitem druid_staff");
        druid.setSneaking(true);
        call(new PlayerInteractEvent(druid, Action.LEFT_CLICK_AIR, druid.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
        // Ally joins Druid's party and stands 9.5 blocks away on x, a distance the test expects
        // the charm's wider range to reach; the expected amplifier 2 - 1 + 1 works out to 2.
        assertEquals(2 - 1 + 1, ally.getPotionEffect(PotionEffectType.HEALTH_BOOST).getAmplifier());
    }

    @Test
    void pickaxeCharmDigsATunnelOfItsReachWhileSneaking() {
        Player p = withCharm("Miner", "ancient_pickaxe_charm_1");
        // With a yaw of −90 the player faces +x, along the stone row.
        p.teleport(new Location(world(), 0.5, 64, 20.5, -90, 0)); // looking towards +x
        for (int x = 1; x <= 12; x++)
            world().setType(x, 64, 20, Material.STONE);
        world().setType(3, 64, 21, Material.STONE); // beside the path, inside the tunnel
        p.performCommand("getitem ancient_pickaxe");
        p.setSneaking(true);
        call(new BlockBreakEvent(world().getBlockAt(1, 64, 20), p));
        // Blocks x 1 to 2 * 3 + 1 = 7 must be air and x 8 still stone, pinning the level-1 tunnel
        // to seven blocks along the path.
        for (int x = 1; x <= 2 * 3 + 1; x++)
            assertEquals(Material.AIR, world().getType(x, 64, 20), "x " + x);
        assertEquals(Material.STONE, world().getType(8, 64, 20));
        // The stone beside the path going too shows the tunnel is wider than the single row.
        assertEquals(Material.AIR, world().getType(3, 64, 21));
    }

    @Test
    void pickaxeTunnelDueSouthSparesBedrockAndWaterAndDropsNoAir() {
        Player p = withCharm("Digger", "ancient_pickaxe_charm_1");
        // A yaw of 0 faces +z, the case the test name calls due south.
        p.teleport(new Location(world(), 60.5, 64, 0.5, 0, 0)); // looking level towards +z
        for (int z = 1; z <= 7; z++)
            world().setType(60, 64, z, Material.STONE);
        world().setType(61, 64, 3, Material.STONE);
        world().setType(60, 64, 4, Material.BEDROCK);
        world().setType(60, 64, 5, Material.WATER);
        p.performCommand("getitem ancient_pickaxe");
        p.setSneaking(true);
        call(new BlockBreakEvent(world().getBlockAt(60, 64, 1), p));
        // Stone is dug, while bedrock and water in the path stay.
        assertEquals(Material.AIR, world().getType(60, 64, 2));
        assertEquals(Material.AIR, world().getType(61, 64, 3));
        assertEquals(Material.BEDROCK, world().getType(60, 64, 4));
        assertEquals(Material.WATER, world().getType(60, 64, 5));
        // Only drops beyond x 50 are counted, so items left by other tests are ignored; stone must
        // be among them, with no air or bedrock item.
        List<Material> drops = world().getEntities().stream().filter(e -> e instanceof Item i && i.getLocation().getX() > 50)
                .map(e -> ((Item) e).getItemStack().getType()).toList();
        assertTrue(drops.contains(Material.STONE) && !drops.contains(Material.AIR) && !drops.contains(Material.BEDROCK), drops.toString());
    }

    @Test
    void draculaCharmBiteWeakensInStagesWhileMorphed() {
        Player p = withCharm("Vlad", "draculas_armor_charm_3");
        p.teleport(new Location(world(), 0.5, 64, -20.5));
        p.getInventory().setChestplate(ItemRegister.get("draculas_armor"));
        p.setSneaking(true);
        Location to = p.getLocation().add(0, 0.5, 0);
        // Rising half a block while sneaking with the chestplate worn starts the morph; the event
        // is fired first and the player then moved to match it.
        call(new PlayerMoveEvent(p, p.getLocation(), to));
        p.teleport(to);
        LivingEntity zombie = (LivingEntity) world().spawnEntity(new Location(world(), 1.5, 64, -20.5), EntityType.ZOMBIE);
        zombie.damage(1, p);
        // Right after the bite only slowness is on; weakness begins at amplifier 0 after 3 seconds
        // and reaches 3, with wither, after 6, one stage per 3 seconds.
        assertTrue(zombie.hasPotionEffect(PotionEffectType.SLOW));
        assertFalse(zombie.hasPotionEffect(PotionEffectType.WEAKNESS));
        server.tick(3 * 20);
        assertEquals(0, zombie.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        server.tick(3 * 20);
        assertEquals(3, zombie.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        assertTrue(zombie.hasPotionEffect(PotionEffectType.WITHER));
    }

    @Test
    void healthCharmRaisesMaxHealthOnceAndLosingItTakesItBack() {
        Player p = withCharm("Hearty", "health_charm_2");
        // The level-2 charm raises base max health from 20 to 24.
        assertEquals(20 + 4.0, maxHealth(p));
        p.performCommand("charms");
        p.closeInventory();
        // Reopening and closing with the charm unchanged keeps 24, so the bonus is not added
        // twice.
        assertEquals(24.0, maxHealth(p));
        p.performCommand("charms");
        assertTrue(click(p, null, 11));
        p.closeInventory();
        // Taking the charm out of slot 11 brings max health back to 20, and closing a plain chest
        // afterwards changes nothing.
        assertEquals(20.0, maxHealth(p));
        p.openInventory(server.createInventory(null, 9, "Chest"));
        p.closeInventory();
        assertEquals(20.0, maxHealth(p));
    }

    @Test
    void quittingOrBeingKickedTakesTheHealthBonusBack() {
        Player quitter = withCharm("Quitter", "health_charm_3");
        // Both quitting and being kicked must bring max health back to 20.
        server.quit(quitter);
        assertEquals(20.0, maxHealth(quitter));
        Player kicked = withCharm("Kicked", "health_charm_1");
        kicked.kickPlayer("bye");
        assertEquals(20.0, maxHealth(kicked));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void disablingThePluginTakesEveryHealthBonusBack() {
        Player a = withCharm("Stout", "health_charm_1"), b = withCharm("Sturdy", "health_charm_3");
        // Stopping the server disables the plugin and runs onDisable; both players are back to 20
        // whatever their charm level.
        server.stop();
        assertEquals(20.0, maxHealth(a));
        assertEquals(20.0, maxHealth(b));
    }

    /**
     * Throws IndexOutOfBoundsException when no message was received.
     */
    private static String last(List<String> messages) { return messages.get(messages.size() - 1); }

    @Test
    void shieldCharmShellIsADomeWithNothingBelowThePlayer() {
        Player p = withCharm("Dome", "shield_wall_charm_1");
        // Standing at y 70 leaves open air below the player to check.
        p.teleport(new Location(world(), 200.5, 70, 0.5));
        p.getInventory().setItemInOffHand(ItemRegister.get("shield_wall"));
        p.setHealth(4.0);
        p.setSneaking(true);
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInOffHand(), EquipmentSlot.OFF_HAND));
        server.tick(5);
        // Obsidian at y 73 is again three blocks above the feet; every block in x 196 to 204, y 66
        // to 69, z −4 to 4 must stay air, so the shell is a dome with nothing under the player.
        assertEquals(Material.OBSIDIAN, world().getType(200, 73, 0));
        for (int x = 196; x <= 204; x++)
            for (int y = 66; y < 70; y++)
                for (int z = -4; z <= 4; z++)
                    assertEquals(Material.AIR, world().getType(x, y, z), x + " " + y + " " + z);
    }

    @Test
    void druidCharmLevelTwoAddsOnlyItsOwnSphere() {
        Player druid = withCharm("Sage", "druid_staff_charm_2");
        // A fresh world holds only this test's particles, so the count is exact.
        World grove = server.addWorld("grove", World.Environment.NORMAL);
        druid.teleport(new Location(grove, 0.5, 64, 0.5));
        druid.performCommand("getitem druid_staff");
        druid.setSneaking(true);
        call(new PlayerInteractEvent(druid, Action.LEFT_CLICK_AIR, druid.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
        server.tick(1);
        // Exactly 90 + 50 = 140 REDSTONE particles must be drawn after one tick; any further
        // sphere would make the count too high.
        assertEquals(90 + 50, grove.getParticles().get(Particle.REDSTONE));
    }
}
