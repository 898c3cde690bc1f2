package IxroDor.subsystems.partySystem;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;

/**
 * Tamed animals fight on their owner's side, and with the owner's party.
 */
public class Companion {

    public static boolean isCompanion(LivingEntity entity) {
        return entity instanceof Tameable tameable && tameable.isTamed() && tameable.getOwner() != null;
    }

    /**
     * True when both entities' owners (a player owns itself) are one player or in one party.
     */
    public static boolean checkCompanions(LivingEntity first, LivingEntity second) {
        AnimalTamer firstOwner = getOwner(first);
        AnimalTamer secondOwner = getOwner(second);
        if (firstOwner == null || secondOwner == null)
            return false;
        return firstOwner.getName().equals(secondOwner.getName()) || Party.checkParty(firstOwner.getName(), secondOwner.getName());
    }

    private static AnimalTamer getOwner(LivingEntity entity) {
        if (entity instanceof Player player)
            return player;
        if (isCompanion(entity))
            return ((Tameable) entity).getOwner();
        return null;
    }
}
