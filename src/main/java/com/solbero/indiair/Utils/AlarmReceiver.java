package com.solbero.indiair.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm that SplashScreenActivity.scheduleNotification sets and starts
 * NotificationActivity, which fetches the AQI and posts the morning notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonHelpers.print_log("Alarm", "Received");
        context.startService(new Intent(context, NotificationActivity.class));
    }
}
