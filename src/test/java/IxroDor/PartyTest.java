/*
 * Exercises the party command's invite, accept, decline, leave and show flow, checking the exact
 * messages players receive. It also covers listeners around parties and rejoining: no damage
 * between party members and their tamed animals, inventories restored after quit or kick, and the
 * trickster chestplate given back on leaving. The answer helper pairs a command with its reply,
 * and party performs the full invite and accept handshake.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import IxroDor.items.ItemRegister;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PartyTest extends ServerTest {

    /**
     * Throws on an empty list, so call it only after something was sent.
     */
    private static String last(List<String> messages) { return messages.get(messages.size() - 1); }

    /**
     * If the command sends nothing, this returns whatever older message is newest.
     */
    private static String answer(Player p, String command) {
        p.performCommand(command);
        return last(p.getReceivedMessages());
    }

    /**
     * After this, b is a member of a's party.
     */
    private static void party(Player a, Player b) {
        a.performCommand("party invite " + b.getName());
        b.performCommand("party accept");
    }

    private static Tameable horse(Player owner) {
        // Spawned at the owner's feet and tamed to the owner. The cast relies on horses being
        // Tameable.
        Tameable horse = (Tameable) server.getWorld("world").spawnEntity(owner.getLocation(), EntityType.HORSE);
        horse.setOwner(owner);
        return horse;
    }

    @Test
    void inviteAcceptShowAndLeave() {
        Player alice = join("Alice"), bob = join("Bob");
        alice.performCommand("party invite Bob");
        // The invitation text holds a newline followed by a space.
        assertEquals("You have been invited to join Alice's party.\n Do /party accept or /party decline", last(bob.getReceivedMessages()));
        // While invited, show lists the members of the inviting party.
        assertEquals("You have been invited to join a party with: [Alice]", answer(bob, "party show"));
        bob.performCommand("party accept");
        assertEquals("Currently in a party with: [Alice, Bob]", answer(alice, "party show"));
        // Alice stays in a party of one after Bob leaves.
        bob.performCommand("party leave");
        assertEquals("Currently in a party with: [Alice]", answer(alice, "party show"));
        assertEquals("You are not in a party and have no invitations", answer(bob, "party show"));
        assertEquals("Not in a party", answer(bob, "party leave"));
    }

    @Test
    void invitingSomeoneInvitedOrInAPartyIsRefused() {
        Player cat = join("Cat"), dan = join("Dan"), eve = join("Eve");
        party(cat, dan);
        cat.performCommand("party invite Eve");
        // A second invite to someone already invited is refused. Eve, who is only invited, cannot
        // invite Dan because he is in a party.
        assertEquals("This player already has a pending party invitation", answer(cat, "party invite Eve"));
        assertEquals("This player is already in a party", answer(eve, "party invite Dan"));
    }

    @Test
    void declineEmptiesOnlyAPartyOfOne() {
        Player fay = join("Fay"), gus = join("Gus"), hal = join("Hal");
        fay.performCommand("party invite Gus");
        // Fay's party held only herself, so Gus declining removes it. With two members, Hal's
        // decline leaves the party as it was.
        assertEquals("Declined to join party", answer(gus, "party decline"));
        assertEquals("You are not in a party and have no invitations", answer(fay, "party show"));
        // Both decline and accept answer the same way when no invitation is pending.
        assertEquals("No pending party invitations", answer(gus, "party decline"));
        assertEquals("No pending party invitations", answer(gus, "party accept"));
        party(fay, gus);
        fay.performCommand("party invite Hal");
        hal.performCommand("party decline");
        assertEquals("Currently in a party with: [Fay, Gus]", answer(fay, "party show"));
    }

    @Test
    void noOrAnUnknownSubcommandShowsTheUsage() {
        Player ian = join("Ian");
        String usage = "/party <invite <player>|accept|decline|leave|show>";
        // No subcommand, an unknown one, a missing name and an unknown player all get the usage
        // text.
        assertEquals(usage, answer(ian, "party"));
        assertEquals(usage, answer(ian, "party dance"));
        assertEquals(usage, answer(ian, "party invite"));
        assertEquals(usage, answer(ian, "party invite Nobody"));
        server.dispatchCommand(server.getConsoleSender(), "party show");
        // The console must hold exactly these two messages: the players-only notice followed by
        // the usage text.
        assertEquals(List.of("Only players can use this command", usage), server.getConsoleSender().getReceivedMessages());
        // Subcommands are offered in this order, which differs from the order in the usage text.
        assertEquals(List.of("invite", "leave", "accept", "decline", "show"), server.tabComplete(ian, "party "));
    }

    @Test
    void partyMembersAndTheirAnimalsCantHurtEachOther() {
        Player jon = join("Jon"), kim = join("Kim"), lee = join("Lee");
        party(jon, kim);
        Tameable horse = horse(kim), pony = horse(lee);
        // Between party members and their horse, all three hits are ignored, so everyone stays at
        // 20.
        kim.damage(3, jon);
        horse.damage(3, jon);
        jon.damage(3, horse);
        assertEquals(List.of(20.0, 20.0, 20.0), List.of(kim.getHealth(), horse.getHealth(), jon.getHealth()));
        // Lee is not in the party, so Jon's hit and the horse's hit each take 3, giving 20 - 3 - 3
        // = 14. Lee's hit on the horse takes 3, leaving 17. The pony's hit on Lee is ignored.
        lee.damage(3, jon);
        horse.damage(3, lee);
        lee.damage(3, horse);
        lee.damage(3, pony); // its owner
        assertEquals(List.of(14.0, 17.0), List.of(lee.getHealth(), horse.getHealth()));
    }

    @Test
    void quitOrKickSavesTheInventoryAndJoinGivesItBack() {
        Player mia = join("Mia"), ned = join("Ned");
        mia.performCommand("getitem thunder_axe");
        mia.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        ned.performCommand("getitem besieger");
        server.quit(mia);
        ned.kickPlayer("bye");
        // Clearing after leaving shows that rejoining restores the items from a saved copy.
        mia.getInventory().clear();
        ned.getInventory().clear();
        server.addPlayer("Mia");
        server.addPlayer("Ned");
        // The checks read the earlier Player objects, not the ones addPlayer returns.
        assertEquals(ItemRegister.get("thunder_axe"), mia.getInventory().getItem(0));
        // A plain vanilla helmet is restored to the armor slot as well.
        assertEquals(new ItemStack(Material.IRON_HELMET), mia.getInventory().getHelmet());
        assertEquals(ItemRegister.get("besieger"), ned.getInventory().getItem(0));
    }

    @Test
    void leavingWhileSneakingInTheTricksterChestplateGivesBackItsArmor() {
        Player oz = join("Oz"), pia = join("Pia");
        for (Player p : List.of(oz, pia)) {
            p.getInventory().setChestplate(ItemRegister.get("trickster_chestplate"));
            // The sneak event is fired before the sneaking state is set, and afterwards the
            // chestplate slot is empty.
            server.getPluginManager().callEvent(new PlayerToggleSneakEvent(p, true));
            p.setSneaking(true);
            assertNull(p.getInventory().getChestplate());
        }
        // One player quits and the other is kicked while still sneaking, and both get the
        // chestplate back after rejoining.
        server.quit(oz);
        pia.kickPlayer("bye");
        server.addPlayer("Oz");
        server.addPlayer("Pia");
        assertEquals(ItemRegister.get("trickster_chestplate"), oz.getInventory().getChestplate());
        assertEquals(ItemRegister.get("trickster_chestplate"), pia.getInventory().getChestplate());
    }
}
