// Stand-in for the Bukkit API (stubs/): how a YAML configuration is saved.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration configuration;
    String header;

    YamlConfigurationOptions(FileConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** With true, saving writes the added defaults that the file lacks. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        configuration.copyDefaults = copyDefaults;
        return this;
    }
}
