// Stand-in for the WorldGuard API (stubs/): a flag that allows or denies, with a default.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    private final boolean defaultValue;

    public StateFlag(String name, boolean defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
    }

    public State getDefault() { return defaultValue ? State.ALLOW : null; }
}
