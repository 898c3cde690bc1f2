// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * An attribute of one entity: a base value plus modifiers, its own and those of the items it holds
 * or wears in their slots. Base values: max health 20, attack speed 4, attack damage 1, others 0.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final LivingEntity owner;
    private final List<AttributeModifier> modifiers = new ArrayList<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, LivingEntity owner) {
        this.attribute = attribute;
        this.owner = owner;
        this.baseValue = switch (attribute) {
            case GENERIC_MAX_HEALTH -> 20;
            case GENERIC_ATTACK_SPEED -> 4;
            case GENERIC_ATTACK_DAMAGE -> 1;
            default -> 0;
        };
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public void addModifier(AttributeModifier modifier) { modifiers.add(modifier); }
    public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier); }

    /** A copy: the entity's own modifiers, then those of its equipment. */
    public Collection<AttributeModifier> getModifiers() {
        List<AttributeModifier> all = new ArrayList<>(modifiers);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack item = owner.getEquipment().getItem(slot);
            if (item != null && item.hasItemMeta())
                for (AttributeModifier m : item.getItemMeta().getAttributeModifiers(attribute))
                    if (m.getSlot() == null || m.getSlot() == slot)
                        all.add(m);
        }
        return all;
    }

    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : getModifiers())
            value += m.getAmount();
        return value;
    }
}
