/*
 * Runs the party subcommands invite, accept, decline, leave and show on top of Party's static
 * state: the invitations map from invited player name to the inviting Party, and party lookups by
 * player name. An invite creates the sender's party when needed, records the invitation and sends
 * the invitee clickable chat buttons that run /party accept or /party decline, which then consume
 * that map entry. Returning false makes Bukkit print the usage text, which happens for a missing
 * or unknown subcommand, a bad invite and a non-player sender.
 */
package IxroDor.commands;

import IxroDor.subsystems.partySystem.Party;

import java.util.HashSet;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Collect list of players on server
        HashSet<String> onlinePlayers = new HashSet<String>();
        // Online names are gathered fresh on each call and used only by invite; HashSet lookup is
        // case-sensitive, so the typed name must match the player's exact capitalisation.
        for (Player i : Bukkit.getServer().getOnlinePlayers()){
            onlinePlayers.add(i.getName());
        }
        // INPUT HANDLING
        if (commandSender instanceof Player) {
            Player player = (Player) commandSender;

            if ((label.equalsIgnoreCase("party"))) {
                if (args.length == 0) {
                    return false;
                }
                // PARTY CASES
                switch (args[0]) {
                    // * invite player case handler
                    case "invite":
                        if (args.length != 2){
                            // invite needs exactly one more argument, the name of the player to
                            // invite.
                            return false;
                        }
                        String invitePlayer = args[1];
                        if (onlinePlayers.contains(invitePlayer)) {
                            // CREATE INVITES IF NOT PENDING
                            if (!Party.isInParty(player.getName())) {
                                //create party if not in party
                                Party.create(player.getName());
                            }
                            // The sender's party is created before the checks below, so it exists
                            // even if this invite is then refused.
                            Party playerParty = Party.getParty(player.getName());
                            // IF PLAYER ALREADY HAS AN INVITE
                            if (Party.invitations.containsKey(args[1])) {
                                // A player can hold only one pending invitation at a time,
                                // whichever party sent it, until it is accepted or declined.
                                player.sendMessage("This player already has a pending party invitation");
                                return true;
                            }

                            // IF PLAYER IS ALREADY IN A PARTY
                            if (Party.isInParty(invitePlayer)){
                                // This also refuses inviting oneself: the sender was just put in a
                                // party, so isInParty on their own name is true.
                                player.sendMessage("This player is already in a party");
                                return true;
                            }
                            // The key is the typed name, which the online check made equal to the
                            // invitee's name, so accept, decline and show can find it through
                            // player.getName().
                            Party.invitations.put(args[1],playerParty);

                            //SEND MESSAGE CONFIRMING INVITE
                            Player invited = Party.getPlayer(invitePlayer);
                            // create clickable text for the invited players
                            TextComponent acceptText = new TextComponent( ChatColor.translateAlternateColorCodes('&',"&2&l/party accept") );
                            // The buttons run /party accept and /party decline as the clicking
                            // invitee, so those commands come back into this method.
                            acceptText.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party accept"));
                            acceptText.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                new ComponentBuilder("Press to accept").color(net.md_5.bungee.api.ChatColor.GREEN).italic(true).create()));
                            TextComponent declineText = new TextComponent( ChatColor.translateAlternateColorCodes('&',"&2&l/party decline") );
                            declineText.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party decline"));
                            declineText.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                new ComponentBuilder("Press to decline").color(net.md_5.bungee.api.ChatColor.RED).italic(true).create()));

                            String message = "You have been invited to join " + player.getName() + "'s party.\n Do ";
                            // All parts are wrapped in one TextComponent so the text and both
                            // buttons arrive as a single chat message.
                            invited.spigot().sendMessage(new TextComponent(
                                new BaseComponent[]{new TextComponent(message), acceptText, new TextComponent(" or "), declineText}
                            ));
                            return true;
                        }
                        // An offline player can't be invited: the usage, rather than falling
                        // through to accept.
                        return false;
                        // * accept player case handler
                    case "accept":
                        // IF THE PLAYER HAS A PENDING INVITE
                        if ((Party.invitations.containsKey(player.getName()))) {
                            Party party = Party.invitations.get(player.getName());
                            // The player's name is passed to party.invite, then the invitation is
                            // removed so show no longer reports it and a new invitation can be
                            // sent.
                            party.invite(player.getName());

                            // REMOVE INVITE
                            Party.invitations.remove(player.getName());
                            return true;
                        } else {
                            player.sendMessage("No pending party invitations");
                            return true;
                        }
                        // * decline player case handler
                    case "decline":
                        if ((Party.invitations.containsKey(player.getName()))) {
                            Party party = Party.invitations.get(player.getName());
                            Party.invitations.remove(player.getName());
                            player.sendMessage("Declined to join party");
                            // After a decline, a party left with a single member has its member
                            // list emptied.
                            if(party.Members.size() == 1) {
                                party.Members.clear();
                            }
                            return true;
                        } else {
                            player.sendMessage("No pending party invitations");
                            return true;
                        }
                        // * leave case handler
                    case "leave":
                        if (Party.isInParty(player.getName())) {
                            Party party = Party.getParty(player.getName());
                            // Leaving is handed to Party.leave; this handler only checks
                            // membership first.
                            party.leave(player.getName());
                            return true;
                        } else {
                            player.sendMessage("Not in a party");
                            return true;
                        }
                        //* show party case handler
                    case "show":
                        // IF ALREADY IN PARTY
                        if (Party.isInParty(player.getName())) {
                            // Membership is checked before invitations, so a player in a party is
                            // shown that party; the invite checks above keep a party member from
                            // being given an invitation anyway.
                            Party party = Party.getParty(player.getName());
                            player.sendMessage("Currently in a party with: " + party.Members);
                            return true;
                        }
                        // IF HAS PENDING INVITE
                        else if ((Party.invitations.containsKey(player.getName()))) {
                            Party party = Party.invitations.get(player.getName());
                            player.sendMessage("You have been invited to join a party with: " + party.Members);
                            return true;
                        }
                        // IF NO PARTY/INVITE
                        else {
                            player.sendMessage("You are not in a party and have no invitations");
                            return true;
                        }
                    // Any other first argument returns false so Bukkit prints the usage text.
                    default:
                        return false;
                }
            }
        }
        else {
            commandSender.sendMessage("Only players can use this command");
        }
        return false;
    }
}
