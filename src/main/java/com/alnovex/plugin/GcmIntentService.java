/*
 * Handles incoming cloud-messaging intents on a worker thread and turns data messages into a
 * status-bar notification. onHandleIntent reads the title, message and ticker extras under the
 * GcmConstants keys and passes them to sendNotification. It then tells GcmBroadcastReceiver that
 * the wakeful work is finished. sendNotification is static and takes its Context, notification id
 * and texts as arguments.
 */
package com.alnovex.plugin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Every push is posted under id 0, so a new notification replaces the one already shown
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 0;

    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Send-error and deleted-messages events fail the type check below and produce no
        // notification.
        if (!extras.isEmpty() ) { 
        	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            
        	if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
        	{
        		String title = intent.getStringExtra(GcmConstants.NTitle);
        		String message = intent.getStringExtra(GcmConstants.NMsg);
        		String ticker = intent.getStringExtra(GcmConstants.NTicker);
        		
        	    Log.i(TAG, "onHandleIntent >> " + extras.toString());
                sendNotification(this, NOTIFICATION_ID, title, ticker, message);
        	}
        }
        // Reached for empty extras and for non-message types as well, so the receiver's wakeful
        // hold is released in those cases too.
        GcmBroadcastReceiver.completeWakefulIntent(intent);        
    }

    static void sendNotification(Context context, int id, String title, String tickerText, String message) 
    {
    	Intent noti_intent = new Intent(context, GcmConstants.LauncherClass);
    	// SINGLE_TOP with CLEAR_TOP reuses an existing launcher activity at the top of its task
    	// instead of starting a second copy.
    	noti_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
    	
    	// The icon is looked up by name in the PNAME package at runtime, and getIdentifier returns
    	// 0 if no such drawable exists.
    	int iconId = context.getResources().getIdentifier(GcmConstants.PNAME+":drawable/push_icon", null, null);

        PendingIntent noti_pending_intent = PendingIntent.getActivity(context, 0, noti_intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(iconId)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message))
        .setTicker(tickerText)
        .setAutoCancel(true);
        
        Notification noti = builder.setContentIntent(noti_pending_intent).build();
        // Vibration and sound are OR-ed into the built notification, so any defaults the builder
        // already set are kept.
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        noti.defaults |= Notification.DEFAULT_SOUND;
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, noti);
    }
}
