/*
 * Helpers shared by the other tests, plus one run that drives the game's Android side end to end
 * and prints the clipboard, notifications and started activities. launch builds the manifest's
 * launcher activity, and installPlayServices makes the availability check pass. await polls a
 * condition while draining the main looper, and unity reads the Unity-tagged log. The run takes
 * its inputs from system properties and falls back to defaults when they are absent.
 */
package com.alnovex.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alterix.kakao.puzzoku.ComonUtilities;
import com.alterix.kakao.puzzoku.CustomActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host, as Android's launcher and the game's C# scripts would, and prints
 * what came back. Run: mvn -q test -Dtest=UnityHostExample, with the -D inputs that README names.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/** Launches the activity that the package's launch intent names. */
	public static CustomActivity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// Follows whatever activity the manifest marks MAIN/LAUNCHER; with none, launch is null
		// and the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives create, start, resume and visibility; the cast fails unless the launcher
		// activity is a CustomActivity.
		return (CustomActivity) Robolectric.buildActivity(main, launch).setup().get();
	}

	public static void installPlayServices() {
		// Only the package name matters: the availability check looks this name up with
		// getPackageInfo and reports success once it exists.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/** Runs the main looper until done holds, for five seconds at the most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Tests the condition before each 10 ms sleep, so a condition that already holds returns
		// at once; after 500 tries it returns quietly, leaving the caller's next assertion to
		// report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs whatever other threads have posted to the main looper since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What reached the engine: the messages sent to Unity and the events its activity got. */
	public static List<String> unity() {
		// Keeps log order, so callers can assert the exact sequence.
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).toList();
	}

	@Test
	public void run() throws Exception {
		// Echoes each log line to standard output as it is written.
		ShadowLog.stream = System.out;
		CustomActivity activity = launch();
		installPlayServices();
		GcmPlugin.getInstance().Initialize(activity);
		GcmPlugin.getInstance().RegisterID(System.getProperty("sender", ComonUtilities.SENDER_ID),
				"PushManager", "OnRegistered", "OnRegisterEnd");
		// The end callback comes after success and error alike, so this wait ends either way.
		await(() -> unity().toString().contains("OnRegisterEnd"));

		activity.CopyUID(System.getProperty("uid", "uid-1234"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// CopyUID does not set the clipboard immediately, so this waits for a clip.
		await(clipboard::hasPrimaryClip);
		String app = System.getProperty("app", "com.example.chat");
		boolean installed = activity.IsAppInstalled(app);
		activity.sendEmail(System.getProperty("email", "help@example.com"), System.getProperty("subject", "Hello"));
		activity.CashslideCall(System.getProperty("cashslide", "cashslide-app"));

		// Integer.getInteger falls back to 5 when the property is missing or not a number; the
		// alarm is then fired at once instead of after that delay.
		LocalPush.GetInstance().LocalNotification(activity, Integer.getInteger("seconds", 5),
				System.getProperty("title", "Hearts"), System.getProperty("content", "Your hearts are full."), 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Unity messages: " + unity());
		System.out.println("clipboard: " + clipboard.getText());
		System.out.println("IsAppInstalled(" + app + "): " + installed);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + shown.extras.get(Notification.EXTRA_TITLE) + ": " + shown.extras.get(Notification.EXTRA_TEXT));
		}
		// getNextStartedActivity removes each intent it returns, so this loop drains every
		// activity started during the run.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("activity started: " + started + " " + started.getExtras());
		}
	}
}
