/*
 * Stand-in for the Estimote SDK's ThreadedHandler (the SDK is not served): post runs the Runnable
 * on the handler's own background thread.
 */
package com.estimote.sdk.service.internal;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadedHandler {
    private final Handler handler;

    public ThreadedHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
