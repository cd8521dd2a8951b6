// Stand-in for the WorldGuard API (stubs/): the flags known by name.
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new HashMap<>();

    /**
     * Unlike WorldGuard, this accepts new flags even after loading finished.
     */
    public void register(Flag<?> flag) throws FlagConflictException {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null)
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
    }

    public Flag<?> get(String name) { return flags.get(name.toLowerCase()); }
}
