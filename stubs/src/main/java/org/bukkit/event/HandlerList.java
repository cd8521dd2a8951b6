// Stand-in for the Bukkit API (stubs/): an event's handler list; the stand-in server finds handlers by the
// parameter type of @EventHandler methods, so the list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
