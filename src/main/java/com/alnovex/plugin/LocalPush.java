/*
 * Schedules and clears local notifications through AlarmManager broadcasts to AlarmReceiver,
 * reached from Unity through a lazily created singleton. LocalNotification puts the id, title and
 * message into the intent, then sets a wake-up alarm iSec seconds from now and enables the
 * receiver component. CancelNotification cancels the matching alarm and disables the receiver
 * again.
 */
package com.alnovex.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;

public class LocalPush 
{
	private static LocalPush s_instance;

	public static LocalPush GetInstance()
	{
		if (s_instance == null)
		{
			s_instance = new LocalPush();
		}
		return s_instance;	
	}
	
	public void LocalNotification(
			Activity mainActivity,
			int iSec,
			String strTitle,
			String StrContent,
			int iId)
	{
		Log.d("Unity", "AlarmStart");

		// set-up alarm
		Intent intent = new Intent(mainActivity, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", iId);
		intent.putExtra(GcmConstants.NTitle, strTitle);
		intent.putExtra(GcmConstants.NMsg, StrContent);
		// With iId as the request code there is one PendingIntent per id. FLAG_UPDATE_CURRENT
		// refreshes its extras, so scheduling id 3 again replaces the earlier alarm for id 3.
		PendingIntent pendIntent = PendingIntent.getBroadcast(mainActivity, iId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar cal = Calendar.getInstance();

		// The delay is widened to long before multiplying, so iSec 3600 gives 3,600,000 ms and
		// large values do not overflow int.
		final int SECS = 1000;

		// set up alarm manager
		AlarmManager am = (AlarmManager) mainActivity.getSystemService(
				Context.ALARM_SERVICE);

		// start the alarm
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + ((long) SECS * iSec),
				pendIntent);
		// enable the broadcast receiver
		ComponentName receiver = new ComponentName(mainActivity,
				AlarmReceiver.class);
		PackageManager pm = mainActivity.getPackageManager();
		// The receiver is enabled here so it can take the broadcast; CancelNotification disables
		// it again.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}


	public void CancelNotification(Activity mainActivity) 
	{
		Log.d("Unity", "AlarmClear");
		AlarmManager am;
		am = (AlarmManager) mainActivity.getSystemService(
				Context.ALARM_SERVICE);
		Intent intent = new Intent(mainActivity, AlarmReceiver.class);
		// The lookup uses request code 0, so it matches the PendingIntent that LocalNotification
		// created for iId 0.
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				mainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if(pendIntent != null)
		{
			am.cancel(pendIntent);
			pendIntent.cancel();
		}
		ComponentName receiver = new ComponentName(mainActivity,
				AlarmReceiver.class);
		PackageManager pm = mainActivity.getPackageManager();
		
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
