package IxroDor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The vanilla armor values by armor name, so an item's YAML can say "diamond" instead of a number.
 */
public class ArmorValues {

    public static HashMap<String, Integer> helmetValues = new HashMap<>(Map.of(
            "leather", 1, "chainmail", 2, "iron", 2, "golden", 2, "diamond", 3, "netherite", 3, "turtle", 2));

    public static HashMap<String, Integer> chestplateValues = new HashMap<>(Map.of(
            "leather", 3, "chainmail", 5, "iron", 6, "golden", 5, "diamond", 8, "netherite", 8));

    public static HashMap<String, Integer> leggingsValues = new HashMap<>(Map.of(
            "leather", 2, "chainmail", 4, "iron", 5, "golden", 3, "diamond", 6, "netherite", 6));

    public static HashMap<String, Integer> bootsValues = new HashMap<>(Map.of(
            "leather", 1, "chainmail", 1, "iron", 2, "golden", 1, "diamond", 3, "netherite", 3));

    private static HashMap<String, Integer> toughnessValues = new HashMap<>(Map.of("diamond", 2, "netherite", 3));

    private static HashMap<String, Double> knockbackValues = new HashMap<>(Map.of("netherite", 0.1));

    /**
     * 0 for a name not known here, or no name at all.
     */
    public static int toughness(String armor) {
        return toughnessValues.getOrDefault(armor, 0);
    }

    public static double knockback_resistance(String armor) {
        return knockbackValues.getOrDefault(armor, 0.0);
    }
}
