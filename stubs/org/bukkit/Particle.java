// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

public enum Particle {
    FLAME, PORTAL, REDSTONE, SMOKE_NORMAL, SNOWBALL, SNOWFLAKE, SNOW_SHOVEL, SOUL, TOTEM;

    /** Colour and size of a REDSTONE dust particle; the stand-in only counts particles. */
    public static class DustOptions {
        public DustOptions(Color color, float size) {}
    }
}
