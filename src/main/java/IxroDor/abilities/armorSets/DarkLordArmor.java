/*
 * Gives the Dark Lord armor set its effects: a sneak-and-swap-hands summon of wither skeleton
 * guards, per-piece potion effects, a full-set aura and rules on which mobs may target the wearer.
 * activeAbility spawns guards, registers each with its owner in the static activeGuards map and
 * starts a repeating follow loop whose id goes into guardTasks. The same method later turns guards
 * on enemies during combat and unregisters them when they die. passiveAbility refreshes short
 * potion effects behind a one-second cooldown. addAura and removeAura apply or strip the long
 * full-set effects one tick after the event, and removal also kills that player's guards.
 */
package IxroDor.abilities.armorSets;

import IxroDor.abilities.Ability;
import IxroDor.items.GodItem;
import IxroDor.utils.CustomDataKeys;
import IxroDor.utils.EquipSlot;
import IxroDor.utils.Misc;
import IxroDor.utils.UUID_methods;
import IxroDor.utils.ScaleHealth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DarkLordArmor extends Ability {
    /**
     * Maps each living guard to the player who summoned it. It is static, so all instances and all
     * owners share it, and its size is the global guard count checked before summoning.
     */
    private static ConcurrentHashMap<WitherSkeleton, Player> activeGuards = new ConcurrentHashMap<>();
    /**
     * Holds the scheduler task id of each guard's follow loop, keyed like activeGuards. An entry
     * must be cancelled and removed whenever its guard leaves activeGuards, or a repeating task
     * keeps running for that guard.
     */
    private static ConcurrentHashMap<WitherSkeleton, Integer> guardTasks = new ConcurrentHashMap<>();

    /**
     * Distance bands in blocks for the follow loop. Under 5 a following guard stops, from 5 to 25
     * an idle guard starts following, from 25 to 35 the guard is forced to follow, and at 35 or
     * more it is teleported to its owner.
     */
    double min_follow_radius = 5, max_follow_radius = 25, teleport_radius = 35;

    /**
     * Offset given to UUID_methods.add, so the passive's one-second cooldown is kept apart from
     * the summon cooldown under the plain player UUID.
     */
    private static int incrementPassive = 1;

    public DarkLordArmor(String codeName, EquipSlot slot) {
        super(codeName, slot);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        if (!super.abilityChecks(user, event)) return;

        if (event instanceof PlayerSwapHandItemsEvent) {
            PlayerSwapHandItemsEvent swapEvent = (PlayerSwapHandItemsEvent) event;
            Player player = swapEvent.getPlayer();

            //Summon ally
            if (player.isSneaking() && FullSetChecker(player,itemName)) {
                // While the cooldown runs, only the indicator is shown; nothing spawns and the
                // cooldown is not reset.
                if (isOnCooldown(player.getUniqueId())) {
                    setUpIndicator().sendIndicator(player, player.getUniqueId(), customConfig.getString("fullset.ability_name"));
                    return;
                }

                int count = customConfig.getInt("fullset.guard_spawn_count");
                double health = customConfig.getDouble("fullset.guard_health");
                // Sets the spawn ring radius, so guards land between r/2 and r blocks from the
                // player, which is 1.5 to 3 blocks here.
                double r = 3;
                Plugin plugin =  Bukkit.getPluginManager().getPlugin("IxroDor");

                // Example: fullset.guard_spawn_count 3 with 2 guards alive anywhere gives toSpawn
                // 1. A zero or negative result skips the loop, but the cooldown below is still
                // set.
                int toSpawn = count - activeGuards.size();  //Guards of all players count against the limit

                for (int i = 0; i < toSpawn; i++) {
                    double x = player.getLocation().getX();
                    double y = player.getLocation().getY();
                    double z = player.getLocation().getZ();
                    double distance = Math.random() * (r/2) + (r/2);
                    // A theta from 0 to about 6.28 radians picks a random direction around the
                    // player at the player's own height.
                    double theta = Math.random() * 2 * 3.14;
                    Location pos = new Location(player.getWorld(), x + (distance * Math.cos(theta)), y, z + (distance * Math.sin(theta)));
                    // Location.add and subtract change pos in place, so this checks the block one
                    // above, then moves back and checks the foot block; both must be air. A
                    // blocked spot skips that guard with no retry, so fewer than toSpawn guards
                    // may appear.
                    if (pos.add(0, 1, 0).getBlock().getType() == Material.AIR && pos.subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                        WitherSkeleton guard = player.getWorld().spawn(pos, WitherSkeleton.class);
                        guard.setCustomName(customConfig.getString("fullset.guard_name"));
                        guard.setCustomNameVisible(true);
                        guard.setPersistent(true);
                        ScaleHealth.setMaxHealth(guard, health);
                        guard.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
                        guard.getEquipment().setItemInMainHandDropChance(0);
                        guard.getEquipment().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                        guard.getEquipment().setChestplateDropChance(0);
                        // Guards start still; the follow loop or a combat hit turns their AI on.
                        guard.setAI(false);
                        guard.setLootTable(null);
                        // The MOB_TYPE tag marks the mob as a summoned ally, and the death handler
                        // checks for it to tell guards apart from other wither skeletons.
                        guard.getPersistentDataContainer().set(CustomDataKeys.MOB_TYPE, PersistentDataType.STRING, "ally-"+player.getName());
                        // MOB_STATUS holds the guard state that the loop and the combat code read
                        // and write: 0 is idle, 1 is following the owner and 2 is fighting a
                        // chosen target.
                        guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 0);

                        activeGuards.put(guard, player);

                        // Every 10 ticks, after a first delay of 10, the loop measures
                        // owner-to-guard distance with Misc.getDistance and acts on one band. The
                        // player and guard captured here stay fixed for the life of the task.
                        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

                            @Override
                            public void run() {
                                // Below min follow radius
                                if (Misc.getDistance(player, guard)<min_follow_radius) {
                                    // Only a guard that is following its owner is stopped, so one
                                    // fighting near the owner keeps its target.
                                    if(guard.hasAI() && guard.getTarget()==player){
                                        guard.setAI(false);
                                        guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 0);
                                    }
                                }
                                // Above min follow radius
                                else if (Misc.getDistance(player, guard)<max_follow_radius) {
                                    // Following starts only from idle, so a fighting guard (status
                                    // 2) inside this band keeps attacking.
                                    if(guard.getPersistentDataContainer().get(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER)==0){
                                        guard.setAI(true);
                                        guard.setTarget(player);
                                        guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 1);
                                    }

                                }
                                // Above max follow radius
                                else if (Misc.getDistance(player, guard)<teleport_radius) {
                                    // Past 25 blocks the owner takes priority over any fight: the
                                    // target is reset to the owner even from status 2.
                                    guard.setAI(true);
                                    guard.setTarget(player);
                                    guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 1);
                                }
                                // Beyond teleport radius
                                else {
                                    // At 35 blocks or more the guard is moved onto the owner and
                                    // left idle. The next tick then finds it under 5 blocks with
                                    // AI off, so it stays put.
                                    guard.teleport(player);
                                    guard.setAI(false);
                                    guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 0);
                                }

                            }

                        }, 10L, 10L);

                        guardTasks.put(guard, task);
                    }
                }

                // The cooldown is stored as an expiry in epoch seconds; for example, a current
                // time of 1000 with fullset.cooldown 60 stores 1060. It is set even when no guard
                // spawned.
                cooldowns.put(player.getUniqueId(), (System.currentTimeMillis()/1000)+customConfig.getInt("fullset.cooldown"));
            }
        }

        //If player's ally died
        if (event instanceof EntityDeathEvent) {
            EntityDeathEvent deathEvent = (EntityDeathEvent) event;
            // Only tagged wither skeletons reach the cleanup. A tagged one that is not in
            // activeGuards is ignored and does not fall through to the else branch.
            if (deathEvent.getEntity() instanceof WitherSkeleton && deathEvent.getEntity().getPersistentDataContainer().has(CustomDataKeys.MOB_TYPE)) {
                if (activeGuards.containsKey(deathEvent.getEntity())) {
                    activeGuards.remove(deathEvent.getEntity());
                    Integer task = guardTasks.remove(deathEvent.getEntity());
                    if (task != null) Bukkit.getScheduler().cancelTask(task);
                    // Clears whatever drops the event still holds, so a dead guard leaves nothing
                    // behind.
                    deathEvent.getDrops().clear();

                }
            }
            else {
                // For any other death, every guard of any owner that was targeting the victim goes
                // idle, so its follow loop can take over again.
                LivingEntity victim = deathEvent.getEntity();
                for(Map.Entry<WitherSkeleton, Player> e: activeGuards.entrySet()) {
                    WitherSkeleton guard = e.getKey();
                    if(guard.getTarget() == victim){
                        guard.setAI(false);
                        guard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 0);
                    }
                }
            }
        }

        //If player attacks or is attacked
        if (event instanceof EntityDamageByEntityEvent && user instanceof Player) {
            Player player = (Player) user;
            EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) event;
            for (Map.Entry<WitherSkeleton, Player> e : activeGuards.entrySet()) {
                if (e.getValue() == player) {
                    WitherSkeleton currentGuard = e.getKey();
                    if (damageEvent.getDamager() == player && damageEvent.getEntity() instanceof LivingEntity) {
                        LivingEntity target = (LivingEntity) damageEvent.getEntity();
                        currentGuard.setAI(true);
                        currentGuard.setTarget(target);
                        currentGuard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 2);
                    } else if (damageEvent.getEntity() == player && damageEvent.getDamager() instanceof LivingEntity) {
                        LivingEntity target = (LivingEntity) damageEvent.getDamager();
                        currentGuard.setAI(true);
                        currentGuard.setTarget(target);
                        currentGuard.getPersistentDataContainer().set(CustomDataKeys.MOB_STATUS, PersistentDataType.INTEGER, 2);
                    }
                }
            }



        }
    }

    @Override
    public void passiveAbility(LivingEntity user, Event event) {
        if (!super.abilityChecks(user, event)) return;

        // The full-set handling runs on every event, before the one-second cooldown below.
        if(FullSetChecker(user,itemName)){
            if (event instanceof PlayerMoveEvent) {
                PlayerMoveEvent moveEvent = (PlayerMoveEvent) event;
                Player player = moveEvent.getPlayer();
                // The flame trail shows only while this set's name is stored as the player's
                // active aura.
                if (player.getPersistentDataContainer().has(CustomDataKeys.AURA) &&
                        player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName)) {
                    player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, player.getLocation(), 1, 0, 0, 0, 0);
                }
            }

            if (event instanceof EntityTargetLivingEntityEvent) {
                EntityTargetLivingEntityEvent targetEvent =  (EntityTargetLivingEntityEvent) event;
                // Only mobs targeting the wearer are filtered: blazes, ghasts and zombified
                // piglins are never allowed to target them.
                if (targetEvent.getTarget().equals(user)) {
                    if (targetEvent.getEntity().getType() == EntityType.BLAZE || targetEvent.getEntity().getType() == EntityType.GHAST ||
                            targetEvent.getEntity().getType() == EntityType.ZOMBIFIED_PIGLIN) {
                        targetEvent.setCancelled(true);
                    }
                    else if (targetEvent.getEntity().getType() == EntityType.WITHER_SKELETON) {
                        // A wither skeleton may target the wearer only if it is a registered guard
                        // of any owner, because the follow loop sets each guard's target to its
                        // owner.
                        WitherSkeleton wither = (WitherSkeleton) targetEvent.getEntity();
                        if (!activeGuards.containsKey(wither)) {
                            targetEvent.setCancelled(true);
                        }
                    }
                }
            }
        }

        //If on cooldown, return
        if (isOnCooldown(UUID_methods.add(user.getUniqueId(), incrementPassive))) {
            return;
        }

        //Check if wearing helmet

        ItemStack helmet = user.getEquipment().getHelmet();

        if (helmet != null && Misc.hasCodeName(helmet) &&
                Misc.getCodeName(helmet).equals(itemName) && GodItem.isOn(helmet)) {

        }

        ItemStack chestplate = user.getEquipment().getChestplate();

        if (chestplate != null && Misc.hasCodeName(chestplate) &&
                Misc.getCodeName(chestplate).equals(itemName) && GodItem.isOn(chestplate)) {
            // The amplifier is the config level minus one; for example, chestplate.strength 2
            // gives Strength II. The 200-tick (10 s) effect is re-added each time the one-second
            // cooldown lapses, so it lasts while the piece is worn.
            if (customConfig.getInt("chestplate.strength") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 200, customConfig.getInt("chestplate.strength")-1));
            if (customConfig.getInt("chestplate.hunger") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, customConfig.getInt("chestplate.hunger")-1));
        }

        ItemStack leggings = user.getEquipment().getLeggings();

        if (leggings != null && Misc.hasCodeName(leggings) &&
                Misc.getCodeName(leggings).equals(itemName) && GodItem.isOn(leggings)) {
            if (customConfig.getInt("leggings.fire_resistance") > 0)
                user.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, customConfig.getInt("leggings.fire_resistance")-1));
        }

        ItemStack boots = user.getEquipment().getBoots();

        if (boots != null && Misc.hasCodeName(boots) &&
                Misc.getCodeName(boots).equals(itemName) && GodItem.isOn(boots)) {

        }

        // Set on every pass that reaches this point, whether or not any piece matched.
        cooldowns.put(UUID_methods.add(user.getUniqueId(), incrementPassive), (System.currentTimeMillis() / 1000) + 1);


    }

    @Override
    public void addAura(Player player, Event event){
        // The effects are applied one tick later, after super.addAura has already run, and only if
        // the full set is still worn at that moment.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                if (FullSetChecker(player,itemName)) {

                    if (customConfig.getInt("fullset.fire_resistance") > 0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 20000000, customConfig.getInt("fullset.fire_resistance")-1));

                    if (customConfig.getInt("fullset.strength") > 0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20000000, customConfig.getInt("fullset.strength")-1));
                    if (customConfig.getInt("fullset.hunger") > 0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 20000000, customConfig.getInt("fullset.hunger")-1));

                    // The health boost goes through ScaleHealth rather than a potion, so
                    // removeAura subtracts the same configured amount.
                    if (customConfig.getDouble("fullset.health_boost") > 0) {
                        double bonusHealth = customConfig.getDouble("fullset.health_boost");
                        ScaleHealth.addHealth(player, bonusHealth);
                    }

                    if(customConfig.getInt("fullset.slowness")>0)
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20000000, customConfig.getInt("fullset.slowness")-1));

                }

            }
        }, 1L);

        super.addAura(player,event);
    }

    @Override
    public void removeAura(Player player, Event event) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("IxroDor"), new Runnable() {
            @Override
            public void run() {
                // Checked one tick after super.removeAura, the effects are stripped only if the
                // AURA key still names this set at that point.
                boolean hasAura = player.getPersistentDataContainer().has(CustomDataKeys.AURA) &&
                        player.getPersistentDataContainer().get(CustomDataKeys.AURA, PersistentDataType.STRING).equals(itemName);
                if(hasAura){
                    if (customConfig.getInt("fullset.fire_resistance") > 0)
                        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);

                    if (customConfig.getInt("fullset.strength") > 0)
                        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                    if (customConfig.getInt("fullset.hunger") > 0)
                        player.removePotionEffect(PotionEffectType.HUNGER);

                    if (customConfig.getDouble("fullset.health_boost") > 0){
                        double bonusHealth = customConfig.getDouble("fullset.health_boost");
                        ScaleHealth.removeHealth(player, bonusHealth);
                    }
                    if(customConfig.getInt("fullset.slowness")>0)
                        player.removePotionEffect(PotionEffectType.SLOW);
                    // The guards die together with the aura.
                    killGuards(player);
                }
            }
        }, 1L);

        super.removeAura(player, event);
    }

    /**
     * Kills every guard of every player, cancels all follow loops and empties both maps.
     */
    public static void killAllGuards(){
        for (Map.Entry<WitherSkeleton, Player> e: activeGuards.entrySet()) {
            e.getKey().setHealth(0);
        }
        for (Integer task : guardTasks.values()) {
            Bukkit.getScheduler().cancelTask(task);
        }
        activeGuards.clear();
        guardTasks.clear();
    }

    public static void killGuards(Player player){
        for (Map.Entry<WitherSkeleton, Player> e: activeGuards.entrySet()) {
            // Matches the owner by reference. Removing entries inside the loop is allowed because
            // ConcurrentHashMap iterators do not throw on concurrent change.
            if(e.getValue()==player) {
                e.getKey().setHealth(0);
                activeGuards.remove(e.getKey());
                Integer task = guardTasks.remove(e.getKey());
                if (task != null) Bukkit.getScheduler().cancelTask(task);
            }
        }
    }
}
