package IxroDor.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Blocks an ability changed, each with its former type and data, so they can be put back.
 */
public class BlockTracker {

    public HashMap<Block, Pair<Material, BlockData>> blocks = new HashMap<>();

    public void restoreBlocks(int seconds) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Block, Pair<Material, BlockData>> entry : blocks.entrySet()) {
                    entry.getKey().setType(entry.getValue().getKey());
                    entry.getKey().setBlockData(entry.getValue().getValue());
                }
            }
        }, seconds * 20L);
    }
}
