/*
 * Hands registered items to a player who has the matching permission: the item name is checked
 * against ItemRegister, then one copy, a given number of copies or a full armour set is given.
 * Every copy goes through giveItem, which puts a clone into the inventory or drops it at the
 * player's feet. ItemRegister.randomise is called after each handout, and each ItemRegister.get in
 * a loop is a fresh lookup.
 */
package IxroDor.commands;

import IxroDor.items.GodItem;
import IxroDor.items.ItemRegister;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// Command used to get IxroDor

public class GetItemCommand implements CommandExecutor {
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Check if player
        if (commandSender instanceof Player) {
            Player player = (Player) commandSender;
            // getitem <item name> <amount>
            if (label.equalsIgnoreCase("getitem")) {
                // Permission check
                if (!player.hasPermission("ixrodor." + label)) {
                    // The permission node is built from the label, so /getitem needs
                    // ixrodor.getitem; because the label only has to match ignoring case, a label
                    // typed as GetItem checks ixrodor.GetItem.
                    player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
                    return true;
                }
                // Input Handling
                if (args.length == 0 || args.length > 2) {
                    // Only one or two arguments are accepted: the item name, then an optional
                    // amount or the word fullset.
                    player.sendMessage("Usage: /getitem <item> <amount>");
                    return true;
                }
                else if (!ItemRegister.getRegister().containsKey(args[0])) {
                    // The name is checked before the second argument is looked at, so an unknown
                    // name is refused even when the amount is valid.
                    player.sendMessage("Invalid item name");
                    return true;
                }
                // getitem <item name>
                else if (args.length == 1) {
                    giveItem(player, ItemRegister.get(args[0]));
                    ItemRegister.randomise();
                    return true;
                    // getitem <item name> <amount>
                }else if (args.length == 2){
                    if (args[1].equals("fullset")) {
                        // fullset takes the place of the amount and is accepted only for these
                        // five armour names.
                        if(!args[0].equals("armor_from_the_depths")
                                && !args[0].equals("knight_armor")
                                && !args[0].equals("armor_of_the_defender")
                                && !args[0].equals("dark_lord_armor")
                                && !args[0].equals("sorcerer_robes")) {
                            player.sendMessage("Only fullset armor can be obtained with this command ");
                            return true;
                        }
                        // Each letter marks a piece still owed (h helmet, c chestplate, l
                        // leggings, b boots); a letter is dropped when a matching piece is given,
                        // and the loop ends once the string is empty.
                        String remaining = "hclb";
                        while(!remaining.equals("")) {
                            // The material is reread on every pass, after the randomise call at
                            // the end of the pass, so each pass can match a different piece; a
                            // carved pumpkin also counts as a helmet.
                            Material material = ItemRegister.get(args[0]).getType();
                            if(remaining.contains("h")
                                    && (material == Material.IRON_HELMET
                                    || material == Material.NETHERITE_HELMET
                                    || material == Material.CARVED_PUMPKIN
                                    || material == Material.LEATHER_HELMET)) {
                                giveItem(player,ItemRegister.get(args[0]));
                                remaining = remaining.replace("h", "");
                            }
                            if(remaining.contains("c")
                                    && (material == Material.IRON_CHESTPLATE
                                    || material == Material.NETHERITE_CHESTPLATE
                                    || material == Material.LEATHER_CHESTPLATE)){
                                giveItem(player,ItemRegister.get(args[0]));
                                remaining = remaining.replace("c", "");
                            }
                            if(remaining.contains("l")
                                    && (material== Material.IRON_LEGGINGS
                                    || material == Material.NETHERITE_LEGGINGS
                                    || material == Material.LEATHER_LEGGINGS)) {
                                giveItem(player, ItemRegister.get(args[0]));
                                remaining = remaining.replace("l", "");
                            }
                            if(remaining.contains("b")
                                    && (material == Material.IRON_BOOTS
                                    || material == Material.NETHERITE_BOOTS
                                    || material == Material.LEATHER_BOOTS)) {
                                giveItem(player,ItemRegister.get(args[0]));
                                remaining = remaining.replace("b", "");
                            }
                            ItemRegister.randomise();

                        }
                    } else {
                        int count = 0;
                        try {
                            // count stays 0 when args[1] is not a number, so the usage line is
                            // sent and nothing is given; a zero or negative amount also gives
                            // nothing, while 5 gives five items with a randomise after each.
                            count = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                            player.sendMessage("Usage: /getitem <itemname> <amount>");
                        }

                        while (count > 0) {
                            giveItem(player, ItemRegister.get(args[0]));
                            ItemRegister.randomise();
                            count--;
                        }
                    }
                }
                return true;
            }
        }
        else {
            commandSender.sendMessage("Only players can use this command!");
            return true;
        }
        // Reached only for a player sender whose label is not getitem; false makes Bukkit print
        // the usage text.
        return false;
    }

    //gives an item to a player
    // drops on the floor if the inventory is full
    public void giveItem(Player player, GodItem item) {
        // firstEmpty returns -1 when there is no empty slot, and the clone is then dropped at the
        // player's location rather than passed to addItem; both paths hand out a clone, not the
        // registered item itself.
        if (player.getInventory().firstEmpty() == -1) {
            Location location = player.getLocation();
            World world = player.getWorld();
            world.dropItemNaturally(location, item.clone());
        } else {
            player.getInventory().addItem(item.clone());
        }
    }
}
