/*
 * While a player wearing this piece holds sneak, the ability saves their inventory, empties all
 * four armor slots and makes them invisible with their potion particles hidden. Releasing sneak
 * returns the inventory, makes them visible with particles again and resets walk speed. The static
 * set playersSneaking is shared by every instance and marks who is in the hidden state between the
 * two toggles. Owning the charm adds a level-based walk speed bonus for the hidden state.
 */
package IxroDor.abilities.armorPieces;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.subsystems.saveInventory.InventorySaver;
import IxroDor.utils.Cosmetics;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.potion.PotionEffect;

public class TricksterChestplate extends Ability {

    public TricksterChestplate(String codeName) {
        super(codeName);
    }

    /**
     * Holds players whose inventory is currently saved; an entry is added when sneak starts and
     * removed when it ends.
     */
    public static HashSet<UUID> playersSneaking = new HashSet<>();
    @Override
    public void activeAbility(LivingEntity player, Event event) {

        if ((player instanceof Player) && (event instanceof PlayerToggleSneakEvent)) {
            Player user = (Player) player;

            // Player.isSneaking() still gives the state from before this toggle, so false means
            // the player is starting to sneak.
            if (!user.isSneaking()) {

                // A repeated start while the player is already hidden returns here, so nothing is
                // saved a second time.
                if (playersSneaking.contains(user.getUniqueId())) {
                    return;
                }
                InventorySaver.saveInventory(user.getUniqueId());
                playersSneaking.add(user.getUniqueId());
                user.getEquipment().setChestplate(null);
                user.getEquipment().setBoots(null);
                user.getEquipment().setHelmet(null);
                user.getEquipment().setLeggings(null);
                user.setInvisible(true);
                for (PotionEffect e : user.getActivePotionEffects()) {
                    Cosmetics.removePotionEffectParticles(e, user);
                }

                if (CharmGUI.hasCharm(user, itemName)) {
                    float currentSpeed = user.getWalkSpeed();

                    FileConfiguration charmConfig = configurator.getCustomConfig(configCharm);
                    int charmLevel = CharmGUI.getCharmLevel(user, itemName);
                    // The key is built from the level: level 2 reads bonus_speed_level_2, and a
                    // bonus of 0.05 on a speed of 0.2 gives 0.25.
                    double bonusSpeed = charmConfig.getDouble("bonus_speed_level_" + Integer.toString(charmLevel));

                    user.setWalkSpeed((float) (currentSpeed + bonusSpeed));
                }

            }
            else {

                InventorySaver.returnInventory(user.getUniqueId());
                playersSneaking.remove(user.getUniqueId());
                user.setInvisible(false);
                // The effect particles hidden on sneak show again.
                for (PotionEffect e : user.getActivePotionEffects()) {
                    Cosmetics.showPotionEffectParticles(e, user);
                }
                // Speed returns to a fixed 0.2, not to the value that was read before the bonus
                // was added.
                user.setWalkSpeed(0.2F);

            }

        }

    }
}
