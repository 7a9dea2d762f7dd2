/*
 * Stand-in for the Estimote SDK's logger (the SDK is not served): only what
 * NoCycleBluetoothScanner calls.
 */
package com.estimote.sdk.internal.utils;

import android.util.Log;

public class L {

    public static void d(String msg) {
        Log.d("EstimoteSDK", msg);
    }
}
