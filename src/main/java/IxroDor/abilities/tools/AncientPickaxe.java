/*
 * Gives a named pickaxe two behaviors on block break. The active one needs the holder to own the
 * charm, be sneaking and be off cooldown. It carves a tunnel along the view direction by stepping
 * a point forward and clearing rings of blocks around the axis at each step, then records a
 * cooldown. The passive one works for the same tool without any charm: it drops configured items
 * for ores, following the silk touch and fortune settings, and rolls a chance for a bonus ore from
 * stone-like blocks of the current dimension.
 */
package IxroDor.abilities.tools;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class AncientPickaxe extends Ability {

    public AncientPickaxe(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {

        if (event instanceof BlockBreakEvent) {
            BlockBreakEvent breakEvent = (BlockBreakEvent) event;
            Player player = breakEvent.getPlayer();
            // The tool in the main hand is identified by its localized name matching itemName.
            ItemStack tool = player.getEquipment().getItemInMainHand();

            // First check the items name, and check if the user has the charm
            if (tool != null && tool.hasItemMeta() && tool.getItemMeta().hasLocalizedName() && tool.getItemMeta().getLocalizedName().equals(this.itemName) && CharmGUI.hasCharm(player, this.itemName)) {

                FileConfiguration charmConfig = configurator.getCustomConfig(configCharm);
                int charmLevel = CharmGUI.getCharmLevel(player, this.itemName);
                // Both values come from keys suffixed with the charm level: level 1 reads
                // reach_level_1 and cooldown_level_1.
                int reach = charmConfig.getInt("reach_level_" + Integer.toString(charmLevel));
                int cooldown = charmConfig.getInt("cooldown_level_" + Integer.toString(charmLevel));

                // Largest ring radius around the tunnel axis; radii 0 to 2 clear a cross-section
                // up to five blocks wide.
                int range = 2;

                if (player.isSneaking()) { // Only activate while sneaking

                    if (isOnCooldown(player.getUniqueId())) {
                        // While on cooldown the remaining seconds go to the action bar and nothing
                        // is broken.
                        setUpIndicator().sendIndicator(player, charmConfig.getString("appearance.ability_name"));
                        return;
                    }

                    // Retrieve data for the player's given direction
                    Vector dir = player.getLocation().getDirection();
                    // A second copy of the direction is kept because rotateAroundAxis below
                    // changes the vector it is called on.
                    Vector dir_perp = player.getLocation().getDirection();
                    // Starts at the corner of the player's block; this Location is moved in place
                    // as the tunnel advances.
                    Location origin = player.getLocation().getBlock().getLocation();

                    // 1. Turn a copy of the viewing direction into a perpendicular direction; looking
                    // level due north or south, (y, -x, 0) is zero, so the x axis is used instead.
                    Vector rot_axis = dir.getX() == 0 && dir.getY() == 0 ? new Vector(1, 0, 0) : new Vector(dir.getY(), -dir.getX(), 0);
                    // The axis is perpendicular to dir (dot product x*y - y*x = 0), so a quarter
                    // turn about it gives a vector at right angles to the view, the starting spoke
                    // of every ring.
                    dir_perp.rotateAroundAxis(rot_axis.normalize(), Math.toRadians(90));

                    // 2. Start loop traversing the direction to break blocks
                    double d = 0;
                    // d grows by 0.5 per pass while origin moves one full unit-length direction,
                    // so reach 4 gives passes at d = 0, 0.5, ..., 4: nine steps forward.
                    while (d <= reach) {

                        // Increment the location by one unit
                        origin.add(dir);
                        for (int r =0; r<=range; r++) {
                            // Gives 120 angles per ring, 3 degrees apart; at r = 0 every angle
                            // hits the centre block, which is air after the first pass and is then
                            // skipped.
                            for (int theta = 0; theta < 360; theta += 3) {
                                // Calculate the perpendicular direction
                                double theta_rad = Math.toRadians(theta);
                                // A fresh copy is made at each angle, so rotations and scaling
                                // never build up on dir_perp itself.
                                Vector offset = new Vector(dir_perp.getX(), dir_perp.getY(), dir_perp.getZ());

                                // Create the loop on cross section for the perpendicular direction
                                offset.rotateAroundAxis(dir, theta_rad);
                                offset = offset.multiply(r);
                                // A new Location, so adding the offset leaves origin unchanged for
                                // the other angles.
                                Location target = new Location(origin.getWorld(), origin.getX(), origin.getY(), origin.getZ());
                                target.add(offset);

                                // Air, liquids, unbreakable blocks and containers are left as they are.
                                if (target.getBlock().getType().isAir() || target.getBlock().isLiquid() || target.getBlock().getType().getHardness() < 0 || target.getBlock().getState() instanceof Container) continue;

                                // Get the block at this position and break it (only drop item and don't give xp)
                                target.getWorld().dropItemNaturally(target.getBlock().getLocation(), new ItemStack( target.getBlock().getType()) );
                                // Setting the block to air directly skips the normal break, so
                                // only the plain block item dropped above is given.
                                target.getBlock().setType(Material.AIR);

                            }

                        }

                        d += 0.5;

                    }
                    // The cooldown end is stored in epoch seconds: now 1000 and cooldown 30 stores
                    // 1030, which CooldownIndicator counts down from.
                    cooldowns.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + cooldown);
                }

            }

        }

    }

    @Override
    public void passiveAbility(LivingEntity user, Event event) {

        if (user instanceof Player && event instanceof BlockBreakEvent) {
            Player player = (Player) user;
            BlockBreakEvent breakEvent = (BlockBreakEvent) event;
            ItemStack tool = breakEvent.getPlayer().getEquipment().getItemInMainHand();

            // Only the name is checked; these drops need no charm.
            if (tool != null && tool.hasItemMeta() && tool.getItemMeta().hasLocalizedName() && tool.getItemMeta().getLocalizedName().equals(this.itemName)) {


                List<ItemStack> overworldOres = Arrays.asList(new ItemStack(Material.DIAMOND), new ItemStack(Material.EMERALD), new ItemStack(Material.RAW_GOLD), new ItemStack(Material.RAW_IRON));
                List<ItemStack> netherOres = Arrays.asList(new ItemStack(Material.NETHERITE_SCRAP), new ItemStack(Material.RAW_GOLD));
                List<ItemStack> endOres = Arrays.asList(new ItemStack(Material.EMERALD), new ItemStack(Material.LAPIS_LAZULI));
                List<Material> overworldBlocks = Arrays.asList(Material.STONE, Material.DEEPSLATE, Material.GRANITE, Material.ANDESITE, Material.DIORITE);
                List<Material> netherBlocks = Arrays.asList(Material.NETHERRACK, Material.BASALT);
                List<Material> endBlocks = Arrays.asList(Material.END_STONE);
                // Maps each ore block to the item dropped per roll; lapis gives 9 and redstone 5
                // per stack.
                HashMap<Material, ItemStack> oreBlocks = new HashMap<>();
                oreBlocks.put(Material.DIAMOND_ORE, new ItemStack(Material.DIAMOND));
                oreBlocks.put(Material.DEEPSLATE_DIAMOND_ORE, new ItemStack(Material.DIAMOND));
                oreBlocks.put(Material.GOLD_ORE, new ItemStack(Material.RAW_GOLD));
                oreBlocks.put(Material.DEEPSLATE_GOLD_ORE, new ItemStack(Material.RAW_GOLD));
                oreBlocks.put(Material.NETHER_GOLD_ORE, new ItemStack(Material.RAW_GOLD));
                oreBlocks.put(Material.LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 9));
                oreBlocks.put(Material.DEEPSLATE_LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 9));
                oreBlocks.put(Material.EMERALD_ORE, new ItemStack(Material.EMERALD));
                oreBlocks.put(Material.DEEPSLATE_EMERALD_ORE, new ItemStack(Material.EMERALD));
                oreBlocks.put(Material.REDSTONE_ORE, new ItemStack(Material.REDSTONE, 5));
                oreBlocks.put(Material.DEEPSLATE_REDSTONE_ORE, new ItemStack(Material.REDSTONE, 5));

                Block brokenBlock = breakEvent.getBlock();

                if (oreBlocks.containsKey(brokenBlock.getType())) {
                    // Any non-zero silk_touch setting drops the ore block itself instead of its
                    // mapped item.
                    if (customConfig.getInt("enchantments.silk_touch") != 0) {
                        brokenBlock.getWorld().dropItemNaturally(brokenBlock.getLocation(), new ItemStack(brokenBlock.getType()));
                    } else {
                        // The loop runs fortune + 1 times: fortune 2 gives three drops, so one
                        // lapis ore yields 27 lapis.
                        for (int i = 0; i <= (customConfig.getInt("enchantments.fortune")); i++) {
                            brokenBlock.getWorld().dropItemNaturally(brokenBlock.getLocation(), oreBlocks.get(brokenBlock.getType()));
                        }
                    }
                }


                if (player.getWorld().getEnvironment() == World.Environment.NORMAL ) {

                    // The bonus roll needs both a block from this dimension's list and a height at
                    // or below the configured maximum.
                    if ((brokenBlock.getLocation().getY() <= customConfig.getDouble("overworld_max_y")) && overworldBlocks.contains(brokenBlock.getType())) {

                        Random random = new Random();
                        // Uniform in [0, 100) and compared as a percentage: a chance of 5 succeeds
                        // about 5 times in 100.
                        double rand = random.nextDouble(0, 100);

                        if ( rand <= customConfig.getDouble("overworld_chance")) {
                            // nextInt excludes the upper bound, so each list entry has equal odds.
                            int rand2 =random.nextInt(0, overworldOres.size());
                            player.getWorld().dropItemNaturally(brokenBlock.getLocation(), overworldOres.get(rand2));
                        }

                    }


                } else if (player.getWorld().getEnvironment() == World.Environment.NETHER) {


                    // Same rule as the overworld, using the nether keys and block list.
                    if ((brokenBlock.getLocation().getY() <= customConfig.getDouble("nether_max_y")) && netherBlocks.contains(brokenBlock.getType())) {

                        Random random = new Random();
                        double rand = random.nextDouble(0, 100);

                        if (rand <= customConfig.getDouble("nether_chance")) {
                            int rand2 =random.nextInt(0, netherOres.size());
                            player.getWorld().dropItemNaturally(brokenBlock.getLocation(), netherOres.get(rand2));
                        }
                    }

                } else if (player.getWorld().getEnvironment() == World.Environment.THE_END) {

                    // Same rule again, using the end keys and the end stone list.
                    if ((brokenBlock.getLocation().getY() <= customConfig.getDouble("end_max_y")) && endBlocks.contains(brokenBlock.getType())) {

                        Random random = new Random();
                        double rand = random.nextDouble(0, 100);

                        if (rand <= customConfig.getDouble("end_chance")) {
                            int rand2 =random.nextInt(0, endOres.size());
                            player.getWorld().dropItemNaturally(brokenBlock.getLocation(), endOres.get(rand2));
                        }
                    }

                }


            }

        }

    }

}
