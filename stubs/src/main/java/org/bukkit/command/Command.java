// Stand-in for the Bukkit API (stubs/): a command's usage and aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {
    private String usage = "";
    private List<String> aliases = new ArrayList<>();

    public String getUsage() { return usage; }

    public void setUsage(String usage) { this.usage = usage; }

    public List<String> getAliases() { return aliases; }

    public void setAliases(List<String> aliases) { this.aliases = aliases; }
}
