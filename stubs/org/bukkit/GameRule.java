// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit;

/** A world rule with a typed value; World keeps the values. */
public final class GameRule<T> {
    public static final GameRule<Boolean> SEND_COMMAND_FEEDBACK = new GameRule<>(true);

    private final T defaultValue;

    private GameRule(T defaultValue) { this.defaultValue = defaultValue; }

    T getDefault() { return defaultValue; }
}
