package IxroDor.commands;

import IxroDor.items.GodItem;
import IxroDor.items.ItemRegister;
import IxroDor.utils.BidiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

// Tab completer for get item command

public class GetItemTabCompleter implements TabCompleter {
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        // Loop through the item registry and put all possible items into an array
        // Return the array to tab complete the item name
        if (args.length == 1) {
            List<String> Options = new ArrayList<>();
            BidiMap itemList = ItemRegister.getRegister();
            for (Map.Entry<String, GodItem> entry : itemList.entrySet()) {
               Options.add(entry.getKey());
            }
            return Options;
        }
        // The second argument gets fixed suggestions only. The command accepts fullset or any
        // integer.
        if (args.length == 2) {
            List<String> Options = new ArrayList<>();
            Options.add("fullset");
            Options.add("5");
            Options.add("10");
            return Options;
        }
        // Returning null lets Bukkit fall back to its default completion.
        return null;
    }
}
