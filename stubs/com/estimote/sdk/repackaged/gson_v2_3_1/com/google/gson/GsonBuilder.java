/*
 * Stand-in for the Estimote SDK's repackaged GsonBuilder (the SDK is not served): only what
 * DBHelper calls, handed on to the real Gson.
 */
package com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson;

public class GsonBuilder {

    public Gson create() {
        return new Gson(new com.google.gson.GsonBuilder().create());
    }
}
