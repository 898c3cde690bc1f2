/*
 * Lists the standard non-leveled items. Each constant pairs a Bukkit material, a code name and an
 * ItemType, and creates a new GodItem through the three-argument constructor. Every createItem
 * call loads items/<codeName>.yml again and registers the resulting stack, so the code name must
 * match an existing config file. The ItemType decides which enchantment keys and attribute
 * modifiers are read. For example, FIRE_STAFF and DRUID_STAFF get attack damage and speed
 * modifiers even though their base materials are a rod and a stick. Two constants may share a
 * material, as BERZERKER_AXE and BERZERKER_OFFHAND both do with IRON_AXE, and they differ only by
 * code name and configuration.
 */
package IxroDor.items;

import IxroDor.utils.ItemType;

import org.bukkit.Material;

public enum GodItemMaterial {

	THUNDER_AXE {
		public GodItem createItem() {
			return new GodItem(Material.DIAMOND_AXE, "thunder_axe", ItemType.MeleeWeapon);
		}
	},

	BOOTS_LEAPING {
		public GodItem createItem() {
			return new GodItem(Material.DIAMOND_BOOTS, "boots_leaping", ItemType.Armor);
		}
	},

	TRICKSTER_CHESTPLATE {
		public GodItem createItem() {
			return new GodItem(Material.CHAINMAIL_CHESTPLATE, "trickster_chestplate", ItemType.Armor);
		}
	},

	NECROMANCER_CROWN {
		public GodItem createItem() {
			return new GodItem(Material.GOLDEN_HELMET, "necromancer_crown", ItemType.Armor);
		}
	},

	SHIELD_WALL {
		public GodItem createItem() {
			return new GodItem(Material.SHIELD, "shield_wall", ItemType.Misc);
		}
	},

	CURSED_BLADE {
		public GodItem createItem() {
			return new GodItem(Material.NETHERITE_SWORD, "cursed_blade", ItemType.MeleeWeapon);
		}
	},

	STUN_TRIDENT {
		public GodItem createItem() {
			return new GodItem(Material.TRIDENT, "stun_trident", ItemType.Trident);
		}
	},

	BESIEGER {
		public GodItem createItem() {
			return new GodItem(Material.CROSSBOW, "besieger", ItemType.Crossbow);
		}
	},

	FIRE_STAFF {
		public GodItem createItem() {
			return new GodItem(Material.BLAZE_ROD, "fire_staff", ItemType.MeleeWeapon);
		}
	},

	DRUID_STAFF {
		public GodItem createItem() {
			return new GodItem(Material.STICK, "druid_staff", ItemType.MeleeWeapon);
		}
	},

	TRICKSTER_BOW {
		public GodItem createItem() {
			return new GodItem(Material.BOW, "trickster_bow", ItemType.Bow);
		}
	},

	PUSH_HAMMER {
		public GodItem createItem() {
			return new GodItem(Material.NETHERITE_AXE, "push_hammer", ItemType.MeleeWeapon);
		}
	},

	ICE_BOOK {
		public GodItem createItem() {
			return new GodItem(Material.ENCHANTED_BOOK, "ice_book", ItemType.Misc);
		}
	},

	BERZERKER_AXE {
		public GodItem createItem() {
			return new GodItem(Material.IRON_AXE, "berzerker_axe", ItemType.MeleeWeapon);
		}
	},

	BERZERKER_OFFHAND {
		public GodItem createItem() {
			return new GodItem(Material.IRON_AXE, "berzerker_offhand", ItemType.MeleeWeapon);
		}
	},

	DRACULAS_ARMOR {
		public GodItem createItem() {
			return new GodItem(Material.NETHERITE_CHESTPLATE, "draculas_armor", ItemType.Armor);
		}
	},

	ANCIENT_PICKAXE {
		public GodItem createItem() {
			return new GodItem(Material.GOLDEN_PICKAXE, "ancient_pickaxe", ItemType.Tool);
		}
	},

	DRAGON_SCALE {
		public GodItem createItem() {
			return new GodItem(Material.PRISMARINE_SHARD, "dragon_scale", ItemType.Misc);
		}
	},
	;

	/**
	 * Each constant supplies its own body, so adding a constant requires implementing this method.
	 */
	public abstract GodItem createItem();

}
