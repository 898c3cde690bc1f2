package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.utils.UUID_methods;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

//Class contains code to activate trickster bow abilities
// Sneak while shooting to launch a teleport arrow, otherwise a potion arrow is launched
public class TricksterBow extends Ability {
    // Teleport arrow has cooldown increment 1 and potion arrow 2
    int incrementTeleport = 1;
    /**
     * The teleport and potion arrows use different increments, so their cooldowns sit under
     * different keys and one never blocks the other.
     */
    int incrementPotion = 2;
    //Hashset to store the UUID of all the arrows launched
    public static HashSet<UUID> potionArrow = new HashSet<>(); // Contains all potion arrow UUIDs
    /**
     * These sets are static, so every instance shares them. An entry leaves only when that arrow's
     * hit is handled below.
     */
    public static HashSet<UUID> teleportArrow = new HashSet<>(); // Contains all teleport arrow UUIDs
    //Initialise abilityname
    public TricksterBow(String codeName) {
        super(codeName);
    }

    @Override
    public void activeAbility(LivingEntity user, Event event) {
        //Launch Arrow
        if (event instanceof ProjectileLaunchEvent) {
            // A missing main-hand item, meta or name throws, and any exception here just ignores
            // the launch.
            try {
                if (!user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName().equals(itemName)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            ProjectileLaunchEvent launchEvent = (ProjectileLaunchEvent)event;
            // Teleportation arrow when the player is sneaking
            if (user instanceof Player player) {
                // Only sneaking players get a teleport arrow. Non-players and non-sneaking players
                // fall through to the potion arrow.
                if(player.isSneaking()) {
                    // The cooldown is checked before the arrow is tagged. The launch is not
                    // cancelled, so on cooldown a plain untagged arrow still flies.
                    if (isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementTeleport))) {
                        String abilityName = customConfig.getString("teleport_custom_name");
                        // sends indicator if the player tries to activate the ability but still on cooldown
                        setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementTeleport),abilityName);
                        return;
                    }
                    // add the UUID of the launched arrow to the hashset
                    // will later be referenced during collision detection
                    teleportArrow.add(launchEvent.getEntity().getUniqueId());
                    //places ability on cooldown
                    cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementTeleport), (System.currentTimeMillis()/1000) + customConfig.getInt("teleport_cooldown"));
                    // The expiry above is in whole seconds: a 10 second cooldown set at second
                    // 1000 expires at 1010. Returning keeps a sneaking shot from also becoming a
                    // potion arrow.
                    return;
                }
            }
            // Trick Arrow
            if (isOnCooldown(UUID_methods.add(user.getUniqueId(), incrementPotion))) {
                if (user instanceof Player player) {
                    String abilityName = customConfig.getString("potion_cloud_custom_name");
                    // sends indicator if the player tries to activate the ability but still on cooldown
                    setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementPotion),abilityName);
                    return;
                }
                // Non-player users on cooldown get no indicator.
                return;
            }
            // add the UUID of the launched arrow to the hashset
            // will later be referenced during collision detection
            potionArrow.add(launchEvent.getEntity().getUniqueId());
            //places ability on cooldown
            cooldowns.put(UUID_methods.add(user.getUniqueId(), incrementPotion), (System.currentTimeMillis()/1000) + customConfig.getInt("potion_cloud_cooldown"));
        }
        //Ability Activation On Collision
        if (event instanceof ProjectileHitEvent) {
            ProjectileHitEvent hitEvent = (ProjectileHitEvent) event;
            // Teleport effect of teleport arrow
            if (teleportArrow.contains(hitEvent.getEntity().getUniqueId())) {
                Location location = hitEvent.getEntity().getLocation();
                // Only the player branch adds to teleportArrow, so the shooter of a tagged arrow
                // was a Player at launch.
                Player shooter = (Player) hitEvent.getEntity().getShooter();
                shooter.teleport(location);
                // Durations are in ticks: 100 gives 5 seconds of fire resistance and 140 gives 7
                // seconds of slow falling, both at level I.
                shooter.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 100, 0));
                shooter.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 140, 0));
                // Remove Arrow from teleport arrow hashset
                teleportArrow.remove(hitEvent.getEntity().getUniqueId());
            }
            // spawn the potion cloud of the potion arrow
            if (potionArrow.contains(hitEvent.getEntity().getUniqueId())) {
                // An arrow is tagged in at most one set, because the teleport branch returns
                // before potion tagging.
                spawnPotionCloud(hitEvent.getEntity().getLocation());
                // Remove Arrow from potion arrow hashset
                potionArrow.remove(hitEvent.getEntity().getUniqueId());
            }
        }
    }
    // Create a cloud with a random effect
    public void spawnPotionCloud(Location origin) {
        //create area effect cloud at the collision point
        AreaEffectCloud Cloud = (AreaEffectCloud) origin.getWorld().spawnEntity(origin, EntityType.AREA_EFFECT_CLOUD);
        Cloud.setBasePotionData(new PotionData(PotionType.AWKWARD));
        // The config value is in seconds and is converted to ticks, so 10 becomes 200.
        Cloud.setDuration(customConfig.getInt("potion_cloud_duration") * 20);
        Cloud.setRadius((float) customConfig.getDouble("potion_cloud_radius"));
        // int max and int min are used to define the range of random numbers
        int max = 5;
        int min = 1;
        // generate a random number between min and max
        int effect = (int) ((Math.random() * (max - min + 1)) + min);
        switch (effect) {
            case 1:
                // Amplifier 1 is level II. The effect duration is converted from seconds to ticks.
                Cloud.addCustomEffect(new PotionEffect(PotionEffectType.SLOW, customConfig.getInt("effect_duration") * 20, 1), true);
                break;
            case 2:
                Cloud.addCustomEffect(new PotionEffect(PotionEffectType.WEAKNESS, customConfig.getInt("effect_duration") * 20, 1), true);
                break;
            case 3:
                Cloud.addCustomEffect(new PotionEffect(PotionEffectType.BLINDNESS, customConfig.getInt("effect_duration") * 20, 1), true);
                break;
            case 4:
                Cloud.addCustomEffect(new PotionEffect(PotionEffectType.HUNGER, customConfig.getInt("effect_duration") * 20, 1), true);
                break;
            case 5:
                Cloud.addCustomEffect(new PotionEffect(PotionEffectType.POISON, customConfig.getInt("effect_duration") * 20, 1), true);
                break;
            default:
                break;
        }

    }
}
