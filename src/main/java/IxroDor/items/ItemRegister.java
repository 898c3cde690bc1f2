package IxroDor.items;

import IxroDor.utils.BidiMap;

public class ItemRegister {
    /**
     * Shared by the whole plugin through static methods; besides lookup by name, listeners use
     * containsKey and containsValue to recognise god items.
     */
    private static BidiMap Register = new BidiMap();

    //adds an item to the register
    public static void add(String codeName, GodItem item) {
        Register.put(codeName, item);
    }


    //removes an item from the register
    public static void remove(String name) {
        Register.remove(name);
    }

    /**
     * Plain items are built first, then each levelled charm at levels 1 to 3, then craftable
     * items, then the armor sets.
     */
    public static void initialize() {
        //builds god items
        for (GodItemMaterial material : GodItemMaterial.values()) {
            new GodItem.GodItemBuilder().build(material);
        }
        for (GodItemMaterialLevel levelMaterial : GodItemMaterialLevel.values()) {
            for (int i = 1; i <= 3; i++) {
                new GodItem.GodItemBuilder().buildLevels(levelMaterial, i);
            }
        }
        for (GodItemMaterialCraftable material : GodItemMaterialCraftable.values()) {
            new GodItem.GodItemBuilder().buildCraftable(material);
        }
        randomise();
    }

    //builds each armor set again, as a piece drawn at random
    public static void randomise() {
        for (GodItemMaterialSet material : GodItemMaterialSet.values()) {
            material.createItem();
        }
    }

    public static BidiMap getRegister() {
        return Register;
    }

    public static GodItem get(String key) {
        return Register.get(key);
    }
}
