/*
 * Stand-in for the Estimote SDK's ScanPeriodData (the SDK is not served): only the scan period
 * NoCycleBluetoothScanner reads.
 */
package com.estimote.sdk.service.internal;

public class ScanPeriodData {
    public final long scanPeriodMillis;

    public ScanPeriodData(long scanPeriodMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
    }
}
