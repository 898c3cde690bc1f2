/*
 * Lists items that also receive a crafting recipe: the three strings give the recipe's rows, which
 * are handed to RecipeRegister under the item's code name.
 */
package IxroDor.items;

import IxroDor.utils.ItemType;

import org.bukkit.Material;

public enum GodItemMaterialCraftable {
	
	DRAGON_FANG {
		public GodItem createItem() {
			return new GodItem(Material.NETHERITE_SWORD, "dragon_fang", ItemType.MeleeWeapon, new String[] { " D ", " D ", " S " });
		}
	},
	
	ENDER_SCEPTRE {
		public GodItem createItem() {
			return new GodItem(Material.STICK, "end_staff", ItemType.MeleeWeapon, new String[] { "D  ", " D ", "  S"});
		}
	}	,
	;
	
	public abstract GodItem createItem();

}
