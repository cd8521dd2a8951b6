// Stand-in for the Bukkit API (stubs/): a plug-in, as the server and bStats see it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();

    InputStream getResource(String filename);
}
