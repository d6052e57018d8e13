package com.ralrelix.proximity.core.bluetooth;

import java.util.UUID;

/**
 * Tells beacons apart by the UUIDs it is given.
 */
public final class BeaconTypeDetector {

    public final UUID[] uuids;

    public BeaconTypeDetector(UUID[] uuids) {
        this.uuids = uuids;
    }
}
