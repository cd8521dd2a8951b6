package com.garmetec.robbing.managers;

import com.garmetec.robbing.Robbing;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Messages of the language general.language chooses, read from messages/<language>.yml in the
 * data folder. ConfigManager must be read first.
 */
public class MessagesManager {
    private final FileConfiguration messages;

    public MessagesManager() {
        String path = "messages/" + ConfigManager.general_language + ".yml";
        File f = new File(Robbing.getInstance().getDataFolder(), path);

        // The bundled file is copied only when missing, so edited messages survive a restart.
        if (!f.exists())
            Robbing.getInstance().saveResource(path, false);

        messages = YamlConfiguration.loadConfiguration(f);
    }

    /**
     * Every "&" becomes a colour-code sign.
     */
    public String getMessage(String section, String key) {
        return messages.getString(section + "." + key).replace("&", "§");
    }
}
