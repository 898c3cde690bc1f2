/*
 * Drives the getitem command through simulated players and checks what ends up in their inventory,
 * on the ground or in their chat. Each test joins named players through the inherited helpers and
 * runs commands as plain text. Results are compared against the stacks held in ItemRegister, so
 * the register defines what a command should hand out. The drops helper counts dropped item
 * entities at one exact spot, and ItemsTest uses it too.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.items.ItemRegister;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GetItemCommandTest extends ServerTest {

    /**
     * Throws if the player has received no message, so call it only after a command that answers.
     */
    private static String last(Player player) {
        List<String> messages = player.getReceivedMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    void getitemGivesClonesOfTheRegisteredItem() {
        Player alex = join("Alex");
        alex.performCommand("getitem thunder_axe");
        alex.performCommand("getitem dragon_scale 3");
        assertEquals(ItemRegister.get("thunder_axe"), alex.getInventory().getItem(0));
        ItemStack scales = alex.getInventory().getItem(1);
        assertEquals(3, scales.getAmount());
        assertTrue(scales.isSimilar(ItemRegister.get("dragon_scale")));
    }

    @Test
    void fullsetGivesOnePieceForEachArmorSlot() {
        Player knight = join("Knight");
        // Run preemptively under a ten second limit, so a fullset command that never returns fails
        // the test instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> knight.performCommand("getitem knight_armor fullset"));
        List<Material> pieces = new ArrayList<>();
        // Slots 0 to 3 must each hold a piece named knight_armor. Only the set of materials is
        // checked, not which slot holds which piece.
        for (int i = 0; i < 4; i++) {
            ItemStack piece = knight.getInventory().getItem(i);
            assertEquals("knight_armor", piece.getItemMeta().getLocalizedName());
            pieces.add(piece.getType());
        }
        // An empty slot 4 proves exactly four pieces were given.
        assertNull(knight.getInventory().getItem(4));
        assertEquals(Set.of(Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
                new HashSet<>(pieces));

        // A non-armor item with fullset is refused and gives nothing, so slot 4 stays empty.
        knight.performCommand("getitem thunder_axe fullset");
        assertEquals("Only fullset armor can be obtained with this command ", last(knight));
        assertNull(knight.getInventory().getItem(4));
    }

    @Test
    void refusalsAndBadInputGiveNothing() {
        // Added with addPlayer instead of join, unlike every other player here, and the command is
        // refused for lack of permission.
        Player guest = server.addPlayer("Guest");
        guest.performCommand("getitem thunder_axe");
        assertEquals("You do not have permission to run /getitem.", last(guest));

        Player bob = join("Bob");
        // Both zero and three arguments get the usage text. A non-numeric amount gets a usage text
        // that says itemname instead.
        bob.performCommand("getitem");
        assertEquals("Usage: /getitem <item> <amount>", last(bob));
        bob.performCommand("getitem thunder_axe 1 2");
        assertEquals("Usage: /getitem <item> <amount>", last(bob));
        bob.performCommand("getitem excalibur");
        assertEquals("Invalid item name", last(bob));
        bob.performCommand("getitem thunder_axe many");
        assertEquals("Usage: /getitem <itemname> <amount>", last(bob));
        // None of the refused commands put anything in slot 0 of either player.
        for (Player p : List.of(guest, bob))
            assertNull(p.getInventory().getItem(0));

        // Run from the console, the command answers with the players-only message instead of
        // giving anything.
        server.dispatchCommand(server.getConsoleSender(), "getitem thunder_axe");
        List<String> console = server.getConsoleSender().getReceivedMessages();
        assertEquals("Only players can use this command!", console.get(console.size() - 1));
    }

    @Test
    void fullInventoryDropsAtTheFeet() {
        Player carl = join("Carl");
        // Fills all 36 storage slots so no room is left. Both scales must then appear as dropped
        // items at the player's feet.
        for (int i = 0; i < 36; i++)
            carl.getInventory().setItem(i, new ItemStack(Material.DIRT));
        carl.performCommand("getitem dragon_scale 2");
        // drops compares each stack with equals, which includes the amount, so 2 is reached only
        // by two entities each equal to the registered stack.
        assertEquals(2, drops(carl.getLocation(), ItemRegister.get("dragon_scale")));
    }

    /** The number of dropped item entities holding that stack at that place. */
    static int drops(Location at, ItemStack stack) {
        // Coordinates are matched exactly with ==, so a drop that lands even slightly off the spot
        // is not counted.
        int n = 0;
        for (Entity e : at.getWorld().getEntities())
            if (e instanceof Item item && item.getItemStack().equals(stack) && item.getLocation().getX() == at.getX()
                    && item.getLocation().getY() == at.getY() && item.getLocation().getZ() == at.getZ())
                n++;
        return n;
    }

    @Test
    void tabCompletionOffersNamesThenAmounts() {
        Player dana = join("Dana");
        Set<String> names = new HashSet<>();
        // The expected set holds every registered name, not only those starting with th.
        for (var entry : ItemRegister.getRegister().entrySet())
            names.add(entry.getKey());
        // With the prefix th the completer still returns every name. The size check also rules out
        // duplicates.
        List<String> first = server.tabComplete(dana, "getitem th");
        assertEquals(names, new HashSet<>(first));
        assertEquals(names.size(), first.size());
        // The second argument offers fullset, 5 and 10, in that order.
        assertEquals(List.of("fullset", "5", "10"), server.tabComplete(dana, "getitem thunder_axe "));
    }
}
