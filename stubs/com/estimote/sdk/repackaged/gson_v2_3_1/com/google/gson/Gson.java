/*
 * Stand-in for the Estimote SDK's repackaged Gson (the SDK is not served): only what DBHelper
 * calls, handed on to the real Gson.
 */
package com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson;

public class Gson {
    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
