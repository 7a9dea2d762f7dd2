/*
 * Drives NoCycleBluetoothScanner under Robolectric with a real ThreadedHandler, a Bluetooth
 * adapter subclass that counts start calls, and a callback that counts cycles. tickAfter advances
 * the shadow clock and fires the alarm by hand. It then waits on a latch posted to the handler, so
 * that work the tick queued has run before the assertions. The main test checks that a tick after
 * 3 s counts a cycle without restarting the scan, that a tick at 6 s in total does restart it, and
 * that stop and destroy leave no alarm scheduled.
 */
package com.estimote.sdk.service.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.SystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The continuous scan as a caller drives it: start, alarm ticks, stop and destroy. */
@RunWith(RobolectricTestRunner.class)
public class NoCycleBluetoothScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final AtomicInteger cycles = new AtomicInteger();
    private final ThreadedHandler handler = new ThreadedHandler("scanner");
    /**
     * Written by the overridden start; tickAfter's latch orders any writes made on the handler
     * thread before the assertions read it.
     */
    private int starts;
    private final BluetoothScannerAdapter bluetooth = new BluetoothScannerAdapter(context) {
        @Override
        public boolean start() {
            starts++;
            return super.start();
        }
    };
    /**
     * The 1000 passed here matches the 1000 ms alarm delay asserted after start and after a
     * restart.
     */
    private final NoCycleBluetoothScanner scanner = new NoCycleBluetoothScanner(context,
            handler, new ScanPeriodData(1000), bluetooth, cycles::incrementAndGet);

    private void tickAfter(long seconds) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        scanner.alarmTick();
        CountDownLatch done = new CountDownLatch(1);
        // Messages posted to the handler without delay run in order, so once this countDown runs,
        // anything alarmTick posted earlier has run too; the 5 s bound fails the test instead of
        // letting it hang.
        handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void bluetoothOn(boolean on) {
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(on);
    }

    private long nextAlarm() {
        // Gives the delay still left on the earliest scheduled alarm, measured from the shadow
        // clock's elapsedRealtime.
        return alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
    }

    @Test
    public void startScansAndTicksRestartTheScanOnlyAfterFiveSeconds() throws Exception {
        bluetoothOn(true);
        assertTrue(scanner.start());
        assertEquals(1, starts);
        assertEquals(1000, nextAlarm());
        // After 3 s the cycle callback has run once but starts is still 1. A second 3 s tick, 6 s
        // in total, restarts the scan and schedules the 1000 ms alarm again.
        tickAfter(3);
        assertEquals(1, starts);
        assertEquals(1, cycles.get());
        tickAfter(3);
        assertEquals(2, starts);
        assertEquals(2, cycles.get());
        assertEquals(1000, nextAlarm());

        scanner.stop();
        assertNull(alarms.peekNextScheduledAlarm());
        // After stop, a tick still counts a cycle, which makes 3, but it neither starts the scan
        // nor schedules an alarm.
        tickAfter(6);
        assertEquals(2, starts);
        assertEquals(3, cycles.get());
        assertNull(alarms.peekNextScheduledAlarm());
        scanner.destroy();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void startWithBluetoothOffReturnsFalse() {
        // With the shadow adapter disabled, start reports false.
        bluetoothOn(false);
        assertFalse(scanner.start());
    }
}
