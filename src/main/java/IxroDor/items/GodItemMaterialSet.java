package IxroDor.items;

import IxroDor.utils.ItemType;

import java.util.Random;

import org.bukkit.Material;

/**
 * One constant per armor set. A set is a single registered item whose piece is drawn at random
 * from its helmet, chestplate, leggings and boots each time it is built; ItemRegister.randomise
 * builds it again after every item handed out.
 */
public enum GodItemMaterialSet {

	ARMOR_FROM_THE_DEPTHS {
		public GodItem createItem() {
			return new GodItem(randomPiece(Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
					"armor_from_the_depths", ItemType.Armor);
		}
	},

	KNIGHT_ARMOR {
		public GodItem createItem() {
			return new GodItem(randomPiece(Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
					"knight_armor", ItemType.Armor);
		}
	},

	ARMOR_OF_THE_DEFENDER {
		public GodItem createItem() {
			return new GodItem(randomPiece(Material.CARVED_PUMPKIN, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
					"armor_of_the_defender", ItemType.Armor);
		}
	},

	DARK_LORD_ARMOR {
		public GodItem createItem() {
			return new GodItem(randomPiece(Material.NETHERITE_HELMET, Material.NETHERITE_CHESTPLATE, Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS),
					"dark_lord_armor", ItemType.Armor);
		}
	},

	SORCERER_ROBES {
		public GodItem createItem() {
			return new GodItem(randomPiece(Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS),
					"sorcerer_robes", ItemType.Armor);
		}
	},
	;

	private static Random random = new Random();

	private static Material randomPiece(Material... pieces) {
		return pieces[random.nextInt(pieces.length)];
	}

	public abstract GodItem createItem();

}
