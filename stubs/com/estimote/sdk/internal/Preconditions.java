/*
 * Stand-in for the Estimote SDK's Preconditions (the SDK is not served): only what
 * NoCycleBluetoothScanner calls.
 */
package com.estimote.sdk.internal;

public class Preconditions {

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
