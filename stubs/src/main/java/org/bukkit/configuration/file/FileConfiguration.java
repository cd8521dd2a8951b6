// Stand-in for the Bukkit API (stubs/): a tree of settings read by dotted paths, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps settings as nested linked maps found by splitting paths on dots, and leaves the text form
 * to the subclass. There is no ConfigurationSection in this stub, so a nested section comes back
 * from get as a plain Map, where Bukkit returns a section object.
 */
public abstract class FileConfiguration {
    /** Sections are maps from a key to a value or to a nested section. */
    protected final Map<String, Object> root = new LinkedHashMap<>();
    /**
     * Defaults are kept flat under their whole path, so a map added as the default for "a" is not
     * found for "a.b", which Bukkit's default section would find.
     */
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    boolean copyDefaults;

    public Object get(String path) {
        Object value = stored(path);
        return value != null ? value : defaults.get(path);
    }

    private Object stored(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** A null value removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null)
                    return;
                next = new LinkedHashMap<String, Object>();
                section.put(keys[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null)
            section.remove(keys[keys.length - 1]);
        else
            section.put(keys[keys.length - 1], value);
    }

    /** Whether the path holds a value of its own, defaults aside. */
    public boolean isSet(String path) {
        return stored(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List)
            for (Object o : (List<?>) get(path))
                if (o != null)
                    list.add(o.toString());
        return list;
    }

    /** The keys of the root section; deep adds every nested path too. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(root, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map)
                collectKeys((Map<?, ?>) value, prefix + key + ".", true, keys);
        });
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public void save(File file) throws IOException {
        if (copyDefaults)
            defaults.forEach((path, value) -> {
                if (!isSet(path))
                    set(path, value);
            });
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);
}
