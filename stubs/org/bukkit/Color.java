// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

public final class Color {
    public static final Color BLACK = fromRGB(0, 0, 0);
    public static final Color GREEN = fromRGB(0, 128, 0);
    public static final Color PURPLE = fromRGB(128, 0, 128);
    public static final Color RED = fromRGB(255, 0, 0);
    public static final Color YELLOW = fromRGB(255, 255, 0);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255)
            throw new IllegalArgumentException("Colour part out of 0..255");
        return new Color(red << 16 | green << 8 | blue);
    }
}
