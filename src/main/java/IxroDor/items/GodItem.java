/*
 * Builds a Bukkit ItemStack from a per-item YAML config and registers it. The main constructor
 * loads items/<codeName>.yml and sets the display name, lore, description and unbreakable flag. It
 * then chooses enchantments, attribute modifiers and custom model data by ItemType, writes the
 * meta back, and adds the item to ItemRegister and ItemFilesRegister unless its code name ends
 * with "charm". The level constructor runs the main constructor first, then adds a level prefix,
 * extra lore and per-level model data, and registers the stack under "<codeName>_<level>". The
 * recipe constructor also registers a crafting recipe, and GodItemBuilder only forwards to the
 * enum factories.
 */
package IxroDor.items;

import IxroDor.Main;
import IxroDor.configuration.Configurator;
import IxroDor.configuration.ItemFilesRegister;
import IxroDor.subsystems.craftingRecipes.RecipeRegister;
import IxroDor.utils.ArmorChecker;
import IxroDor.utils.ArmorValues;
import IxroDor.utils.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The stack's whole meta is filled during construction, and constructing it also registers it, so
 * creating a GodItem is not free of side effects.
 */
public class GodItem extends ItemStack{

	/**
	 * Holds the display name exactly as read from the config; the level constructor's prefix is
	 * applied only to the meta, not to this field.
	 */
	private String name;

	/**
	 * The ItemType used to choose the construction branch below.
	 */
	public ItemType type;

	/**
	 * The config must provide appearance.lore and appearance.description, because both strings are
	 * split with no null check; configFile is the path built by getConfigPath.
	 */
	GodItem(Material material, String codeName, String configFile, ItemType type){
		super(material);

		Configurator configurator = new Configurator();
		FileConfiguration customConfig = configurator.getCustomConfig(configFile);

		String name = customConfig.getString("appearance.display_name");
		String loreText = customConfig.getString("appearance.lore");
		String description = customConfig.getString("appearance.description");
		boolean unbreakable = customConfig.getBoolean("unbreakable");
		// getItemMeta hands back a copy, so none of the changes below reach the stack until
		// setItemMeta is called near the end.
		ItemMeta meta = this.getItemMeta();

		this.name = name;
		meta.setDisplayName(name);
		// The localized name carries the code name, which gives the stack an identifier separate
		// from its display name.
		meta.setLocalizedName(codeName);
		List<String> lore = new ArrayList<String>();
		// The lore layout is: blank, lore rows, blank, description rows, with "/" separating rows.
		// split with limit 0 drops trailing empties, so "A/B/" gives rows A and B.
		String[] loreParts = loreText.split("/", 0);
		lore.add("");
		for(String loreRow : loreParts)
			lore.add(loreRow);
		lore.add("");
		String[] desc = description.split("/", 0);
		for(String temp : desc)
			lore.add(temp);

		this.type = type;

		// Every branch puts each of its enchantments here, even at level 0; zero levels are
		// filtered out when the map is applied, so a missing key (getInt returns 0) adds nothing.
		HashMap<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();

		if (type == ItemType.MeleeWeapon) {

			enchantments.put(Enchantment.DAMAGE_ARTHROPODS, customConfig.getInt("enchantments.bane_of_arthropods"));
			enchantments.put(Enchantment.FIRE_ASPECT, customConfig.getInt("enchantments.fire_aspect"));
			enchantments.put(Enchantment.KNOCKBACK, customConfig.getInt("enchantments.knockback"));
			enchantments.put(Enchantment.LOOT_BONUS_MOBS, customConfig.getInt("enchantments.looting"));
			enchantments.put(Enchantment.DAMAGE_ALL, customConfig.getInt("enchantments.sharpness"));
			enchantments.put(Enchantment.DAMAGE_UNDEAD, customConfig.getInt("enchantments.smite"));
			enchantments.put(Enchantment.SWEEPING_EDGE, customConfig.getInt("enchantments.sweeping_edge"));
			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			// Each construction gets a fresh random UUID, so two stacks of the same item carry
			// different modifier IDs.
			AttributeModifier modifier = new AttributeModifier(
					UUID.randomUUID(),
					"generic.attack_damage",
					customConfig.getDouble("attributes.damage"),
					AttributeModifier.Operation.ADD_NUMBER,
					EquipmentSlot.HAND);
			meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, modifier);

			// The configured speed is the value players should end up with, and 4 is subtracted to
			// offset the base attack speed of 4. For example, speed 1.6 gives a modifier of -2.4.
			modifier = new AttributeModifier(
					UUID.randomUUID(), 
					"generic.attack_speed",
					customConfig.getDouble("attributes.speed") - 4,
					AttributeModifier.Operation.ADD_NUMBER, 
					EquipmentSlot.HAND);
			meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, modifier);

			// HIDE_ATTRIBUTES hides the vanilla stat tooltip, so the configured values are written
			// into the lore by hand instead. They print the raw config speed (1.6), not the
			// adjusted modifier.
			lore.add("");
			lore.add(ChatColor.GRAY + "When in Main Hand:");
			lore.add(ChatColor.DARK_GREEN + " " + Double.toString(customConfig.getDouble("attributes.damage")) + " Attack Damage");
			lore.add(ChatColor.DARK_GREEN + " " + Double.toString(customConfig.getDouble("attributes.speed")) + " Attack Speed");
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Armor) {

			enchantments.put(Enchantment.PROTECTION_EXPLOSIONS, customConfig.getInt("enchantments.blast_protection"));
			enchantments.put(Enchantment.BINDING_CURSE, customConfig.getInt("enchantments.curse_of_binding"));
			enchantments.put(Enchantment.PROTECTION_FIRE, customConfig.getInt("enchantments.fire_protection"));
			enchantments.put(Enchantment.PROTECTION_PROJECTILE, customConfig.getInt("enchantments.projectile_protection"));
			enchantments.put(Enchantment.PROTECTION_ENVIRONMENTAL, customConfig.getInt("enchantments.protection"));
			enchantments.put(Enchantment.THORNS, customConfig.getInt("enchantments.thorns"));
			enchantments.put(Enchantment.PROTECTION_EXPLOSIONS, customConfig.getInt("enchantments.blast_protection"));
			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			// These values are read as strings because each can be either a number or a key into
			// the ArmorValues tables.
			String  armor  = customConfig.getString("attributes.armor");
			String  toughness = customConfig.getString("attributes.armor_toughness");
			String  knockback = customConfig.getString("attributes.knockback_resistance");

			int     armorPoints = 0;
			int     toughnessPoints = 0;
			double  knockbackPoints = 0;

			// Table lookups run first and numeric parses afterwards, so a numeric string overrides
			// the lookup; a failed parse keeps the earlier value (0 for armor).
			toughnessPoints = ArmorValues.toughness(toughness);
			knockbackPoints = ArmorValues.knockback_resistance(knockback);

			try  { armorPoints = Integer.parseInt(armor);    } catch (Exception e){}
			try  { toughnessPoints = Integer.parseInt(toughness);    } catch (NumberFormatException e){}
			try  { knockbackPoints = Double.parseDouble(knockback);  } catch (Exception e){}

			// The slot checks are independent ifs, not else-if. Each matching slot adds its own
			// enchantments and three ADD_NUMBER modifiers bound to that slot, and a material that
			// matches no slot gets no armor modifiers at all.
			if(ArmorChecker.isHelmet(material)){

				enchantments.put(Enchantment.WATER_WORKER, customConfig.getInt("enchantments.aqua_affinity"));
				enchantments.put(Enchantment.OXYGEN, customConfig.getInt("enchantments.respiration"));

				// A key found in the helmet table replaces the parsed number. For example, "5"
				// that is not a key stays 5, and an unparsable string that is not a key leaves 0.
				if(ArmorValues.helmetValues.containsKey(armor))
					armorPoints = ArmorValues.helmetValues.get(armor);

				AttributeModifier armorModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor",
						armorPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR, armorModifier);

				AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness",
						toughnessPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);

				AttributeModifier knockbackModifier = new AttributeModifier(UUID.randomUUID(), "generic.knockback_resistance",
						knockbackPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);
				meta.addAttributeModifier(Attribute.GENERIC_KNOCKBACK_RESISTANCE, knockbackModifier);

			}

			// The chestplate adds no slot-specific enchantments; it only sets the armor value from
			// chestplateValues and the three CHEST-slot modifiers.
			if(ArmorChecker.isChestplate(material)){

				if(ArmorValues.chestplateValues.containsKey(armor))
					armorPoints = ArmorValues.chestplateValues.get(armor);

				AttributeModifier armorModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor",
						armorPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR, armorModifier);

				AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness",
						toughnessPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);

				AttributeModifier knockbackModifier = new AttributeModifier(UUID.randomUUID(), "generic.knockback_resistance",
						knockbackPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);
				meta.addAttributeModifier(Attribute.GENERIC_KNOCKBACK_RESISTANCE, knockbackModifier);

			}

			// The leggings add swift sneak and use the leggings table with LEGS-slot modifiers.
			if(ArmorChecker.isLeggings(material)){

				enchantments.put(Enchantment.SWIFT_SNEAK, customConfig.getInt("enchantments.swift_sneak"));

				if(ArmorValues.leggingsValues.containsKey(armor))
					armorPoints = ArmorValues.leggingsValues.get(armor);

				AttributeModifier armorModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor",
						armorPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR, armorModifier);

				AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness",
						toughnessPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);

				AttributeModifier knockbackModifier = new AttributeModifier(UUID.randomUUID(), "generic.knockback_resistance",
						knockbackPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);
				meta.addAttributeModifier(Attribute.GENERIC_KNOCKBACK_RESISTANCE, knockbackModifier);

			}

			// The boots add four movement enchantments and use the boots table with FEET-slot
			// modifiers.
			if(ArmorChecker.isBoots(material)){

				enchantments.put(Enchantment.PROTECTION_FALL, customConfig.getInt("enchantments.feather_falling"));
				enchantments.put(Enchantment.SOUL_SPEED, customConfig.getInt("enchantments.soul_speed"));
				enchantments.put(Enchantment.DEPTH_STRIDER, customConfig.getInt("enchantments.depth_strider"));
				enchantments.put(Enchantment.FROST_WALKER, customConfig.getInt("enchantments.frost_walker"));

				if(ArmorValues.bootsValues.containsKey(armor))
					armorPoints = ArmorValues.bootsValues.get(armor);

				AttributeModifier armorModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor",
						armorPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR, armorModifier);

				AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness",
						toughnessPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);
				meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);

				AttributeModifier knockbackModifier = new AttributeModifier(UUID.randomUUID(), "generic.knockback_resistance",
						knockbackPoints, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);
				meta.addAttributeModifier(Attribute.GENERIC_KNOCKBACK_RESISTANCE, knockbackModifier);

			}

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Bow) {

			enchantments.put(Enchantment.ARROW_FIRE, customConfig.getInt("enchantments.flame"));
			enchantments.put(Enchantment.ARROW_INFINITE, customConfig.getInt("enchantments.infinity"));
			enchantments.put(Enchantment.ARROW_DAMAGE, customConfig.getInt("enchantments.power"));
			enchantments.put(Enchantment.ARROW_KNOCKBACK, customConfig.getInt("enchantments.punch"));
			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Crossbow) {

			enchantments.put(Enchantment.MULTISHOT, customConfig.getInt("enchantments.multishot"));
			enchantments.put(Enchantment.PIERCING, customConfig.getInt("enchantments.piercing"));
			enchantments.put(Enchantment.QUICK_CHARGE, customConfig.getInt("enchantments.quick_charge"));
			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Tool) {

			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));
			enchantments.put(Enchantment.DIG_SPEED, customConfig.getInt("enchantments.efficiency"));
			enchantments.put(Enchantment.LOOT_BONUS_BLOCKS, customConfig.getInt("enchantments.fortune"));
			enchantments.put(Enchantment.SILK_TOUCH, customConfig.getInt("enchantments.silk_touch"));

			AttributeModifier modifier = new AttributeModifier(
					UUID.randomUUID(),
					"generic.attack_damage",
					customConfig.getDouble("attributes.damage"),
					AttributeModifier.Operation.ADD_NUMBER,
					EquipmentSlot.HAND);
			meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, modifier);

			modifier = new AttributeModifier(
					UUID.randomUUID(), 
					"generic.attack_speed",
					customConfig.getDouble("attributes.speed") - 4,
					AttributeModifier.Operation.ADD_NUMBER, 
					EquipmentSlot.HAND);
			meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, modifier);

			lore.add("");
			lore.add(ChatColor.GRAY + "When in Main Hand:");
			lore.add(ChatColor.DARK_GREEN + " " + Double.toString(customConfig.getDouble("attributes.damage")) + " Attack Damage");
			lore.add(ChatColor.DARK_GREEN + " " + Double.toString(customConfig.getDouble("attributes.speed")) + " Attack Speed");
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Misc) {

			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}else if(type == ItemType.Charm) {

			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

		}else if(type == ItemType.Trident) {

			enchantments.put(Enchantment.CHANNELING, customConfig.getInt("enchantments.channeling"));
			enchantments.put(Enchantment.IMPALING, customConfig.getInt("enchantments.impaling"));
			enchantments.put(Enchantment.LOYALTY, customConfig.getInt("enchantments.loyalty"));
			enchantments.put(Enchantment.RIPTIDE, customConfig.getInt("enchantments.riptide"));
			enchantments.put(Enchantment.DURABILITY, customConfig.getInt("enchantments.unbreaking"));
			enchantments.put(Enchantment.VANISHING_CURSE, customConfig.getInt("enchantments.curse_of_vanishing"));

			Integer modelData = customConfig.getInt("appearance.texture_id");

			meta.setCustomModelData(modelData);

		}

		// The lore is set only after the type branches, because the melee and tool branches append
		// their stat block to the same list.
		meta.setLore(lore);

		// Passing true ignores the vanilla level cap, so a configured level above the normal
		// maximum is applied as written.
		for(Enchantment e : enchantments.keySet())
				if( enchantments.get(e) != 0 )
					meta.addEnchant(e, enchantments.get(e), true);

		// This is a plugin-wide switch read from the main plugin config, not from the item file.
		boolean showEnchantments = Main.getPlugin(Main.class).getConfig().getBoolean("ixrodor.show_enchantments");
		if(!showEnchantments)
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

		if(unbreakable)
			meta.setUnbreakable(true);

		// Writing the meta back is what makes every change above visible on the stack; it must
		// happen before registration so the registered stack carries the final meta.
		this.setItemMeta(meta);

		// Items whose code name ends with "charm" are skipped here, so the only registration is
		// the per-level one done by the level constructor.
		if(!codeName.endsWith("charm")) {

			ItemRegister.add(codeName, this);
			ItemFilesRegister.add(configFile);
		}

	}

	// Levels constructor
	GodItem(Material material, String codeName, ItemType type, Integer level){
		// Create default item 
		this(material, codeName, getConfigPath(codeName), type);
		// The config is loaded again because the call to this(...) had to be the first statement,
		// so nothing loaded there is available here.
		String configFile = getConfigPath(codeName);
		Configurator configurator = new Configurator();
		FileConfiguration customConfig = configurator.getCustomConfig(configFile);
		// This meta already holds everything the main constructor set, including the base name and
		// lore.
		ItemMeta meta = this.getItemMeta();

		// Modify meta (NAME)
		String prefix = customConfig.getString("level_appearance.prefix_level_" + Integer.toString(level));
		String displayName = meta.getDisplayName();
		// The level prefix is prepended to the configured display name.
		String newName = prefix + displayName;
		meta.setDisplayName(newName);

		// Modify meta (LORE)
		// Add sub-description lore 
		List<String> lore = meta.getLore();
		// The extra rows are inserted at the last blank lore line. For charm lore ["", "L1", "",
		// "D1"], the index is 2, so the addition "X/Y" produces ["", "L1", "X", "Y", "", "D1"],
		// and the level line is then appended at the end.
		int indexEndLore = lore.lastIndexOf("");
		String loreAddition = customConfig.getString("level_appearance.addition_lore_" + Integer.toString(level));
		String[] loreAddParts = loreAddition.split("/", 0);
		List<String> loreFormattedAddition = new ArrayList<String>();
		for(String loreAddRow : loreAddParts)
			loreFormattedAddition.add(loreAddRow);
		lore.addAll(indexEndLore, loreFormattedAddition);
		// Add charm type lore
		String newDesc = "§7§oCharm level: " + Integer.toString(level);
		lore.add(newDesc);
		meta.setLore(lore);

		// Modify metadata (id)
		Integer modelData = customConfig.getInt("level_appearance.texture_id_level_" + Integer.toString(level));					
		// This replaces any base model data with the level-specific texture id.
		meta.setCustomModelData(modelData);

		this.setItemMeta(meta);
		// Each level is registered under its own key, for example "<codeName>_2", after the meta
		// is written, so the stored stack carries the level changes.
		ItemRegister.add(codeName + "_" + Integer.toString(level), this);
		ItemFilesRegister.add(configFile);

	}

	// Com tool type
	GodItem(Material material, String codeName, ItemType type) {
		// This plain form derives the config path from the code name and uses the main constructor
		// as is.
		this(material, codeName, getConfigPath(codeName), type);
	}

	// Com receita
	GodItem(Material material, String codeName, ItemType type, String[] craftingRecipe) {
		// The recipe is registered only after the item has been built and registered under the
		// same code name.
		this(material, codeName, getConfigPath(codeName), type);
		RecipeRegister.add(codeName, craftingRecipe);
	}

	/**
	 * For example, "thunder_axe" becomes "items/thunder_axe.yml"; the code name must therefore
	 * match the YAML file name.
	 */
	public static String getConfigPath(String codeName) {
		return "items/" + codeName + ".yml";
	}

	/**
	 * The builder has no state; each method asks the given enum constant to create a new GodItem.
	 */
	public static class GodItemBuilder {

		public GodItem build(GodItemMaterial material) {
			return material.createItem();
		}

		/**
		 * The level is passed through unchanged to the constant's own createItem.
		 */
		public GodItem buildLevels(GodItemMaterialLevel material, Integer level) {
			return material.createItem(level);
		}

		public GodItem buildCraftable(GodItemMaterialCraftable material) {
			return material.createItem();
		}

	}

}
