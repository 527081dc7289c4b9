package com.alnovex.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Takes a push from GCM and hands it to GcmIntentService under a wake lock, which the service
 * releases through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context, GcmIntentService.class);
        // The wake lock taken here keeps the device awake until GcmIntentService releases it
        // through completeWakefulIntent; the push keeps its action and extras.
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
