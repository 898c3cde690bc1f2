/*
 * Maps each levelled charm kind to a factory that builds its GodItem. Every constant overrides
 * createItem to pass its own material, code name and the Charm item type, along with the level the
 * caller gives. ItemRegister.initialize hands each constant to GodItemBuilder.buildLevels once for
 * each level from 1 to 3.
 */
package IxroDor.items;

import IxroDor.utils.ItemType;

import org.bukkit.Material;

public enum GodItemMaterialLevel {

    THUNDER_CHARM{
        @Override
        public GodItem createItem(int level) {
            // The level is passed on unchecked; the 1 to 3 range comes only from the loop in
            // ItemRegister.initialize.
            return new GodItem(Material.DIAMOND, "thunder_axe_charm", ItemType.Charm, level);
        }
    },

    TRICKSTER_CHARM{
        @Override
        public GodItem createItem(int level) {
            return new GodItem(Material.IRON_INGOT, "trickster_chestplate_charm", ItemType.Charm, level);
        }
    },

    SHIELD_CHARM{
        @Override
        public GodItem createItem(int level){
            return new GodItem(Material.AMETHYST_SHARD, "shield_wall_charm", ItemType.Charm, level);
        }
    },
    BESIEGER_CHARM{
        @Override
        public GodItem createItem(int level){
            return new GodItem(Material.IRON_NUGGET, "besieger_charm", ItemType.Charm, level);
        }
    },
    DRUID_STAFF_CHARM {
        @Override
        public GodItem createItem(int level) {
            return new GodItem(Material.GREEN_DYE, "druid_staff_charm", ItemType.Charm, level);
        }
    },
    ANCIENT_PICKAXE_CHARM {
        @Override
        public GodItem createItem(int level) {
            return new GodItem(Material.RAW_COPPER, "ancient_pickaxe_charm", ItemType.Charm, level);
        }
    },
    HEALTH_CHARM {
        @Override
        public GodItem createItem(int level) {
            return new GodItem(Material.RED_DYE, "health_charm", ItemType.Charm, level);
        }
    },
    DRACULAS_ARMOR_CHARM {
        @Override
        public GodItem createItem(int level) {
            return new GodItem(Material.FERMENTED_SPIDER_EYE, "draculas_armor_charm", ItemType.Charm, level);
        }
    };

    /**
     * Each constant must override this, so a new constant without a body will not compile. A new
     * constant is picked up by ItemRegister's loop over values() with no other registration.
     */
    public abstract GodItem createItem(int level);
}
