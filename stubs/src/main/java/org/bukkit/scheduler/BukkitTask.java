// Stand-in for the Bukkit API (stubs/): a scheduled piece of work; nothing asks anything of it.
package org.bukkit.scheduler;

public interface BukkitTask {
}
