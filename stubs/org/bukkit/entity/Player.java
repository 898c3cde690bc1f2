// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player joined through Server.addPlayer. What it is sent is kept as plain text:
 * chat in getReceivedMessages(), the action bar in getActionBar().
 */
public class Player extends LivingEntity implements CommandSender, InventoryHolder, AnimalTamer {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final EntityEquipment equipment = new EntityEquipment(inventory);
    private final Inventory craftingSlots = new Inventory(this, InventoryType.CRAFTING, 5, "Crafting");
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBar = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private boolean op, sneaking, flying, allowFlight;
    private float walkSpeed = 0.2f, flySpeed = 0.1f;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;
    private ItemStack cursor;

    public Player(String name, UUID uniqueId, Location location) {
        super(EntityType.PLAYER, uniqueId, location);
        this.name = name;
        setOnGround(true);
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { messages.add(ChatColor.stripColor(message)); }

    /** Chat and system messages received, as plain text, oldest first. */
    public List<String> getReceivedMessages() { return messages; }

    /** Action bar texts received, as plain text, oldest first. */
    public List<String> getActionBar() { return actionBar; }

    public Spigot spigot() { return spigot; }

    public class Spigot {
        public void sendMessage(BaseComponent... components) { sendMessage(ChatMessageType.CHAT, components); }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            (position == ChatMessageType.ACTION_BAR ? actionBar : messages).add(ChatColor.stripColor(BaseComponent.toPlainText(components)));
        }
    }

    /** True for an op or a permission granted with addPermission. */
    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean value) { op = value; }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean flag) { sneaking = flag; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean flag) { flying = flag; }
    public boolean getAllowFlight() { return allowFlight; }

    /** Taking flight away also ends flying. */
    public void setAllowFlight(boolean flag) {
        allowFlight = flag;
        if (!flag)
            flying = false;
    }

    public float getWalkSpeed() { return walkSpeed; }
    public void setWalkSpeed(float value) { walkSpeed = value; }
    public float getFlySpeed() { return flySpeed; }
    public void setFlySpeed(float value) { flySpeed = value; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public EntityEquipment getEquipment() { return equipment; }

    /** Closes what is open, fires InventoryOpenEvent and, unless it is cancelled, shows the inventory. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView view = new InventoryView(top, inventory, this);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled())
            return null;
        openView = view;
        return view;
    }

    /** Fires InventoryCloseEvent for the open inventory, if any. */
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null)
            return;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    /** The stack held on the mouse cursor in an open inventory; AIR when none. */
    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType() == Material.AIR ? null : item.clone(); }

    /** The open inventory, or the player's own with its crafting slots on top. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(craftingSlots, inventory, this); }

    public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    /** Fires PlayerKickEvent and, unless it is cancelled, the player quits. */
    public void kickPlayer(String reason) {
        PlayerKickEvent event = new PlayerKickEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled())
            getServer().quit(this);
    }
}
