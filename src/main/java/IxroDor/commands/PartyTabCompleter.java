/*
 * Suggests the five party subcommands for the first argument; for any later argument it returns
 * null, which Bukkit treats as a request for its default completion of online player names.
 */
package IxroDor.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class PartyTabCompleter implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        if (args.length == 1) {
            List<String> Options = new ArrayList<>();

            Options.add("invite");
            Options.add("leave");
            Options.add("accept");
            Options.add("decline");
            Options.add("show");
            return Options;
        }
        return null;
    }
}
