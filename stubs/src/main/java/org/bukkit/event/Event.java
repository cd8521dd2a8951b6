// Stand-in for the Bukkit API (stubs/): something that happened, passed to every listener method that takes it.
package org.bukkit.event;

public abstract class Event {
}
