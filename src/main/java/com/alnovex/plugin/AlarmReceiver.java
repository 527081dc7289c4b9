package com.alnovex.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification of an alarm that LocalPush scheduled, under the alarm's id, so alarms
 * of different ids show side by side.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An alarm intent without an id extra shows under 0, the same id that an alarm scheduled
        // with id 0 uses.
        GcmIntentService.sendNotification(context, intent.getIntExtra("id", 0),
                intent.getStringExtra(GcmConstants.NTitle), null,
                intent.getStringExtra(GcmConstants.NMsg));
    }
}
