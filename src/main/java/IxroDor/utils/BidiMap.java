/*
 * Keeps a code-name-to-item map and its reverse in step, so items can be found by name and names
 * by item; ItemProtector uses containsValue and containsKey to tell registered items from other
 * drops.
 */
package IxroDor.utils;

import IxroDor.items.GodItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Code name to GodItem, and back. Putting a name again replaces its item in both directions.
 */
public class BidiMap {

    private HashMap<String, GodItem> items = new HashMap<>();
    private HashMap<GodItem, String> names = new HashMap<>();

    public void put(String key, GodItem value) {
        // Removing the old entry first drops its reverse mapping; without this, replacing
        // thunder_axe's item would leave the old item still mapping back to thunder_axe.
        remove(key);
        items.put(key, value);
        names.put(value, key);
    }

    public GodItem get(String key) {
        return items.get(key);
    }

    public void remove(String key) {
        GodItem value = items.remove(key);
        if (value != null)
            names.remove(value);
    }

    public boolean containsKey(String key) {
        return items.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return names.containsKey(value);
    }

    public Set<Map.Entry<String, GodItem>> entrySet() {
        return items.entrySet();
    }

    public String getKey(GodItem value) {
        return names.get(value);
    }
}
