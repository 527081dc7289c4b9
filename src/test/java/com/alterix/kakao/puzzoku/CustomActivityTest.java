/*
 * Checks CustomActivity's own behaviour after launching it from the manifest: crash handling, pen
 * and finger input handed to the Unity player, clipboard copy, looking up and starting other apps,
 * the email chooser and the first-launch report. Input tests compare unity() with the exact
 * sequence of key and touch events the player got. App tests register launcher activities with
 * Robolectric's package manager and read started activities back from the shadow activity, one per
 * call.
 */
package com.alterix.kakao.puzzoku;

import static android.view.MotionEvent.*;
import static com.alnovex.plugin.UnityHostExample.await;
import static com.alnovex.plugin.UnityHostExample.launch;
import static com.alnovex.plugin.UnityHostExample.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

	@Test
	public void launchIntentResumesCustomActivity() throws Exception {
		assertTrue(launch().isResumed());
	}

	@Test
	public void crashIsLoggedAndHandedToThePreviousHandler() throws Exception {
		Throwable[] handed = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Set before launch, so that a handler installed while launching can keep this recorder as
		// the one it passes crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed[0] = ex);
		try {
			launch();
			RuntimeException crash = new RuntimeException("crash");
			// An exception thrown on a fresh thread goes to the default uncaught handler; join
			// waits until the thread has ended.
			Thread worker = new Thread(() -> {
				throw crash;
			});
			worker.start();
			worker.join();
			// The very same exception object reaches the recorder, after the handler has logged it
			// under its own tag.
			assertSame(crash, handed[0]);
			assertFalse(ShadowLog.getLogsForTag("UncaughtExceptionHandlerApplication").isEmpty());
		} finally {
			// Restores the runner's handler so that later tests are unaffected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static MotionEvent touch(int action, int toolType, int buttonState) {
		PointerProperties pointer = new PointerProperties();
		pointer.toolType = toolType;
		// One pointer at the origin with the given tool type and button state; the event claims a
		// stylus source whatever the tool.
		return obtain(0, 0, action, 1, new PointerProperties[] {pointer}, new PointerCoords[] {new PointerCoords()},
				0, buttonState, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
	}

	@Test
	public void penSideButtonReachesThePlayerAsMenuKey() throws Exception {
		CustomActivity activity = launch();
		// Pressing and releasing with the pen's primary button held gives the player a menu key
		// down and up, each logged before that touch is passed on too.
		activity.dispatchTouchEvent(touch(ACTION_DOWN, TOOL_TYPE_STYLUS, BUTTON_STYLUS_PRIMARY));
		activity.dispatchTouchEvent(touch(ACTION_UP, TOOL_TYPE_STYLUS, BUTTON_STYLUS_PRIMARY));
		String menu = KeyEvent.keyCodeToString(KeyEvent.KEYCODE_MENU);
		// Both touches reach the player with source 4098, not with the stylus source the events
		// were built with.
		assertEquals(List.of("onKeyDown " + menu, "onTouchEvent source 4098", "onKeyUp " + menu,
				"onTouchEvent source 4098"), unity());
	}

	@Test
	public void fingerAndPenTouchesReachThePlayerAsTouchscreen() throws Exception {
		CustomActivity activity = launch();
		activity.dispatchTouchEvent(touch(ACTION_DOWN, TOOL_TYPE_FINGER, 0));
		// Without the button, neither finger nor pen adds a key event, and each touch reaches the
		// player once.
		activity.dispatchTouchEvent(touch(ACTION_DOWN, TOOL_TYPE_STYLUS, 0));
		assertEquals(List.of("onTouchEvent source 4098", "onTouchEvent source 4098"), unity());
	}

	@Test
	public void copyUidLeavesTheNewestUidOnTheClipboard() throws Exception {
		CustomActivity activity = launch();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		activity.CopyUID("first");
		activity.CopyUID("second");
		// Waits because the copy lands later; the newer call's text wins.
		await(clipboard::hasPrimaryClip);
		assertEquals("second", clipboard.getText().toString());
	}

	private static ComponentName installApp(Context context, String packageName) {
		// An activity named Main, given a MAIN/LAUNCHER filter, is what makes the package show up
		// as a launchable app.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		return main;
	}

	@Test
	public void isAppInstalledWantsALauncherActivity() throws Exception {
		CustomActivity activity = launch();
		installApp(activity, "com.example.chat");
		// An app counts as installed once its launcher activity is registered; an unknown package
		// gives false.
		assertTrue(activity.IsAppInstalled("com.example.chat"));
		assertFalse(activity.IsAppInstalled("com.absent.app"));
	}

	@Test
	public void executeInstalledAppStartsOnlyAnInstalledApp() throws Exception {
		CustomActivity activity = launch();
		ComponentName main = installApp(activity, "com.example.chat");
		// An unknown package starts nothing and does not throw.
		activity.ExecuteInstalledApp("com.absent.app");
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.ExecuteInstalledApp("com.example.chat");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void sendEmailOffersAChooserOrToastsWithoutAClient() throws Exception {
		CustomActivity activity = launch();
		// Address and subject are percent-encoded into a mailto URI (space as %20, @ as %40, & as
		// %26) with an empty body, and the whole is wrapped in a chooser.
		activity.sendEmail("help me@example.com", "Hearts & stars");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Choose an email client from...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:help%20me%40example.com?subject=Hearts%20%26%20stars&body=", email.getDataString());

		// From here on, startActivity throws for an intent that no activity resolves; with no mail
		// client registered, sendEmail answers with a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.sendEmail("help@example.com", "Hi");
		assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashslideCallReportsTheFirstLaunch() throws Exception {
		launch().CashslideCall("cs-42");
		// The report carries the given app id and the application's package name, which differs
		// from the activity's Java package.
		assertEquals("appFirstLaunched cs-42 glo.denaseoul.g100p.mj.AOS", ShadowLog.getLogsForTag("Cashslide").get(0).msg);
	}
}
