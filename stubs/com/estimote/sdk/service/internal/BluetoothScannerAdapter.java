/*
 * Stand-in for the Estimote SDK's BluetoothScannerAdapter (the SDK is not served): the device's
 * Bluetooth LE scanner, through android.bluetooth.
 */
package com.estimote.sdk.service.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

public class BluetoothScannerAdapter {
    private final BluetoothAdapter adapter;
    private final ScanCallback scanCallback = new ScanCallback() {
    };
    private BluetoothLeScanner scanner;

    public BluetoothScannerAdapter(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Starts an LE scan; false when the device has no Bluetooth or it is off.
     */
    public boolean start() {
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        return true;
    }

    public void stop() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    public void destroy() {
        stop();
    }
}
