/*
 * Routes an event to the abilities of custom items that a living entity wears or holds, with one
 * checker per equipment slot. Each checker reads its slot's item and continues only if it has item
 * meta with a localized name that the ability register contains, plus lore. It then runs that
 * register entry's active ability and then its passive ability, with the same entity and event.
 * The main hand, offhand and drop checkers also stop for items the item register marks as armor.
 */
package IxroDor.utils;

import IxroDor.abilities.AbilityRegister;
import IxroDor.items.ItemRegister;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerChecker {

    private LivingEntity user;

    public PlayerChecker(LivingEntity player){
        this.user = player;
    }

    /**
     * The localized name is the register key, so an item without one, or a registered item whose
     * lore is missing, triggers nothing.
     */
    public static void bootsChecker(LivingEntity user, Event event){
        ItemStack boots = user.getEquipment().getBoots();
        if (boots != null && boots.hasItemMeta() && boots.getItemMeta().hasLocalizedName()) {
            String itemName = boots.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && boots.getItemMeta().hasLore()) {
                // Active always runs before passive, and both get the same event, so each ability
                // decides for itself whether that event concerns it.
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    public static void chestplateChecker(LivingEntity user, Event event){
        ItemStack chestplate = user.getEquipment().getChestplate();
        if (chestplate != null && chestplate.hasItemMeta() && chestplate.getItemMeta().hasLocalizedName()) {
            String itemName = chestplate.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && chestplate.getItemMeta().hasLore()) {
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    public static void leggingsChecker(LivingEntity user, Event event){
        ItemStack leggings = user.getEquipment().getLeggings();
        if (leggings != null && leggings.hasItemMeta() && leggings.getItemMeta().hasLocalizedName()) {
            String itemName = leggings.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && leggings.getItemMeta().hasLore()) {
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    public static void helmetChecker(LivingEntity user, Event event){
        ItemStack helmet = user.getEquipment().getHelmet();
        if (helmet != null && helmet.hasItemMeta() && helmet.getItemMeta().hasLocalizedName()) {
            String itemName = helmet.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && helmet.getItemMeta().hasLore()) {
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    public static void weaponChecker(LivingEntity user, Event event){
        ItemStack weapon = user.getEquipment().getItemInMainHand();
        // Besides the null check, an empty hand is also ruled out by its AIR type before the meta
        // is read.
        if (weapon != null && weapon.getType() != Material.AIR && weapon.hasItemMeta() && weapon.getItemMeta().hasLocalizedName()) {
            String itemName = weapon.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && weapon.getItemMeta().hasLore()){
                // A registered armor piece held in the hand is ignored here, so its abilities fire
                // only through the armor slot checkers.
                if (ItemRegister.get(itemName).type == ItemType.Armor){
                    return;
                }
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    /**
     * Reads the stack of the dropped item entity instead of an equipment slot, because after a
     * drop the item is no longer in the hand, and passes the dropping player along with the drop
     * event.
     */
    public static void droppedWeaponChecker(PlayerDropItemEvent event){

        Player player = event.getPlayer();
        ItemStack weapon = event.getItemDrop().getItemStack();
        if (weapon != null && weapon.getType() != Material.AIR && weapon.hasItemMeta() && weapon.getItemMeta().hasLocalizedName()) {
            String itemName = weapon.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && weapon.getItemMeta().hasLore()){
                // Armor is skipped here too, so dropping an armor piece triggers nothing.
                if (ItemRegister.get(itemName).type == ItemType.Armor){
                    return;
                }
                AbilityRegister.getRegister().get(itemName).activeAbility(player, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(player, event);
            }
        }
    }

    /**
     * Works like the main hand check, but has no AIR test.
     */
    public static void offhandChecker(LivingEntity user, Event event){
        ItemStack offhand = user.getEquipment().getItemInOffHand();
        if (offhand != null && offhand.hasItemMeta() && offhand.getItemMeta().hasLocalizedName()) {
            String itemName = offhand.getItemMeta().getLocalizedName();

            if (AbilityRegister.getRegister().containsKey(itemName) && offhand.getItemMeta().hasLore()) {
                if (ItemRegister.get(itemName).type == ItemType.Armor){
                    return;
                }
                AbilityRegister.getRegister().get(itemName).activeAbility(user, event);
                AbilityRegister.getRegister().get(itemName).passiveAbility(user, event);
            }
        }
    }

    /**
     * Returns true only for a present, non-AIR item whose localized name matches name ignoring
     * case, for example a stored name Thunder matching thunder; an item without a localized name
     * gives false.
     */
    public static boolean checkName(ItemStack item, String name){
        if (item != null && item.getType() != Material.AIR && item.hasItemMeta() && item.getItemMeta().hasLocalizedName()){
            if (item.getItemMeta().getLocalizedName().equalsIgnoreCase(name)){
                return true;
            }
        }
        return false;
    }
}
