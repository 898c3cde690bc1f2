/*
 * Base class for item abilities, one instance per item code name. The constructor builds the
 * item's config path "items/<name>.yml" and its charm path, then loads that config once through
 * Configurator. Subclasses override activeAbility and passiveAbility, which do nothing here. The
 * cooldowns and durations maps store, per UUID, an expiry time in epoch seconds; isOnCooldown and
 * onDuration compare that time with the current second. FullSetChecker tests the four armor slots
 * against one localized name.
 */
package IxroDor.abilities;

import IxroDor.abilities.cooldownIndicators.CooldownIndicator;
import IxroDor.configuration.Configurator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class Ability {
    
    //I did put the players in the cooldowns, adding them as keys and the cooldowns cooresponding as the value
    protected HashMap<UUID,Long> cooldowns = new HashMap<>();
    /**
     * Same format as cooldowns: UUID to the epoch second at which the effect ends.
     */
    protected HashMap<UUID,Long> durations = new HashMap<>();

    /**
     * Replaced each time setUpIndicator runs.
     */
    private CooldownIndicator indicator;

    protected String configFile;
    // Used for charm levels, codename_charm.abilityconfig
    protected String configCharm;
    protected String itemName;
    protected Configurator configurator;
    protected FileConfiguration customConfig;

    public Ability(String item_name)
    {
        itemName = item_name;
        // Example: "thunder_axe" gives "items/thunder_axe.yml", and getCharmName turns that into
        // "items/thunder_axe_charm.yml".
        configFile = "items/" + item_name + ".yml";
        configCharm = getCharmName(configFile);

        configurator = new Configurator();
        // Loaded once here, so subclasses read the same FileConfiguration for every event.
        customConfig = configurator.getCustomConfig(configFile);

    }

    public void activeAbility(LivingEntity player, Event event)
    {

    }

    public void passiveAbility(LivingEntity player, Event event)
    {

    }

    protected boolean isOnCooldown(UUID playerName) {
        // Compares whole seconds and needs the expiry to be strictly later: stored 1005 with the
        // clock at 1005 counts as off cooldown.
        if (cooldowns.containsKey(playerName)) return (cooldowns.get(playerName) > System.currentTimeMillis() / 1000);
        else return false;
    }

    protected boolean onDuration(UUID playerName) {
        if (durations.containsKey(playerName)) return (durations.get(playerName) > System.currentTimeMillis() / 1000);
        else return false;
    }

    /**
     * Returns the field itself, so changes made by callers change this ability's cooldowns.
     */
    public HashMap<UUID, Long> getCooldowns(){ return cooldowns; }

    public HashMap<UUID, Long> getDurations(){ return durations; }

    /**
     * Builds a new CooldownIndicator bound to this ability on every call and keeps it in the
     * field.
     */
    protected CooldownIndicator setUpIndicator()
    {
        indicator = new CooldownIndicator(this);
        return indicator;
    }
    
    /**
     * Returns false as soon as any slot is empty. Otherwise the four localized names go into a
     * set: a size above 1 means mixed pieces, and the single remaining name must equal set exactly
     * (case-sensitive).
     */
    protected boolean FullSetChecker(Player player, String set) {
        HashSet<String> Armor = new HashSet<>();
        if (player.getInventory().getHelmet() == null)
            return false;
        Armor.add(player.getInventory().getHelmet().getItemMeta().getLocalizedName());
        if (player.getInventory().getChestplate() == null)
            return false;
        Armor.add(player.getInventory().getChestplate().getItemMeta().getLocalizedName());
        if (player.getInventory().getLeggings() == null)
            return false;
        Armor.add(player.getInventory().getLeggings().getItemMeta().getLocalizedName());
        if (player.getInventory().getBoots() == null)
            return false;
        Armor.add(player.getInventory().getBoots().getItemMeta().getLocalizedName());
        if (Armor.size() > 1)
            return false;
        if (!Armor.contains(set))
            return false;
        return true;
    }

    /**
     * Splits on dots, adds "_charm" to the first part and joins it with the second part only.
     * Example: "items/fire_staff.yml" gives "items/fire_staff_charm.yml".
     */
    public static String getCharmName(String configPath)
    {
        String[] strParts = configPath.split("\\.");
        strParts[0] += "_charm";
        String newPath = strParts[0] + "." + strParts[1];
        return newPath;
    }

}
