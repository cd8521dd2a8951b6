// Stand-in for the Bukkit API (stubs/): a command that a plug-in's plugin.yml declares.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * The executor starts null here; Bukkit starts it as the owning plug-in.
 */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin owner) {
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public TabCompleter getTabCompleter() { return completer; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
