/*
 * Classifies armor materials by the suffix of their enum name; a carved pumpkin also counts as a
 * helmet, as ARMOR_OF_THE_DEFENDER uses one for its head piece.
 */
package IxroDor.utils;

import org.bukkit.Material;

/**
 * Tells which armor slot a material is worn in.
 */
public class ArmorChecker {

    public static boolean isHelmet(Material material) {
        return material.name().endsWith("_HELMET") || material == Material.CARVED_PUMPKIN;
    }

    public static boolean isChestplate(Material material) {
        return material.name().endsWith("_CHESTPLATE");
    }

    public static boolean isLeggings(Material material) {
        return material.name().endsWith("_LEGGINGS");
    }

    public static boolean isBoots(Material material) {
        return material.name().endsWith("_BOOTS");
    }
}
