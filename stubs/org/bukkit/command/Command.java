// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.command;

/** A command by name, with the usage and permission plugin.yml gives it. */
public abstract class Command {
    private final String name;
    private String usage = "", permission, permissionMessage;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public void setUsage(String usage) { this.usage = usage == null ? "" : usage; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getPermissionMessage() { return permissionMessage; }
    public void setPermissionMessage(String message) { permissionMessage = message; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
