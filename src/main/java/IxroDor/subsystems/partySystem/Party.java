package IxroDor.subsystems.partySystem;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A group of players, by name, who can't hurt each other.
 */
public class Party {

    /**
     * Invited player's name to the party that invited them.
     */
    public static HashMap<String, Party> invitations = new HashMap<>();

    private static ArrayList<Party> parties = new ArrayList<>();

    public ArrayList<String> Members = new ArrayList<>();

    public static boolean isInParty(String name) {
        return getParty(name) != null;
    }

    /**
     * A party whose only member is the named player.
     */
    public static Party create(String name) {
        Party party = new Party();
        party.Members.add(name);
        parties.add(party);
        return party;
    }

    /**
     * Null when the player is in no party.
     */
    public static Party getParty(String name) {
        for (Party party : parties)
            if (party.Members.contains(name))
                return party;
        return null;
    }

    public static Player getPlayer(String name) {
        return Bukkit.getPlayer(name);
    }

    /**
     * True when both players are in one party.
     */
    public static boolean checkParty(String nameA, String nameB) {
        Party party = getParty(nameA);
        return party != null && party.Members.contains(nameB);
    }

    /**
     * The invited player accepted and joins.
     */
    public void invite(String name) {
        if (!Members.contains(name))
            Members.add(name);
    }

    public void leave(String name) {
        Members.remove(name);
    }
}
