/*
 * Starts the server with a config that turns enchantment display off, then checks that items keep
 * their enchantments and carry the HIDE_ENCHANTS flag. The inherited startup is replaced so the
 * setting is already on disk when the items are built.
 */
package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IxroDor.items.ItemRegister;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A server whose config.yml says show_enchantments: false before the items are built. */
class HiddenEnchantmentsTest extends ServerTest {

    // Hides ServerTest.startServer, so the config is written before the plug-in loads.
    @BeforeAll
    static void startServer() {
        // The IOException is rethrown unchecked because this setup method declares no checked
        // exception.
        try {
            Path folder = Files.createDirectories(dataRoot.resolve("IxroDor"));
            Files.writeString(folder.resolve("config.yml"), "ixrodor:\n  show_enchantments: false\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // server and plugin are the inherited static fields that every test reads.
        server = Server.start(dataRoot.toFile());
        plugin = server.loadPlugin();
    }

    @Test
    void enchantmentsAreKeptButHidden() {
        ItemMeta axe = ItemRegister.get("thunder_axe").getItemMeta();
        // This is the same enchantment map ItemsTest expects with display on, so the flag is the
        // only difference.
        assertEquals(Map.of(Enchantment.DAMAGE_ALL, 3, Enchantment.DURABILITY, 3), axe.getEnchants());
        assertTrue(axe.hasItemFlag(ItemFlag.HIDE_ENCHANTS));
    }
}
