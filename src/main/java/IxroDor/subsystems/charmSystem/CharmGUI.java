package IxroDor.subsystems.charmSystem;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The charm inventory opened with /charms. Its middle row holds the player's charms; every other
 * slot is a forbidden field, one of them a barrier that closes it.
 */
public class CharmGUI implements InventoryHolder {

    private static final int[] charmSlots = {11, 12, 13, 14, 15};
    private static final int barrierSlot = 22;

    /**
     * The charms each player keeps, as they were in the charm slots when the inventory closed.
     */
    private static HashMap<UUID, ItemStack[]> charms = new HashMap<>();

    private Player player;

    public Inventory guiInventory;

    public CharmGUI(Player player) {
        this.player = player;
        guiInventory = Bukkit.createInventory(this, 27, "Charms");
        for (int slot = 0; slot < guiInventory.getSize(); slot++)
            if (!isCharmSlot(slot))
                guiInventory.setItem(slot, namedItem(Material.GRAY_STAINED_GLASS_PANE, " "));
        guiInventory.setItem(barrierSlot, namedItem(Material.BARRIER, ChatColor.RED + "Close"));
    }

    @Override
    public Inventory getInventory() {
        return guiInventory;
    }

    public boolean checkForbiddenFields(Inventory inventory, int slot) {
        return inventory.getHolder() instanceof CharmGUI && !isCharmSlot(slot);
    }

    /**
     * False when the click would put an item that is not a charm into the open charm inventory:
     * the cursor's item into a charm slot, or a clicked item of the player's own inventory.
     */
    public boolean checkCharm(Inventory clicked, Inventory open, ItemStack clickedItem) {
        if (!(open.getHolder() instanceof CharmGUI))
            return true;
        if (clicked.getHolder() instanceof CharmGUI)
            return isEmpty(player.getItemOnCursor()) || isCharm(player.getItemOnCursor());
        return isEmpty(clickedItem) || isCharm(clickedItem);
    }

    public void checkSaveInv(Inventory inventory, Player player) {
        if (!(inventory.getHolder() instanceof CharmGUI))
            return;
        ItemStack[] kept = new ItemStack[charmSlots.length];
        for (int i = 0; i < charmSlots.length; i++)
            kept[i] = inventory.getItem(charmSlots[i]);
        charms.put(player.getUniqueId(), kept);
    }

    public void returnCharms(Inventory inventory, Player player) {
        if (!(inventory.getHolder() instanceof CharmGUI) || !charms.containsKey(player.getUniqueId()))
            return;
        ItemStack[] kept = charms.get(player.getUniqueId());
        for (int i = 0; i < charmSlots.length; i++)
            inventory.setItem(charmSlots[i], kept[i]);
    }

    public static void dropCharms(Player player) {
        ItemStack[] kept = charms.remove(player.getUniqueId());
        if (kept == null)
            return;
        for (ItemStack charm : kept)
            if (!isEmpty(charm))
                player.getWorld().dropItemNaturally(player.getLocation(), charm);
    }

    /**
     * For itemName "thunder_axe", true when the player keeps a charm whose code name is
     * thunder_axe_charm.
     */
    public static boolean hasCharm(Player player, String itemName) {
        return getCharm(player, itemName) != null;
    }

    /**
     * The level, read from the charm's last lore row "Charm level: N"; 0 without that charm.
     */
    public static int getCharmLevel(Player player, String itemName) {
        ItemStack charm = getCharm(player, itemName);
        if (charm == null)
            return 0;
        List<String> lore = charm.getItemMeta().getLore();
        String levelRow = lore.get(lore.size() - 1);
        return Integer.parseInt(levelRow.substring(levelRow.lastIndexOf(' ') + 1));
    }

    private static ItemStack getCharm(Player player, String itemName) {
        ItemStack[] kept = charms.get(player.getUniqueId());
        if (kept == null)
            return null;
        for (ItemStack charm : kept)
            if (isCharm(charm) && charm.getItemMeta().getLocalizedName().equals(itemName + "_charm"))
                return charm;
        return null;
    }

    private static boolean isCharm(ItemStack item) {
        return !isEmpty(item) && item.hasItemMeta() && item.getItemMeta().hasLocalizedName()
                && item.getItemMeta().getLocalizedName().endsWith("_charm");
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    private static boolean isCharmSlot(int slot) {
        for (int charmSlot : charmSlots)
            if (charmSlot == slot)
                return true;
        return false;
    }

    private static ItemStack namedItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
