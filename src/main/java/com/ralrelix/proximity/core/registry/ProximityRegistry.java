/*
 * Holds a single process-wide set of proximity components, all created together on the first call
 * to getInstance.
 */
package com.ralrelix.proximity.core.registry;

import com.ralrelix.proximity.core.bluetooth.BeaconTypeDetector;
import com.ralrelix.proximity.core.bluetooth.BeaconUuids;
import com.ralrelix.proximity.core.bluetooth.BluetoothScanner;
import com.ralrelix.proximity.core.callback.ScanListener;
import com.ralrelix.proximity.core.storage.NamedStore;
import com.ralrelix.proximity.core.sighting.SightingStore;

import java.util.UUID;

public final class ProximityRegistry {
    
    private static ProximityRegistry instance;
    
    public final SightingStore sightingStore;
    public ScanListener listener;
    public BeaconTypeDetector beaconTypeDetector;
    public NamedStore beaconCache;
    private BluetoothScanner scanner;
    
    
    private ProximityRegistry() {
        this.sightingStore = new SightingStore();
        // The UUID array is fetched once and passed to the type detector at construction.
        UUID[] beaconUuids = BeaconUuids.getUuids();
        this.scanner = new BluetoothScanner();
        this.beaconTypeDetector = new BeaconTypeDetector(beaconUuids);
        beaconCache = new NamedStore("gimbalBeacons");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * same object.
     */
    public static synchronized ProximityRegistry getInstance() {
        if (instance == null) {
            instance = new ProximityRegistry();
        }
        return instance;
    }

}
