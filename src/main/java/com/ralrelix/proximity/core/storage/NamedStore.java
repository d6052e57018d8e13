package com.ralrelix.proximity.core.storage;

/**
 * A store known by its name, such as the registry's "gimbalBeacons".
 */
public final class NamedStore {

    public final String name;

    public NamedStore(String name) {
        this.name = name;
    }
}
