package com.ralrelix.proximity.core.callback;

/**
 * Told about Bluetooth scans; ProximityRegistry holds one in its listener field.
 */
public interface ScanListener {
}
