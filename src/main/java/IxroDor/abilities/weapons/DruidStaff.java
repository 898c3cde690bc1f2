/*
 * Gives a druid staff three support abilities chosen by click type and sneaking. A sneaking left
 * click grants a health boost to the caster and party members within range, a plain right click
 * heals the caster, and a sneaking right click gives nearby party members regeneration. A charm on
 * the staff raises the range and the effect amplifier according to the charm level. Each ability
 * checks and sets two expiry times in the inherited cooldowns map: a basic cooldown under the
 * player's UUID that all three share, and one of its own under a key derived from that UUID and
 * the ability's increment.
 */
package IxroDor.abilities.weapons;

import IxroDor.abilities.Ability;
import IxroDor.particles.PlayParticles;
import IxroDor.subsystems.charmSystem.CharmGUI;
import IxroDor.subsystems.partySystem.Party;
import IxroDor.utils.Misc;
import IxroDor.utils.UUID_methods;

import java.util.HashSet;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DruidStaff extends Ability {
    public DruidStaff(String codeName) {
        super(codeName);
    }

    /**
     * Offsets combined with the player's UUID to give each ability its own cooldown key; they must
     * differ from one another so the abilities' cooldowns do not overwrite each other.
     */
    int incrementHP = 1;
    int incrementHeal = 2;
    int incrementAllies = 3;

    public void activeAbility(LivingEntity user, Event event){
        // Only players are handled; other living entities return at once.
        if (!(user instanceof Player)){return;}
        else if (event instanceof PlayerInteractEvent) {

            // Any failure while reading the held item's name, such as a missing item meta, is
            // treated as not holding the staff.
            try {
                if (!user.getEquipment().getItemInMainHand().getItemMeta().getLocalizedName().equals(itemName)) {return;}
            } catch(Exception e){return;}

            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event;

            Player player = (Player) user;

            // Range and amplifier start from base values and only a charm raises them; without a
            // charm, level stays 0 and the switch below adds no extra particles.
            int range = customConfig.getInt("range");
            int basicAmplifier = 0;
            int level = 0;

            if (CharmGUI.hasCharm(player, itemName)){
                FileConfiguration charmConfig = configurator.getCustomConfig(configCharm);
                level = CharmGUI.getCharmLevel(player, itemName);
                // Example: with range 10 in the config and range_increase_level_2 set to 5, a
                // level 2 charm gives a range of 15; the amplification key adds to the potion
                // amplifier in the same way.
                range = range + charmConfig.getInt("range_increase_level_" + Integer.toString(level));
                basicAmplifier = basicAmplifier + charmConfig.getInt("amplification_increase_level_" + Integer.toString(level));
            }

            // Collected once and used by both party abilities; the self heal ignores it.
            HashSet<LivingEntity> inRange = Misc.entitiesInRange(player, range);

            if (interactEvent.getAction() == Action.LEFT_CLICK_AIR || interactEvent.getAction() == Action.LEFT_CLICK_BLOCK) {
                // A left click is an ability only while sneaking.
                if (!player.isSneaking()) {return;}

                // Either the basic cooldown or the health boost cooldown blocks the cast, but the
                // indicator is always given the health boost key and its display name.
                if (isOnCooldown(player.getUniqueId()) || isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementHP))){
                    String abilityName = customConfig.getString("hp_custom_name");
                    setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementHP), abilityName);
                    return;
                }
                
                for (LivingEntity e : inRange) {           
                    if (e instanceof Player) {
                        Player p = (Player) e;

                        // Party members and the caster qualify, the name comparison covering the
                        // caster; other players are skipped.
                        if (Party.checkParty(player.getName(), p.getName()) || p.getName().equals(player.getName())){
                            double maxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                            // Duration is in ticks, 20 per second, and the amplifier is
                            // zero-based, hence the minus one. For example, hp_duration 10 and
                            // hp_amount 2 with a charm adding 1 give 200 ticks at amplifier 2,
                            // which is level III.
                            p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 
                            customConfig.getInt("hp_duration")*20, customConfig.getInt("hp_amount")-1 + 
                            basicAmplifier));
                            
                            // Charm levels 2 and 3 add a denser sphere on top of the 50-particle
                            // sphere that every target gets below; other levels add none.
                            switch (level) {
                                case 2:
                                    PlayParticles.runSphere(p, Color.YELLOW, 90, 1.5, customConfig.getInt("hp_duration"));
                                    break;
                                case 3:
                                    PlayParticles.runSphere(p, Color.YELLOW, 120, 1.5, customConfig.getInt("hp_duration"));
                                default:
                                    
                            }

                            PlayParticles.runSphere(p, Color.YELLOW, 50, 1.5, customConfig.getInt("hp_duration"));
                        }
                    }
                }
                
                // The circle drawn around the caster shows the range the ability reached.
                PlayParticles.spawnCircle(player, Particle.TOTEM, 200, range);

                cooldowns.put(player.getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                // The health boost cooldown also counts hp_duration, so it effectively runs from
                // the end of the effect: cooldown_hp 30 and hp_duration 10 lock the ability for 40
                // seconds.
                cooldowns.put(UUID_methods.add(player.getUniqueId(),incrementHP), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_hp") + customConfig.getInt("hp_duration"));

             

            } else if  (interactEvent.getAction() == Action.RIGHT_CLICK_AIR || interactEvent.getAction() == Action.RIGHT_CLICK_BLOCK) {
                
                
                if (!player.isSneaking()){
                    if (isOnCooldown(player.getUniqueId()) || isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementHeal))) {
                        String abilityName = customConfig.getString("heal_custom_name");
                        setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementHeal), abilityName);
                        return;}
                    // A one-tick HEAL effect acts as instant healing; heal_strength 1 with no
                    // charm gives amplifier 0.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.HEAL,1, 
                    customConfig.getInt("heal_strength")-1 + basicAmplifier));
                    
                    PlayParticles.spawnHelix(player, Color.GREEN);

                    if (player.hasPotionEffect(PotionEffectType.POISON)){
                        // Poison is cleared only when a charm has raised the amplifier above zero.
                        if (basicAmplifier > 0){
                            player.removePotionEffect(PotionEffectType.POISON);
                        }
                    }

                    cooldowns.put(player.getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                    cooldowns.put(UUID_methods.add(player.getUniqueId(),incrementHeal), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_heal"));

                } else if (player.isSneaking()){
                    
                    // Same check as the other abilities, using the allies increment for the key.
                    if (isOnCooldown(player.getUniqueId()) || isOnCooldown(UUID_methods.add(player.getUniqueId(), incrementAllies))) {
                        String abilityName = customConfig.getString("heal_party_custom_name");
                        setUpIndicator().sendIndicator(player, UUID_methods.add(player.getUniqueId(), incrementAllies), abilityName);
                        return;}

                    for (LivingEntity e : inRange) {           
                        if (e instanceof Player) {
                            Player p = (Player) e;
                            
                            if (Party.checkParty(player.getName(), p.getName()) || p.getName().equals(player.getName())){    
                                // Regeneration follows the same tick and zero-based amplifier
                                // rules as the health boost, but its cooldown below does not add
                                // the effect's duration.
                                p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 
                                customConfig.getInt("heal_party_duration")*20, customConfig.getInt("heal_party_strength")-1 + basicAmplifier));
                                PlayParticles.spawnCloud(p, Color.GREEN, 50, 0.5, customConfig.getInt("heal_party_duration"));
                            }
                        }
                    }
    
                    PlayParticles.spawnCircle(player, Particle.TOTEM, 200, range);
                    
                    cooldowns.put(player.getUniqueId(), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_basic"));
                    cooldowns.put(UUID_methods.add(player.getUniqueId(), incrementAllies), System.currentTimeMillis() / 1000L + customConfig.getInt("cooldown_heal_party"));
                }
            }    
        }
    
    }
}
