package com.ralrelix.proximity.core.bluetooth;

/**
 * Stand-in for the SDK's Bluetooth LE scanner, which talks to the device's radio: it does not
 * scan.
 */
public final class BluetoothScanner {
}
