// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, CONFUSION, DARKNESS, FIRE_RESISTANCE, HEAL, HEALTH_BOOST, HUNGER, INCREASE_DAMAGE, INVISIBILITY, JUMP, POISON,
    REGENERATION, SLOW, SLOW_DIGGING, SLOW_FALLING, SPEED, WEAKNESS, WITHER
}
