/*
 * Static registry that maps item code names to a single shared Ability instance. The static block
 * fills it when the class is first used, and each key matches the name passed to that ability's
 * constructor, so the key also picks the config file items/<key>.yml. Callers look abilities up
 * with get or add more with add; both work on the same map that getRegister returns.
 */
package IxroDor.abilities;

import IxroDor.abilities.armorPieces.BootsLeaping;
import IxroDor.abilities.armorPieces.DraculasArmor;
import IxroDor.abilities.armorPieces.NecromancerCrown;
import IxroDor.abilities.armorPieces.TricksterChestplate;
import IxroDor.abilities.tools.AncientPickaxe;
import IxroDor.abilities.weapons.BerzerkerAxe;
import IxroDor.abilities.weapons.Besieger;
import IxroDor.abilities.weapons.CursedBlade;
import IxroDor.abilities.weapons.DragonFang;
import IxroDor.abilities.weapons.DruidStaff;
import IxroDor.abilities.weapons.EndStaff;
import IxroDor.abilities.weapons.FireStaff;
import IxroDor.abilities.weapons.IceBook;
import IxroDor.abilities.weapons.PushHammer;
import IxroDor.abilities.weapons.ShieldWall;
import IxroDor.abilities.weapons.StunTrident;
import IxroDor.abilities.weapons.ThunderAxe;
import IxroDor.abilities.weapons.TricksterBow;

import java.util.HashMap;

public class AbilityRegister {
    /**
     * One map shared by every caller. It holds one Ability object per key, so each ability's
     * cooldown and duration maps cover all players.
     */
    private static HashMap<String, Ability> register;

    static {
        // Runs once, on class load. Each constructor loads its own YAML config at this point.
        register = new HashMap<>();
        register.put("thunder_axe", new ThunderAxe("thunder_axe"));
        register.put("boots_leaping", new BootsLeaping("boots_leaping"));
        register.put("trickster_chestplate", new TricksterChestplate("trickster_chestplate"));
        register.put("necromancer_crown", new NecromancerCrown("necromancer_crown"));
        register.put("shield_wall", new ShieldWall("shield_wall"));
        register.put("cursed_blade", new CursedBlade("cursed_blade"));
        register.put("stun_trident", new StunTrident("stun_trident"));
        register.put("besieger", new Besieger("besieger"));
        register.put("fire_staff", new FireStaff("fire_staff"));
        register.put("druid_staff", new DruidStaff("druid_staff"));
        register.put("trickster_bow", new TricksterBow("trickster_bow"));
        register.put("push_hammer", new PushHammer("push_hammer"));
        register.put("ice_book", new IceBook("ice_book"));
        register.put("berzerker_axe", new BerzerkerAxe("berzerker_axe"));
        register.put("draculas_armor", new DraculasArmor("draculas_armor"));
        register.put("ancient_pickaxe", new AncientPickaxe("ancient_pickaxe"));
        register.put("dragon_fang", new DragonFang("dragon_fang"));
        register.put("end_staff", new EndStaff("end_staff"));
    }

    /**
     * Hands out the live map, not a copy.
     */
    public static HashMap<String,Ability> getRegister()
    {
        return register;
    }

    /**
     * HashMap.put replaces any ability already stored under the same name.
     */
    public static void add(String itemName, Ability ability)
    {
        register.put(itemName, ability);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static Ability get(String itemName)
    {
        return register.get(itemName);
    }
    
}
