// Stand-in for the ConfigUpdater library (stubs/), written from how ConfigManager calls it.
package com.tchristofferson.configupdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class ConfigUpdater {
    private ConfigUpdater() {
    }

    /**
     * Rewrites the file with the keys of the bundled resource: the user's value where the file has
     * one, the resource's where it lacks it. The ignored sections stay as the user has them.
     */
    public static void update(Plugin plugin, String resourceName, File toUpdate, List<String> ignoredSections) throws IOException {
        YamlConfiguration bundled = new YamlConfiguration();
        try (InputStream in = plugin.getResource(resourceName)) {
            if (in == null)
                throw new IOException("No resource " + resourceName);
            bundled.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        YamlConfiguration current = YamlConfiguration.loadConfiguration(toUpdate);
        YamlConfiguration updated = new YamlConfiguration();
        for (String key : bundled.getKeys(true))
            if (!(bundled.get(key) instanceof Map))
                updated.set(key, current.isSet(key) ? current.get(key) : bundled.get(key));
        for (String section : ignoredSections)
            if (current.isSet(section))
                updated.set(section, current.get(section));
        updated.save(toUpdate);
    }
}
