/*
 * Exercises the plugin as the game would, under Robolectric: Initialize and RegisterID against
 * Play services, GCM pushes through GcmBroadcastReceiver into GcmIntentService, and LocalPush
 * alarms through AlarmReceiver. Each test launches the manifest's launcher activity and reads what
 * reached the engine through unity(), in the order it was logged. Work posted to the main looper
 * only runs once the looper is drained, so idle or await sits between each action and its
 * assertions.
 */
package com.alnovex.plugin;

import static com.alnovex.plugin.UnityHostExample.await;
import static com.alnovex.plugin.UnityHostExample.installPlayServices;
import static com.alnovex.plugin.UnityHostExample.launch;
import static com.alnovex.plugin.UnityHostExample.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alterix.kakao.puzzoku.CustomActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import glo.denaseoul.g100p.mj.AOS.Manifest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@Test
	public void initializeWithoutPlayServicesShowsTheDialogAndKeepsNoActivity() throws Exception {
		GcmPlugin plugin = new GcmPlugin();
		// With no Play services package installed, Initialize puts up the error dialog.
		plugin.Initialize(launch());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After a failed Initialize, RegisterID must reach no callback at all, not even the end
		// one, even once posted work has run.
		plugin.RegisterID("123456", "Push", "OnId", "OnEnd");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void registerIdSendsTheIdThenTheEndOrOnlyTheError() throws Exception {
		CustomActivity activity = launch();
		// Installed before Initialize so that the availability check passes.
		installPlayServices();
		GcmPlugin plugin = new GcmPlugin();
		plugin.Initialize(activity);
		plugin.RegisterID("123456", "Push", "OnId", "OnEnd");
		// Registration finishes asynchronously; this waits, up to five seconds, until both the id
		// and the end message are logged.
		await(() -> unity().size() == 2);
		// Here register returns the same id for the same sender and package, so calling it again
		// rebuilds the id the plugin received.
		String id = GoogleCloudMessaging.getInstance(activity).register("123456");
		assertEquals(List.of("Push.OnId(" + id + ")", "Push.OnEnd()"), unity());

		// Clears the log so that unity() holds only the second registration's messages.
		ShadowLog.clear();
		// A sender id that is not all digits fails with INVALID_SENDER: only the end callback
		// comes, carrying the error after an Error: prefix, and no id callback.
		plugin.RegisterID("YOUR_SENDER_ID", "Push", "OnId", "OnEnd");
		await(() -> unity().size() == 1);
		assertEquals(List.of("Push.OnEnd(Error:INVALID_SENDER)"), unity());
	}

	/** Sends a push as GCM does and runs the service that the receiver starts. */
	private static void push(CustomActivity context, String title, String messageType) {
		// The GCM receive action with the app's package as category reaches GcmBroadcastReceiver
		// once the looper runs; a null message type counts as a plain message.
		context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra(GcmConstants.NTitle, title).putExtra(GcmConstants.NMsg, "Hearts are full")
				.putExtra(GcmConstants.NTicker, "Game").putExtra("message_type", messageType), null);
		shadowOf(Looper.getMainLooper()).idle();
		// startWakefulService is only recorded, not run, so the test builds the service itself and
		// hands it the same intent.
		Intent started = shadowOf(context).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		// The wake lock taken by the receiver must be released once the service has handled the
		// intent.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushShowsOneNotificationThatOpensTheGame() throws Exception {
		CustomActivity activity = launch();
		// Two plain pushes and then a deleted_messages push: the second replaces the first under
		// one notification id, and the deleted type posts nothing, so one notification titled
		// Second remains.
		push(activity, "First", null);
		push(activity, "Second", null);
		push(activity, "Deleted", "deleted_messages");

		List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification push = shown.get(0);
		assertEquals("Second", push.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hearts are full", push.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Hearts are full", push.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals("Game", push.tickerText);
		// getIdentifier gives 0 for a missing resource, so this keeps the next check from passing
		// when push_icon is absent.
		assertNotEquals(0, push.icon);
		assertEquals(activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName()), push.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, push.flags & Notification.FLAG_AUTO_CANCEL);
		// Exactly sound and vibration, so lights or any other default would fail.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, push.defaults);
		assertEquals(CustomActivity.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNotNull(activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0));
	}

	/**
	 * Reads the id extra of each scheduled alarm's intent, -1 when it is missing, sorted so that
	 * the result does not depend on scheduling order.
	 */
	private static List<Integer> alarmIds(ShadowAlarmManager alarms) {
		return alarms.getScheduledAlarms().stream()
				.map(alarm -> shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1)).sorted().toList();
	}

	private static int receiverState(Context context) {
		return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, AlarmReceiver.class));
	}

	@Test
	public void alarmShowsItsNotificationUnderItsId() throws Exception {
		CustomActivity activity = launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		// Sixty seconds under id 3 should give one RTC_WAKEUP alarm at about now plus 60000 ms,
		// allowing a second of slack, and should enable AlarmReceiver.
		LocalPush.GetInstance().LocalNotification(activity, 60, "Hearts", "Your hearts are full", 3);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState(activity));

		// Scheduling id 3 again at 30 seconds replaces its alarm rather than adding one, so two
		// alarms remain: ids 3 and 4.
		LocalPush.GetInstance().LocalNotification(activity, 30, "Hearts", "Your hearts are full", 3);
		LocalPush.GetInstance().LocalNotification(activity, 90, "Stars", "A star is waiting", 4);
		assertEquals(List.of(3, 4), alarmIds(alarms));
		// Fires every alarm at once instead of waiting; the idle then delivers each broadcast to
		// AlarmReceiver, which posts under that alarm's id.
		for (ScheduledAlarm due : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(due);
		}
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification hearts = shadowOf(notifications).getNotification(3);
		assertEquals("Hearts", hearts.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your hearts are full", hearts.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Stars", shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void cancelDropsTheAlarmOfIdZeroAndDisablesTheReceiver() throws Exception {
		CustomActivity activity = launch();
		// CancelNotification takes no id and drops only the id 0 alarm; the id 5 alarm stays
		// scheduled, while the receiver still ends up disabled.
		LocalPush.GetInstance().LocalNotification(activity, 60, "Hearts", "Your hearts are full", 0);
		LocalPush.GetInstance().LocalNotification(activity, 60, "Stars", "A star is waiting", 5);
		LocalPush.GetInstance().CancelNotification(activity);
		assertEquals(List.of(5), alarmIds(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState(activity));
	}
}
