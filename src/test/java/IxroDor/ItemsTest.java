/*
 * Checks how registered god items are built from their YAML files and how the plug-in treats them
 * afterwards. The areas covered are names and lore, enchantments, attribute modifiers, armor sets
 * redrawn by randomise, the config copy on first ask, BidiMap, crafting, the dragon drop, giveItem
 * overflow and protection of dropped items. Items are read straight from ItemRegister or obtained
 * through getitem. The modifier and cancelled helpers turn an attribute or an event into one value
 * to compare. Some tests change shared state, such as data folder files or the drawn set pieces,
 * and either restore it or allow for it.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.configuration.Configurator;
import IxroDor.items.GodItem;
import IxroDor.items.ItemRegister;
import IxroDor.utils.ArmorChecker;
import IxroDor.utils.BidiMap;
import IxroDor.utils.Misc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class ItemsTest extends ServerTest {

    /**
     * Used as the handle ingredient in the crafting grids.
     */
    private static final ItemStack STICK = new ItemStack(Material.STICK);

    /** The single modifier of that attribute: its slot and amount. */
    private static String modifier(ItemStack item, Attribute attribute) {
        // Each modifier is formatted as slot then amount, e.g. "HAND 9.0". The attribute name
        // becomes the failure message when the count is not exactly one.
        List<String> found = new ArrayList<>();
        for (AttributeModifier m : item.getItemMeta().getAttributeModifiers(attribute))
            found.add(m.getSlot() + " " + m.getAmount());
        assertEquals(1, found.size(), attribute.name());
        return found.get(0);
    }

    @Test
    void itemsCarryTheirYamlData() {
        Player erin = join("Erin");
        erin.performCommand("getitem thunder_axe");
        // The charm goes into slot 1, which is read further down.
        erin.performCommand("getitem thunder_axe_charm_2");
        ItemMeta axe = erin.getInventory().getItem(0).getItemMeta();
        // The § sequences are Minecraft formatting codes kept as part of the stored text.
        assertEquals("§bThunder Axe", axe.getDisplayName());
        assertEquals(List.of("", "§7Forged in the storm clouds", "", "§eMelee hits call down lightning",
                "§eand deal bonus damage", "", "§7When in Main Hand:", "§2 9.0 Attack Damage", "§2 1.0 Attack Speed"),
                axe.getLore());
        assertEquals(Map.of(Enchantment.DAMAGE_ALL, 3, Enchantment.DURABILITY, 3), axe.getEnchants());
        assertFalse(axe.hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        // Enchantments stay visible because the default config shows them, while attributes are
        // hidden and the axe is unbreakable.
        assertTrue(axe.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && axe.isUnbreakable());
        assertEquals("HAND 9.0", modifier(erin.getInventory().getItem(0), Attribute.GENERIC_ATTACK_DAMAGE));
        // The lore says 1.0 attack speed because the player's base of 4.0 plus this -3.0 modifier
        // gives 1.0.
        assertEquals("HAND -3.0", modifier(erin.getInventory().getItem(0), Attribute.GENERIC_ATTACK_SPEED));
        assertEquals(1001, axe.getCustomModelData());

        ItemMeta charm = erin.getInventory().getItem(1).getItemMeta();
        // Charm level 2 appears both as the [II] prefix and as the last lore line.
        assertEquals("§9[II] §bThunder Charm", charm.getDisplayName());
        assertEquals(List.of("", "§7Charm of the Thunder Axe", "§b+4 bonus damage", "",
                "§eKeep it in your charms inventory", "§7§oCharm level: 2"), charm.getLore());
        assertEquals(2012, charm.getCustomModelData());
    }

    @Test
    void armorValuesAreReadAsNamesForTheSlotOfTheMaterial() {
        // Armor values given as material names resolve to the vanilla numbers for the material
        // named in the comments, in the slot of the piece. For example, diamond boots give FEET
        // 3.0 armor, 2.0 toughness and 0.0 knockback resistance.
        GodItem boots = ItemRegister.get("boots_leaping"); // diamond
        assertEquals("FEET 3.0", modifier(boots, Attribute.GENERIC_ARMOR));
        assertEquals("FEET 2.0", modifier(boots, Attribute.GENERIC_ARMOR_TOUGHNESS));
        assertEquals("FEET 0.0", modifier(boots, Attribute.GENERIC_KNOCKBACK_RESISTANCE));
        assertEquals("HEAD 2.0", modifier(ItemRegister.get("necromancer_crown"), Attribute.GENERIC_ARMOR)); // golden
        GodItem cape = ItemRegister.get("draculas_armor"); // netherite
        assertEquals("CHEST 8.0", modifier(cape, Attribute.GENERIC_ARMOR));
        assertEquals("CHEST 3.0", modifier(cape, Attribute.GENERIC_ARMOR_TOUGHNESS));
        assertEquals("CHEST 0.1", modifier(cape, Attribute.GENERIC_KNOCKBACK_RESISTANCE));
        assertEquals(Map.of(Enchantment.PROTECTION_ENVIRONMENTAL, 3, Enchantment.DURABILITY, 3, Enchantment.PROTECTION_FALL, 4),
                boots.getItemMeta().getEnchants());
    }

    @Test
    void randomiseRedrawsEachSetFromItsOwnPieces() {
        // Each set maps to the four materials its piece may be drawn from. The defender set uses a
        // carved pumpkin as its head.
        Map<String, Set<Material>> sets = Map.of(
                "armor_from_the_depths", Set.of(Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
                "armor_of_the_defender", Set.of(Material.CARVED_PUMPKIN, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
                "sorcerer_robes", Set.of(Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS),
                "dark_lord_armor", Set.of(Material.NETHERITE_HELMET, Material.NETHERITE_CHESTPLATE, Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS));
        Map<String, Set<Material>> seen = new HashMap<>();
        Map<Material, String> darkLord = new HashMap<>();
        // Across eighty redraws, every listed material must turn up for every set, and no other
        // material may appear.
        for (int i = 0; i < 80; i++) {
            ItemRegister.randomise();
            for (String set : sets.keySet())
                seen.computeIfAbsent(set, k -> new HashSet<>()).add(ItemRegister.get(set).getType());
            GodItem piece = ItemRegister.get("dark_lord_armor");
            // A later draw of the same material overwrites the entry, so the map ends with one
            // modifier per material drawn.
            darkLord.put(piece.getType(), modifier(piece, Attribute.GENERIC_ARMOR));
            // The reverse lookup maps the freshly drawn piece back to its set name, so randomise
            // keeps the register consistent both ways.
            assertEquals("dark_lord_armor", ItemRegister.getRegister().getKey(piece));
        }
        assertEquals(sets, seen);
        // The vanilla netherite armor points, each in the slot of the piece drawn.
        assertEquals(Map.of(Material.NETHERITE_HELMET, "HEAD 3.0", Material.NETHERITE_CHESTPLATE, "CHEST 8.0",
                Material.NETHERITE_LEGGINGS, "LEGS 6.0", Material.NETHERITE_BOOTS, "FEET 3.0"), darkLord);
    }

    @Test
    void editedArmorNumbersAreReadFromTheDataFolderAndAMissingOneIsZero() throws IOException {
        // These are the data folder copies that get edited, not the jar resources.
        Path knight = plugin.getDataFolder().toPath().resolve("items/knight_armor.yml");
        Path robes = plugin.getDataFolder().toPath().resolve("items/sorcerer_robes.yml");
        try {
            // Replaces the material names with numbers: 7 armor, 2 toughness and 0.5 knockback
            // resistance.
            Files.writeString(knight, Files.readString(knight).replace("armor: iron", "armor: 7")
                    .replace("armor_toughness: iron", "armor_toughness: 2").replace("knockback_resistance: iron", "knockback_resistance: 0.5"));
            // Removes the knockback line from the robes so that value is missing.
            Files.writeString(robes, Files.readString(robes).replace("knockback_resistance: leather", ""));
            // The command's result is not checked; it runs only for its side effect.
            join("Fay").performCommand("getitem thunder_axe"); // randomise builds the sets again
            // The missing value reads as 0.0. Only the suffix is checked because the slot depends
            // on the piece drawn.
            assertTrue(modifier(ItemRegister.get("sorcerer_robes"), Attribute.GENERIC_KNOCKBACK_RESISTANCE).endsWith(" 0.0"));
            GodItem piece = ItemRegister.get("knight_armor");
            Material m = piece.getType();
            // Maps the drawn material to its slot. Anything that is not a helmet, chestplate or
            // leggings is taken as boots.
            EquipmentSlot slot = ArmorChecker.isHelmet(m) ? EquipmentSlot.HEAD : ArmorChecker.isChestplate(m) ? EquipmentSlot.CHEST
                    : ArmorChecker.isLeggings(m) ? EquipmentSlot.LEGS : EquipmentSlot.FEET;
            assertEquals(slot + " 7.0", modifier(piece, Attribute.GENERIC_ARMOR));
            assertEquals(slot + " 2.0", modifier(piece, Attribute.GENERIC_ARMOR_TOUGHNESS));
            assertEquals(slot + " 0.5", modifier(piece, Attribute.GENERIC_KNOCKBACK_RESISTANCE));
        } finally { // the next ask writes the jar's copies again
            Files.delete(knight);
            Files.delete(robes);
        }
    }

    @Test
    void configuratorWritesTheJarCopyOnFirstAsk() throws IOException {
        File file = new File(plugin.getDataFolder(), "items/ice_book.yml");
        // The copy already exists after enabling. It is deleted so the next ask has to write it
        // again.
        assertTrue(file.exists());
        assertTrue(file.delete());
        // A fresh Configurator asked for the missing file restores it and reads the display name
        // from it.
        assertEquals("§bIce Book", new Configurator().getCustomConfig("items/ice_book.yml").getString("appearance.display_name"));
        // The restored file's text must match the jar resource exactly.
        assertEquals(new String(plugin.getResource("items/ice_book.yml").readAllBytes()), Files.readString(file.toPath()));
    }

    @Test
    void bidiMapReplacesAnItemInBothDirections() {
        BidiMap map = new BidiMap();
        GodItem axe = ItemRegister.get("thunder_axe"), blade = ItemRegister.get("cursed_blade");
        map.put("weapon", axe);
        // Putting a second value under the same key replaces the first, and the first value loses
        // its reverse entry.
        map.put("weapon", blade);
        assertEquals(blade, map.get("weapon"));
        assertEquals("weapon", map.getKey(blade));
        assertNull(map.getKey(axe));
        assertFalse(map.containsValue(axe));
        // Removing by key clears both directions.
        map.remove("weapon");
        assertFalse(map.containsKey("weapon") || map.containsValue(blade));
    }

    @Test
    void realDragonScalesCraftDragonWeapons() {
        Player gus = join("Gus");
        List<ItemStack> results = new ArrayList<>();
        for (Recipe r : server.getRecipes())
            results.add(r.getResult());
        // The server holds exactly these two results, one for each recipe.
        assertEquals(Set.of(ItemRegister.get("dragon_fang"), ItemRegister.get("end_staff")), Set.copyOf(results));

        ItemStack scale = ItemRegister.get("dragon_scale").clone();
        // Two real dragon scales and a stick in these grid slots give the dragon fang.
        assertEquals(ItemRegister.get("dragon_fang"),
                server.prepareCraft(gus, null, scale, null, null, scale, null, null, STICK, null).getResult());
        ItemStack shard = new ItemStack(Material.PRISMARINE_SHARD);
        // A plain prismarine shard in either scale slot, or in both, blanks the result, so each of
        // those slots must hold a real dragon scale.
        assertNull(server.prepareCraft(gus, null, shard, null, null, shard, null, null, STICK, null).getResult());
        assertNull(server.prepareCraft(gus, null, shard, null, null, scale, null, null, STICK, null).getResult());
        assertNull(server.prepareCraft(gus, null, scale, null, null, shard, null, null, STICK, null).getResult());
    }

    @Test
    void aGodItemWhereAStickIsExpectedBlanksTheResult() {
        ItemStack scale = ItemRegister.get("dragon_scale").clone(), staff = ItemRegister.get("druid_staff").clone();
        // The druid staff blanks the result even though both scales are real.
        assertNull(server.prepareCraft(join("Hal"), null, scale, null, null, scale, null, null, staff, null).getResult());
    }

    @Test
    void anEnderDragonDropsDragonScalesWhereItDies() {
        Location at = new Location(server.getWorld("world"), 20.5, 80, -4.5);
        LivingEntity dragon = (LivingEntity) at.getWorld().spawnEntity(at, EntityType.ENDER_DRAGON);
        // 1000 damage kills the dragon outright. Three scales must then lie at the exact spot
        // where it was spawned and died.
        dragon.damage(1000);
        assertTrue(dragon.isDead());
        assertEquals(3, GetItemCommandTest.drops(at, ItemRegister.get("dragon_scale")));
    }

    @Test
    void giveItemDropsTheCopiesThatFindNoRoom() {
        Player ida = join("Ida");
        // An unused spot makes sure drops counts only the axes dropped in this test.
        ida.teleport(new Location(server.getWorld("world"), 40.5, 64, 40.5));
        // Starts at 1, so slot 0 stays free. Of three axes, one fits and the other two are
        // dropped.
        for (int i = 1; i < 36; i++)
            ida.getInventory().setItem(i, new ItemStack(Material.DIRT));
        Misc.giveItem(ida, ItemRegister.get("thunder_axe"), 3);
        assertEquals(ItemRegister.get("thunder_axe"), ida.getInventory().getItem(0));
        assertEquals(2, GetItemCommandTest.drops(ida.getLocation(), ItemRegister.get("thunder_axe")));
    }

    /**
     * Fires the event through the plugin manager so registered listeners run, then reads the
     * cancel flag. The cast requires a Cancellable event.
     */
    private static boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    @Test
    void droppedGodItemsAreNotDamagedBurnedOrDespawned() {
        Location at = new Location(server.getWorld("world"), 3, 64, 3);
        // Damage, combustion and despawning of the dropped axe entity must all be cancelled.
        Item axe = at.getWorld().dropItem(at, ItemRegister.get("thunder_axe"));
        assertTrue(cancelled(new EntityDamageEvent(axe, DamageCause.CUSTOM, 5)));
        assertTrue(cancelled(new EntityCombustEvent(axe)));
        assertTrue(cancelled(new ItemDespawnEvent(axe)));
    }

    @Test
    void protectionCoversStacksAndOldSetPiecesOnly() {
        Location at = new Location(server.getWorld("world"), 5, 64, 5);
        // Cloned before setting 7, so the registered stack keeps its own amount. A stack of charms
        // is protected just like a single item.
        ItemStack charms = ItemRegister.get("health_charm_3").clone();
        charms.setAmount(7);
        assertTrue(cancelled(new ItemDespawnEvent(at.getWorld().dropItem(at, charms))));
        Item oldPiece = at.getWorld().dropItem(at, ItemRegister.get("sorcerer_robes"));
        // After randomise the dropped robe may no longer match the registered piece, and it must
        // still be protected.
        ItemRegister.randomise();
        assertTrue(cancelled(new ItemDespawnEvent(oldPiece)));

        // A plain diamond axe, and one carrying only the Thunder Axe display name, are not
        // protected, so a copied name does not qualify an item.
        assertFalse(cancelled(new ItemDespawnEvent(at.getWorld().dropItem(at, new ItemStack(Material.DIAMOND_AXE)))));
        ItemStack renamed = new ItemStack(Material.DIAMOND_AXE);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("§bThunder Axe");
        renamed.setItemMeta(meta);
        assertFalse(cancelled(new EntityCombustEvent(at.getWorld().dropItem(at, renamed))));
        Entity zombie = at.getWorld().spawnEntity(at, EntityType.ZOMBIE);
        // Entities that are not items, such as this zombie, are left alone.
        assertFalse(cancelled(new EntityCombustEvent(zombie)));
        assertFalse(cancelled(new EntityDamageEvent(zombie, DamageCause.CUSTOM, 1)));
    }
}
