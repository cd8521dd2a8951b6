// Stand-in for the Bukkit API (stubs/): a plug-in's namespaced name for a recipe.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String name;

    public NamespacedKey(Plugin plugin, String key) {
        this.name = plugin.getDescription().getName().toLowerCase() + ":" + key;
    }

    @Override
    public String toString() { return name; }
}
