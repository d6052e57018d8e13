package com.ralrelix.proximity.core.bluetooth;

import java.util.UUID;

/**
 * The beacon UUIDs the SDK recognises. The vendor's list is not in the tree, so there are none.
 */
public final class BeaconUuids {

    private BeaconUuids() {
    }

    public static UUID[] getUuids() {
        return new UUID[0];
    }
}
