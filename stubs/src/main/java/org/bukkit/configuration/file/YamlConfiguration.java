// Stand-in for the Bukkit API (stubs/): settings kept as YAML (through the real snakeyaml); item stacks are
// written as maps tagged "==", as Bukkit writes them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Converts the inherited map tree to and from YAML. Only the item stack and item meta tags are
 * turned back into objects, not every class Bukkit registers for serialization.
 */
public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM_STACK = "org.bukkit.inventory.ItemStack";
    private static final String ITEM_META = "ItemMeta";
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    /** A file that is missing or can't be read gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath()));
        } catch (IOException e) {
            // nothing to load
        }
        return config;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        return header + new Yaml(dumper).dump(toYaml(root));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) {
        root.clear();
        // A top level that is not a map leaves the configuration empty, where Bukkit throws
        // InvalidConfigurationException.
        Object data = fromYaml(new Yaml().load(contents));
        if (data instanceof Map)
            root.putAll((Map<String, Object>) data);
    }

    private static Object toYaml(Object value) {
        if (value instanceof ItemStack)
            value = tagged(ITEM_STACK, ((ItemStack) value).serialize());
        else if (value instanceof ItemMeta)
            value = tagged(ITEM_META, ((ItemMeta) value).serialize());
        else if (value instanceof Object[])
            value = Arrays.asList((Object[]) value);
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k.toString(), toYaml(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value)
                list.add(toYaml(o));
            return list;
        }
        return value;
    }

    private static Map<String, Object> tagged(String tag, Map<String, Object> fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", tag);
        map.putAll(fields);
        return map;
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), fromYaml(v)));
            if (ITEM_STACK.equals(map.get("==")))
                return ItemStack.deserialize(map);
            if (ITEM_META.equals(map.get("==")))
                return ItemMeta.deserialize(map);
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value)
                list.add(fromYaml(o));
            return list;
        }
        return value;
    }
}
