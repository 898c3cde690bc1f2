package IxroDor.utils;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class Cosmetics {

    /**
     * Puts the same effect back on the player, with its particles hidden.
     */
    public static void removePotionEffectParticles(PotionEffect effect, Player player) {
        setPotionEffectParticles(effect, player, false);
    }

    /**
     * Puts the same effect back on the player, with its particles shown.
     */
    public static void showPotionEffectParticles(PotionEffect effect, Player player) {
        setPotionEffectParticles(effect, player, true);
    }

    private static void setPotionEffectParticles(PotionEffect effect, Player player, boolean particles) {
        player.removePotionEffect(effect.getType());
        player.addPotionEffect(new PotionEffect(effect.getType(), effect.getDuration(), effect.getAmplifier(),
                effect.isAmbient(), particles, effect.hasIcon()));
    }
}
