/*
 * Opens the charm menu for whoever runs /charms, building a new CharmGUI around the player on
 * every call and showing its guiInventory; senders that are not players get a text reply instead.
 */
package IxroDor.commands;

import IxroDor.subsystems.charmSystem.CharmGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CharmsCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("charms")) {
            // PLAYER INPUT HANDLING
            // * check if they can run command
            if (!(commandSender instanceof Player)) {
                commandSender.sendMessage("Only players can execute this command");
                return true;
            }
            Player player = (Player) commandSender;


            // PLAYER INTERACTION
            // * GUI
            CharmGUI charmGUI = new CharmGUI(player);
            player.openInventory(charmGUI.guiInventory);

        }
        // Every path returns true, even a label other than charms, so Bukkit never prints the
        // usage text for this command.
        return true;
    }
}
