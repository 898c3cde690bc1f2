// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * YAML values by dotted path ("appearance.display_name"). A missing value reads as null, 0 or
 * false, unless the defaults have it.
 */
public class FileConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    /** Takes the loaded YAML mapping, keys made text. */
    protected void load(Map<?, ?> data) {
        root.clear();
        root.putAll(textKeys(data));
    }

    private static Map<String, Object> textKeys(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? textKeys(m) : v));
        return out;
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map))
                return null;
            node = map.get(part);
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public boolean contains(String path) { return get(path) != null; }

    /** The text of a plain value (a number gives its digits); null for a missing one or a section. */
    public String getString(String path) {
        Object v = get(path);
        return v == null || v instanceof Map || v instanceof List ? null : v.toString();
    }

    public int getInt(String path) { return (int) getDouble(path); }

    /** A number, or text that reads as one; else 0. */
    public double getDouble(String path) {
        Object v = get(path);
        if (v instanceof Number n)
            return n.doubleValue();
        try {
            return v instanceof String s ? Double.parseDouble(s.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
}
