// The start of the README: the stand-in server (stubs/) does the host's part, IxroDor does the rest.

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Starts the stand-in server, loads IxroDor from its plugin.yml, joins the op player Steve and runs
 * each line of standard input as Steve's command, printing what the players and the console are
 * sent, and what Steve carries.
 */
public class IxroDorExample {

    public static void main(String[] args) throws Exception {
        Server server = Server.start(Files.createTempDirectory("ixrodor-server").toFile());
        server.loadPlugin();
        Player steve = server.addPlayer("Steve");
        steve.setOp(true);
        System.out.println("IxroDor loaded; Steve joined. Type commands without the slash, e.g. getitem thunder_axe 2");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            if (line.isBlank())
                continue;
            System.out.println("> /" + line);
            steve.performCommand(line.trim());
            server.tick(1);
            for (Player player : server.getOnlinePlayers()) {
                print(player.getName(), player.getReceivedMessages());
                print(player.getName() + " (action bar)", player.getActionBar());
            }
            print("Console", server.getConsoleSender().getReceivedMessages());
            List<String> carried = new ArrayList<>();
            for (ItemStack item : steve.getInventory().getContents())
                if (item != null)
                    carried.add(item.getAmount() + " " + item.getType() + (item.hasItemMeta() ? " " + item.getItemMeta().getLocalizedName() : ""));
            System.out.println("  Steve carries " + carried);
            if (steve.getOpenInventory().getTopInventory().getType() != InventoryType.CRAFTING)
                System.out.println("  Steve has a " + steve.getOpenInventory().getTopInventory().getSize() + "-slot inventory open");
        }
        server.stop();
    }

    // Prints the messages and forgets them, so each command shows only its own.
    private static void print(String receiver, List<String> messages) {
        for (String message : messages)
            System.out.println("  [" + receiver + "] " + message);
        messages.clear();
    }
}
