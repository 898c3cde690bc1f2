// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/** Name, lore, enchantments, attribute modifiers, flags and model data of a stack; equal by value. */
public class ItemMeta implements Cloneable {
    private String displayName, localizedName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer customModelData;
    private boolean unbreakable;

    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLocalizedName() { return localizedName != null; }
    public String getLocalizedName() { return localizedName == null ? "" : localizedName; }
    public void setLocalizedName(String name) { localizedName = name; }
    public boolean hasLore() { return lore != null; }

    /** A copy that may be changed and set back. */
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    /**
     * The flag is ignored and any level is stored, while Bukkit, when the flag is false, refuses a
     * level outside the enchantment's range and returns false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public boolean hasEnchant(Enchantment enchantment) { return enchants.containsKey(enchantment); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /**
     * The same modifier can be added twice here, while Bukkit throws IllegalArgumentException for
     * a modifier whose UUID is already applied.
     */
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
    }

    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return new ArrayList<>(modifiers.getOrDefault(attribute, List.of()));
    }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }
    /**
     * With no model data set, unboxing null throws NullPointerException here, while Bukkit throws
     * IllegalStateException.
     */
    public int getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer data) { customModelData = data; }
    public boolean isUnbreakable() { return unbreakable; }
    public void setUnbreakable(boolean flag) { unbreakable = flag; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.modifiers = new LinkedHashMap<>();
            modifiers.forEach((a, l) -> c.modifiers.put(a, new ArrayList<>(l)));
            c.flags = EnumSet.copyOf(flags);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(m.displayName, displayName) && Objects.equals(m.localizedName, localizedName)
                && Objects.equals(m.lore, lore) && m.enchants.equals(enchants) && m.modifiers.equals(modifiers)
                && m.flags.equals(flags) && Objects.equals(m.customModelData, customModelData) && m.unbreakable == unbreakable;
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, localizedName, lore, enchants, modifiers, flags, customModelData, unbreakable); }
}
