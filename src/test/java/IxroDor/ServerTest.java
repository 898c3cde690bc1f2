package IxroDor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with IxroDor loaded from its plugin.yml, once for each test class
 * (each runs in a JVM of its own), and fails a test whose handlers, tasks or commands threw.
 */
public abstract class ServerTest {

    @TempDir
    static Path dataRoot;

    protected static Server server;
    protected static Plugin plugin;

    @BeforeAll
    static void startServer() {
        server = Server.start(dataRoot.toFile());
        plugin = server.loadPlugin();
    }

    @AfterEach
    void noErrors() {
        List<Throwable> errors = List.copyOf(server.getErrors());
        server.getErrors().clear();
        assertEquals(List.of(), errors);
    }

    /** Joins an op player. */
    protected static Player join(String name) {
        Player player = server.addPlayer(name);
        player.setOp(true);
        return player;
    }
}
