// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Null leaves it to the server, which offers the online players' names. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
