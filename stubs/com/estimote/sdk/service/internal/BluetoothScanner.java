/*
 * Stand-in for the Estimote SDK's BluetoothScanner interface (the SDK is not served): the members
 * NoCycleBluetoothScanner implements.
 */
package com.estimote.sdk.service.internal;

public interface BluetoothScanner {

    void setScanPeriods(ScanPeriodData scanPeriods);

    boolean start();

    void stop();

    void destroy();

    void alarmTick();
}
