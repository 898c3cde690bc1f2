/*
 * Bat-morph armor ability. activeAbility handles two events. On each PlayerMoveEvent, it either
 * keeps a morphed player's bat under them or starts a morph from a sneak-jump: it saves the
 * inventory, makes the player invisible, flying and invulnerable, summons a bat by console command
 * and records it through GetBat. On EntityDamageByEntityEvent, a morphed player with the charm
 * applies a staged bite. passiveAbility ends the morph on landing, quit, portal, bat death, worn
 * armor or an expired duration, all through morphToHuman, which restores the player and starts the
 * morph cooldown. Morph and bite cooldowns share the cooldowns map under keys made by
 * UUID_methods.add with 1 and 2.
 */
package IxroDor.abilities.armorPieces;

import IxroDor.abilities.Ability;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.subsystems.saveInventory.InventorySaver;
import IxroDor.utils.UUID_methods;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Turns the wearer into a bat. The player is hidden, flying and invulnerable, with the inventory
 * saved, while a summoned bat named after the player follows them. Entry into morphedPlayers marks
 * a player as morphed.
 */
public class DraculasArmor extends Ability {

    /**
     * Static so the static nested GetBat can write to it. The value is the bat that is teleported
     * on every move and removed in morphToHuman.
     */
    public static HashMap<UUID, Entity> morphedPlayers = new HashMap<>();

    public DraculasArmor(String codeName)
    {
        super(codeName);
    }

    /**
     * Added when a morph starts and removed in morphToHuman. While it holds the player, no new
     * morph can begin, even if GetBat recorded no bat.
     */
    public static HashSet<UUID> playersSneaking = new HashSet<>();
    /**
     * Offset given to UUID_methods.add to form the morph cooldown key.
     */
    private static int incrementMorph = 1;
    /**
     * Offset for the bite cooldown key.
     */
    private static int incrementBite = 2;


    @Override
    public void activeAbility(LivingEntity p, Event event) {
        if (p instanceof Player player) {
            if (event instanceof PlayerMoveEvent playerMoveEvent) {
                // Checks if player is turned into a bat
                if (morphedPlayers.containsKey(player.getUniqueId())) {

                    // A morphed player's hands are emptied on every move.
                    dropItem(player);

                    Location loc = player.getLocation();
                    // Keeps the bat 0.4 blocks below the player's position.
                    loc.setY(loc.getY() - 0.4);

                    morphedPlayers.get(player.getUniqueId()).teleport(loc);
                }
                        // Checks if player is shifting and has height difference greater than 0.4
                    else if (player.isSneaking() && (playerMoveEvent.getTo().getY()
                            - playerMoveEvent.getFrom().getY()) > 0.4 && !morphedPlayers.containsKey(player.getUniqueId())) {
                        if (playersSneaking.contains(player.getUniqueId()))
                            return;

                        // The morph is refused in the Nether and the End before the cooldown
                        // check.
                        if (player.getWorld().getEnvironment().equals(World.Environment.NETHER)
                                || player.getWorld().getEnvironment().equals(World.Environment.THE_END)) {
                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                                    TextComponent.fromLegacyText("You can't morph here!"));
                            return;
                        }

                        dropItem(player);

                        // The morph cooldown is written in morphToHuman, so it counts from the end
                        // of the last morph, not from its start.
                        if (isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementMorph))) {
                            this.setUpIndicator().sendIndicator(player,
                                    UUID_methods.add(player.getUniqueId(), incrementMorph),
                                    customConfig.getString("appearance.display_name"));
                            return;
                        }

                        // Code for the ability
                        PotionEffect effect = new PotionEffect(PotionEffectType.INVISIBILITY, 20000, 0, false, false);
                        player.addPotionEffect(effect);
                        // Saved before the armor is cleared below. Saving afterwards would lose
                        // the armor when returnInventory restores the inventory.
                        InventorySaver.saveInventory(player.getUniqueId());

                        playersSneaking.add(player.getUniqueId());
                        // Must be empty. passiveAbility ends the morph as soon as a morphed player
                        // has any armor piece on.
                        player.getInventory().setArmorContents(null);
                        // Flight must be on before the bat is recorded. passiveAbility restores
                        // any morphed player who is not flying.
                        player.setAllowFlight(true);
                        player.setFlying(true);
                        player.setInvulnerable(true);
                        player.setCanPickupItems(false);

                        double playerX = player.getLocation().getX();
                        double playerY = player.getLocation().getY();
                        double playerZ = player.getLocation().getZ();

                        // Example: a player at 10.5, 64.0, -3.2 gives " 10.5 65.0 -3.2 ",
                        // summoning the bat one block higher.
                        String stringLocation = " " + playerX + " " + (playerY + 1) + " " + playerZ + " ";
                        // Produces CustomName:"\"<name>\"", a JSON string of the player's name.
                        // GetBat and the bat-death check both match on this name.
                        String batName = "CustomName:\"\\\"" + player.getName() + "\\\"\",";

                        // Turns off command feedback in this world so the console summon is not
                        // shown.
                        player.getWorld().setGameRule(GameRule.SEND_COMMAND_FEEDBACK, false );
                        // NoAI:1 stops the bat moving by itself, so it moves only through the
                        // teleports above.
                        player.getServer().dispatchCommand(player.getServer().getConsoleSender(),
                                "summon minecraft:bat" + stringLocation + "{" + batName + "Tags:[\"player\"],NoAI:1}");

                        (new GetBat(player, customConfig)).run();

                        // World time in ticks. 13000 falls in 12300–23850 and picks
                        // duration_night, while 6000 picks duration_day.
                        long time = player.getWorld().getTime();
                        String duration;
                        if (player.getWorld().getEnvironment().equals(World.Environment.NETHER))
                            duration = "duration_night";
                        else if (player.getWorld().getEnvironment().equals(World.Environment.THE_END))
                            duration = "duration_night";
                        else if (time >= 12300 && time <= 23850)
                            duration = "duration_night";
                        else
                            duration = "duration_day";

                        // Duration expiry in epoch seconds, checked by onDuration in
                        // passiveAbility.
                        durations.put(player.getUniqueId(), (System.currentTimeMillis() / 1000) + customConfig.getInt(duration));
                }
            }
            if (event instanceof EntityDamageByEntityEvent damageEvent) {
                // Acts only when this player dealt the hit.
                if (damageEvent.getDamager() instanceof Player && damageEvent.getDamager().equals(player)) {
                    // Requires an active morph, the charm, and a melee attack.
                    if (morphedPlayers.containsKey(player.getUniqueId()) && CharmGUI.hasCharm(player, itemName) &&
                            damageEvent.getCause()
                                    .equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
                        if (damageEvent.getEntity() instanceof LivingEntity) {
                            
                            // The plugin instance is needed to schedule the later bite stages.
                            Plugin plugin = Bukkit.getPluginManager().getPlugin("IxroDor");
                            // Reads the charm config from configCharm on each qualifying hit.
                            FileConfiguration charmConfig = configurator.getCustomConfig(configCharm); 

                            int charmLevel = CharmGUI.getCharmLevel(player, itemName);
                            // The bite has its own cooldown key, separate from the morph cooldown.
                            if(isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementBite))) {
                                this.setUpIndicator().sendIndicator(player,
                                        UUID_methods.add(player.getUniqueId(), incrementBite),
                                        charmConfig.getString("custom_ability_name"));
                                return;
                            }

                            // Code for the charm
                            LivingEntity target = (LivingEntity) damageEvent.getEntity();
                            // First stage, applied at once: Slowness I (amplifier 0) for 200000
                            // ticks.
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200000, 0));

                            // Second stage after 20 ticks times the level's phase value. For
                            // example, a phase value of 3 gives 60 ticks, about 3 seconds at 20
                            // ticks per second.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

                                @Override
                                public void run() {
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200000, 0));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 200000, 0));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200000, 0));

                                }
                            }, 20L * charmConfig.getInt("phase_transition_level_" + Integer.toString(charmLevel)));

                            // Third stage at twice that delay (120 ticks in the same example). It
                            // applies higher amplifiers: Weakness IV, Mining Fatigue IV, Nausea
                            // II, Slowness III.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

                                @Override
                                public void run() {
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200000, 3));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 200000, 3));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200000, 1));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200000, 2));

                                }
                            }, 40L * charmConfig.getInt("phase_transition_level_" + Integer.toString(charmLevel)));

                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

                                @Override
                                public void run() {
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 200000, 2));
                                    target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 200000, 0));

                                }
                            }, 40L * charmConfig.getInt("phase_transition_level_" + Integer.toString(charmLevel)));

                            // The bite cooldown starts at the hit, with a length set by the charm
                            // level.
                            cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementBite), (System.currentTimeMillis() / 1000) +
                                    charmConfig.getInt("cooldown_level_" + Integer.toString(charmLevel)));

                        }
                    }
                }
            }
        }
    }

    /**
     * The landing check runs first, then the event-specific checks, then the duration check. Every
     * later call to morphToHuman is guarded by membership in morphedPlayers or durations, which
     * morphToHuman clears, so one call never restores the same player twice.
     */
    @Override
    public void passiveAbility(LivingEntity pl, Event event)
    {
        Player player = (Player) pl;
        // Touching down ends the morph.
        if (!player.isFlying() && morphedPlayers.containsKey(player.getUniqueId())) {
            morphToHuman(player);
        }
        if (event instanceof PlayerQuitEvent || event instanceof PlayerPortalEvent) {
            if (durations.containsKey(player.getUniqueId())) {
                morphToHuman(player);
            }
        } else if (event instanceof EntityDeathEvent) {
            EntityDeathEvent e = (EntityDeathEvent) event;
            // The player whose name matches the dead bat's name, in the bat's world, is restored
            // and then takes 12 damage. The damage comes after morphToHuman because that method
            // turns invulnerability off first.
            if (e.getEntity().getType().equals(EntityType.BAT)) {
                String name = e.getEntity().getName();
                List<Player> players = e.getEntity().getWorld().getPlayers();
                players.forEach(p -> {
                    if (morphedPlayers.containsKey(p.getUniqueId()) && name.equals(p.getName())) {
                        morphToHuman(p);
                        p.damage(12.0);
                    }
                });
            }
        } else {
            // For all other events, any armor worn while morphed is moved into the inventory and
            // the morph ends.
            if (player.getInventory().getChestplate() != null || player.getInventory().getLeggings() != null ||
                    player.getInventory().getHelmet() != null || player.getInventory().getBoots() != null) {
                if (morphedPlayers.containsKey(player.getUniqueId())) {
                    (new ArmorDrop(player)).run();
                    morphToHuman(player);
                }
            }
        }
        // Restores the player once the duration has expired. While time remains, the
        // remaining-duration indicator is sent on every passive call.
        if (durations.containsKey(player.getUniqueId()) && !onDuration(player.getUniqueId())
                && morphedPlayers.containsKey(player.getUniqueId())) {
            morphToHuman(player);
        } else if (durations.containsKey(player.getUniqueId())) {
            this.setUpIndicator().sendIndicatorDurations(player, customConfig.getString("appearance.display_name"));
        }

    }
    
    /**
     * Removes the bat and its map entry, then resets fly speed to 0.1 and walk speed to 0.2.
     * Flight is revoked only in survival and adventure, so creative and spectator players keep it.
     * The method restores the saved inventory, starts the morph cooldown and clears the duration.
     */
    private void morphToHuman(Player player) {
        morphedPlayers.get(player.getUniqueId()).remove();
        morphedPlayers.remove(player.getUniqueId());
        player.setFlySpeed(0.1f);
        if (player.getGameMode().equals(GameMode.SURVIVAL) || player.getGameMode().equals(GameMode.ADVENTURE))
            player.setAllowFlight(false);
        player.setInvulnerable(false);
        player.setCanPickupItems(true);
        InventorySaver.returnInventory(player.getUniqueId());
        playersSneaking.remove(player.getUniqueId());
        player.setInvisible(false);
        player.setWalkSpeed(0.2f);
        cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementMorph), 
                (System.currentTimeMillis() / 1000) + customConfig.getInt("cooldown"));
                durations.remove(player.getUniqueId());
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
    }

    /**
     * Does nothing unless the player is morphed. For each non-empty hand: with no empty slot
     * (firstEmpty is -1), the item is dropped at the player's feet and the hand stack set to 0;
     * otherwise the main hand goes to ItemSwitch and the off hand back in through addItem.
     */
    private void dropItem(Player player) {
        if (morphedPlayers.containsKey(player.getUniqueId())) {
            if (!player.getInventory().getItemInMainHand().getType().equals(Material.AIR)) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.getWorld().dropItem(player.getLocation(), player.getInventory().getItemInMainHand());
                    player.getInventory().getItemInMainHand().setAmount(0);
                } else {
                    (new ItemSwitch(player)).run();
                }
            }
            if (!player.getInventory().getItemInOffHand().getType().equals(Material.AIR)) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.getWorld().dropItem(player.getLocation(), player.getInventory().getItemInOffHand());
                    player.getInventory().getItemInOffHand().setAmount(0);
                } else {
                    ItemStack item = player.getInventory().getItemInOffHand().clone();
                    player.getInventory().getItemInOffHand().setAmount(0);
                    player.getInventory().addItem(item);
                }
            }
        }
    }

    /**
     * Moves the main-hand item into the first empty storage slot (indices 0–35). It clones the
     * item, zeroes the hand stack, then writes the changed contents array back.
     */
    private static class ItemSwitch implements Runnable {
        Player player;

        ItemSwitch(Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            PlayerInventory inventory = player.getInventory();

            for (int i = 0; i < 36; i++) {
                if (inventory.getContents()[i] == null) {

                    ItemStack item = player.getInventory().getItemInMainHand().clone();
                    player.getInventory().getItemInMainHand().setAmount(0);

                    ItemStack[] contents = player.getInventory().getContents();
                    contents[i] = item;
                    player.getInventory().setContents(contents);
                    return;
                }
            }
        }
    }

    /**
     * Copies each non-null armor piece into the inventory, then empties all four armor slots.
     */
    private static class ArmorDrop implements Runnable {
        Player player;

        ArmorDrop(Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            ItemStack item;
            PlayerInventory inventory = player.getInventory();

            for (int i = 0; i < 4; i++) {
                if (inventory.getArmorContents()[i] != null) {
                    item = inventory.getArmorContents()[i].clone();
                    inventory.addItem(item);
                }
            }
            player.getInventory().setChestplate(null);
            player.getInventory().setHelmet(null);
            player.getInventory().setLeggings(null);
            player.getInventory().setBoots(null);
        }
    }

    /**
     * Finds the summoned bat by custom name within 10 blocks and records it in morphedPlayers. It
     * must run after the summon.
     */
    private static class GetBat implements Runnable {
        Player player;
        FileConfiguration customConfig;

        GetBat(Player player, FileConfiguration customConfig) {
            this.player = player;
            this.customConfig = customConfig;
        }

        @Override
        public void run() {
            // Searches a box reaching 10 blocks in each direction from the player.
            Collection<Entity> entities = player.getWorld().getNearbyEntities(player.getLocation(),
                    10, 10, 10);

            // Clears arrows stuck in the player's body.
            player.setArrowsInBody(0);

            for (Entity entity : entities) {
                // Null name is checked first, before equals. If several bats match, the last one
                // iterated stays in the map.
                if (entity.getCustomName() != null && entity.getType().equals(EntityType.BAT)
                        && entity.getCustomName().equals(player.getName())) {
                    morphedPlayers.put(player.getUniqueId(), entity);
                    // A burning player's fire moves to the bat: the bat gets fire_ticks plus 130
                    // ticks and the player is put out.
                    if (player.getFireTicks() > 0) {
                        entity.setFireTicks(customConfig.getInt("fire_ticks") + 130);
                        player.setFireTicks(0);
                    }
                }
            }
        }
    }


}
