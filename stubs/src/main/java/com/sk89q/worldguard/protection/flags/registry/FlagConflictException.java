// Stand-in for the WorldGuard API (stubs/): a flag of that name is registered already.
package com.sk89q.worldguard.protection.flags.registry;

public class FlagConflictException extends Exception {
    public FlagConflictException(String message) {
        super(message);
    }
}
