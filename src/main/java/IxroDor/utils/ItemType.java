package IxroDor.utils;

/**
 * Decides which config keys GodItem reads and which attributes it adds.
 */
public enum ItemType {
    MeleeWeapon,
    Armor,
    Bow,
    Crossbow,
    Tool,
    Misc,
    Charm,
    Trident
}
