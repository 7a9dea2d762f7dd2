/*
 * Stand-in for the Estimote SDK's ScannerCallback (the SDK is not served): the one call
 * NoCycleBluetoothScanner makes on it.
 */
package com.estimote.sdk.service.internal;

public interface ScannerCallback {

    void onScanCycleCompleted();
}
