/*
 * Stand-in for the Estimote SDK's BeaconService (the SDK is not served): only the scan alarm that
 * NoCycleBluetoothScanner sets and cancels.
 */
package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BeaconService {

    /**
     * The wake-up alarm of a scan period. One PendingIntent serves every call, so a new alarm
     * replaces the one before it.
     */
    public static class ScanAlarmBroadcastReceiver {

        public static void setAlarm(Context context, long millis) {
            alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + millis, pendingIntent(context));
        }

        public static void cancelAlarm(Context context) {
            alarmManager(context).cancel(pendingIntent(context));
        }

        private static AlarmManager alarmManager(Context context) {
            return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        private static PendingIntent pendingIntent(Context context) {
            Intent intent = new Intent(context, ScanAlarmBroadcastReceiver.class);
            return PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
