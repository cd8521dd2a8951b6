// Stand-in for the Bukkit API (stubs/): an event whose effect a listener can stop.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
