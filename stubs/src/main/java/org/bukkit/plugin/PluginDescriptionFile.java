// Stand-in for the Bukkit API (stubs/): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        map = new Yaml().load(stream);
    }

    /**
     * A missing key gives the text "null" here, where Bukkit rejects a plugin.yml that lacks name,
     * version or main.
     */
    public String getName() { return String.valueOf(map.get("name")); }

    public String getVersion() { return String.valueOf(map.get("version")); }

    public String getMain() { return String.valueOf(map.get("main")); }

    /** Each command's name with its properties (usage, aliases). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        ((Map<Object, Object>) map.getOrDefault("commands", Map.of()))
                .forEach((name, props) -> commands.put(String.valueOf(name), props == null ? Map.of() : (Map<String, Object>) props));
        return commands;
    }
}
