/*
 * Builds a related UUID by shifting the given ID's final hex digit.
 */
package IxroDor.utils;

import java.util.UUID;

import org.bukkit.entity.Player;

public class UUID_methods {
    public static UUID add(UUID id, int added){
        String id_string = id.toString();
        String lastDigit = id_string.substring(id_string.length()-1);
        int parsedLastDigit = Integer.parseInt(lastDigit, 16);
        int newDigit = parsedLastDigit + added;
        String newString = Integer.toString(newDigit, 16);
        // Only the last hex character is kept, so the digit wraps around: a trailing f plus 26 is
        // 41, which is hex 29, so the new ID ends in 9.
        String newLastDigit = newString.substring(newString.length()-1);
        String newID = id_string.substring(0, id_string.length()-1) + newLastDigit;
        return UUID.fromString(newID);
    }

    public static void test(Player player){
        player.sendMessage(player.getUniqueId().toString());
        player.sendMessage(add(player.getUniqueId(), 26).toString());
    }

}
