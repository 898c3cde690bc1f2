package IxroDor.utils;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class Cosmetics {

    /**
     * Puts the same effect back on the player, with its particles hidden.
     */
    public static void removePotionEffectParticles(PotionEffect effect, Player player) {
        player.removePotionEffect(effect.getType());
        player.addPotionEffect(new PotionEffect(effect.getType(), effect.getDuration(), effect.getAmplifier(),
                effect.isAmbient(), false, effect.hasIcon()));
    }
}
