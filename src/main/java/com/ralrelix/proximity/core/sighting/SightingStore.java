package com.ralrelix.proximity.core.sighting;

/**
 * Holds the beacon sightings of the registry. Nothing in the tree records or reads sightings yet.
 */
public final class SightingStore {
}
