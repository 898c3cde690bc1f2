// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

/**
 * Block and item types. SOLID marks the blocks that fill their space; items, air, fluids, fire and plants are not solid.
 * Solid -1 marks a solid block that can't be broken.
 */
public enum Material {
    AIR, WATER, FIRE, SHORT_GRASS, TALL_GRASS,
    STONE(1), DEEPSLATE(1), GRANITE(1), ANDESITE(1), DIORITE(1), DIRT(1), OBSIDIAN(1), NETHERRACK(1), BASALT(1),
    END_STONE(1), FROSTED_ICE(1), CARVED_PUMPKIN(1), BARRIER(-1), BEDROCK(-1), GRAY_STAINED_GLASS_PANE(1),
    DIAMOND_ORE(1), DEEPSLATE_DIAMOND_ORE(1), EMERALD_ORE(1), DEEPSLATE_EMERALD_ORE(1), GOLD_ORE(1),
    DEEPSLATE_GOLD_ORE(1), NETHER_GOLD_ORE(1), LAPIS_ORE(1), DEEPSLATE_LAPIS_ORE(1), REDSTONE_ORE(1),
    DEEPSLATE_REDSTONE_ORE(1),
    DIAMOND, EMERALD, RAW_GOLD, RAW_IRON, RAW_COPPER, NETHERITE_SCRAP, LAPIS_LAZULI, REDSTONE, STICK, GUNPOWDER,
    IRON_INGOT, IRON_NUGGET, AMETHYST_SHARD, PRISMARINE_SHARD, BLAZE_ROD, GREEN_DYE, RED_DYE, FERMENTED_SPIDER_EYE,
    ZOMBIE_SPAWN_EGG, SKELETON_SPAWN_EGG, HUSK_SPAWN_EGG, STRAY_SPAWN_EGG,
    ENCHANTED_BOOK(0, 1), BOW(0, 1), CROSSBOW(0, 1), TRIDENT(0, 1), SHIELD(0, 1),
    DIAMOND_AXE(0, 1), IRON_AXE(0, 1), NETHERITE_AXE(0, 1), NETHERITE_SWORD(0, 1), GOLDEN_PICKAXE(0, 1),
    IRON_HELMET(0, 1), NETHERITE_HELMET(0, 1), LEATHER_HELMET(0, 1), GOLDEN_HELMET(0, 1),
    IRON_CHESTPLATE(0, 1), NETHERITE_CHESTPLATE(0, 1), LEATHER_CHESTPLATE(0, 1), CHAINMAIL_CHESTPLATE(0, 1),
    IRON_LEGGINGS(0, 1), NETHERITE_LEGGINGS(0, 1), LEATHER_LEGGINGS(0, 1),
    IRON_BOOTS(0, 1), NETHERITE_BOOTS(0, 1), LEATHER_BOOTS(0, 1), DIAMOND_BOOTS(0, 1);

    private final boolean solid, unbreakable;
    private final int maxStackSize;

    Material() { this(0, 64); }

    Material(int solid) { this(solid, 64); }

    Material(int solid, int maxStackSize) {
        this.solid = solid != 0;
        this.unbreakable = solid < 0;
        this.maxStackSize = maxStackSize;
    }

    public boolean isSolid() { return solid; }

    public boolean isAir() { return this == AIR; }

    /** -1 for a block that can't be broken, 0 for what breaks at once. */
    public float getHardness() { return unbreakable ? -1 : solid ? 1.5f : 0; }

    public int getMaxStackSize() { return maxStackSize; }
}
