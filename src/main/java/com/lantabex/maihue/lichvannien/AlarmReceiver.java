package com.lantabex.maihue.lichvannien;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that Utilities.SetAlarm schedules: records today as "LastDate" in the "app"
 * preferences, which LichNgay.checkStartAlarm reads, and schedules the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putString("LastDate", Utilities.getDateNow()).apply();
        Utilities.SetAlarm(context);
    }
}
