package com.estimote.sdk.service.internal;

import android.content.Context;
import android.os.SystemClock;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.service.BeaconService;

/**
 * Scans continuously instead of in on/off cycles. A wake-up alarm fires every scanPeriodMillis.
 * The underlying scan is restarted only when more than SCAN_RESTART_TIMEOUT_MS has passed since
 * the last restart.
 */
public class NoCycleBluetoothScanner implements BluetoothScanner {
    public static final int SCAN_RESTART_TIMEOUT_MS = 5000;
    private final ThreadedHandler handler;
    private final Context context;
    private final BluetoothScannerAdapter bluetoothScanner;
    private final ScannerCallback callback;
    private ScanPeriodData scanPeriods;
    private long lastScanRestart;
    private State state;

    public NoCycleBluetoothScanner(Context context, ThreadedHandler handler, ScanPeriodData scanPeriods,
                                   BluetoothScannerAdapter bluetoothScanner, ScannerCallback callback) {
        this.handler = Preconditions.checkNotNull(handler, "handler == null");
        this.context = Preconditions.checkNotNull(context, "context == null");
        this.scanPeriods = Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
        this.callback = Preconditions.checkNotNull(callback, "callback == null");
        this.bluetoothScanner = bluetoothScanner;

        this.state = State.INITIALIZED;
    }


    @Override
    public void setScanPeriods(ScanPeriodData scanPeriods) {
        // The alarm is re-armed only if the period changed while scanning. Otherwise the new
        // period takes effect at the next start() or tick, because the field is replaced below.
        if (this.scanPeriods.scanPeriodMillis != scanPeriods.scanPeriodMillis && state == State.SCANNING) {
            // previously set wake-up is not valid anymore
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

            // New period: the next wake-up comes this many milliseconds from now.
            BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriodMillis);
        }

        this.scanPeriods = scanPeriods;
    }

    @Override
    public synchronized boolean start() {
        if (state != State.SCANNING) {
            // ensure wake-up is set
            BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriodMillis);

            // The alarm is already set at this point. On failure the state stays unchanged, so a
            // later start() tries again.
            if (!bluetoothScanner.start()) {
                L.d("Could not start Bluetooth scanning");
                return false;
            }

            // Sets the baseline the alarm tick measures the restart interval from.
            lastScanRestart = SystemClock.elapsedRealtime();
            state = State.SCANNING;
        }

        return true;
    }

    @Override
    public synchronized void stop() {
        if (state != State.INITIALIZED) {
            // the wake-up alarm stops with the scan; start() sets it again
            state = State.INITIALIZED;
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
            // Calling stop() again has no effect until the next successful start().
            bluetoothScanner.stop();
        }
    }

    @Override
    public synchronized void destroy() {
        // Unlike stop(), this runs in any state, so the alarm is cancelled even when not scanning.
        state = State.INITIALIZED;
        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        bluetoothScanner.destroy();
    }

    @Override
    public void alarmTick() {
        // Tick work runs on the handler's thread, not the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // restart scanning if it has been running for too long
                final long scanRestartTimeDelta = SystemClock.elapsedRealtime() - lastScanRestart;
                // Worked example: a tick 6000 ms after the last restart gives 6000 > 5000, so the
                // scan restarts. At exactly 5000 ms it does not. The result of start() is not
                // checked. Holding the scanner's lock keeps a concurrent stop() out between the
                // state check and the restart.
                synchronized (NoCycleBluetoothScanner.this) {
                    if (state == State.SCANNING && scanRestartTimeDelta > SCAN_RESTART_TIMEOUT_MS) {
                        bluetoothScanner.stop();
                        bluetoothScanner.start();
                        lastScanRestart = SystemClock.elapsedRealtime();
                    }
                }

                // Runs on every tick, whether or not scanning.
                callback.onScanCycleCompleted();

                // Re-arms with the current period while scanning; stop() and destroy() cancel it.
                synchronized (NoCycleBluetoothScanner.this) {
                    if (state == State.SCANNING) {
                        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriodMillis);
                    }
                }
            }
        });
    }

    private enum State {
        INITIALIZED,
        SCANNING,
        WAITING
    }
}
