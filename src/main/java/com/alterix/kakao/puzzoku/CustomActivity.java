/*
 * Extends the Unity player activity with public helpers that copy a UID to the clipboard, check
 * for and launch installed apps, compose an email and report first launch to Cashslide. During
 * onCreate it puts a logging handler in front of the previous default uncaught-exception handler.
 * It also hooks S Pen input so that side-button presses become menu key events and every touch is
 * relabelled as touchscreen input. The Handler built at the end of onCreate is what CopyUID uses
 * to reach the main thread.
 */
package com.alterix.kakao.puzzoku;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.unity3d.player.UnityPlayerActivity;

import kr.co.cashslide.Cashslide;

public class CustomActivity extends UnityPlayerActivity {

	/**
	 * 스펜 사용을 위해서 추가
	 **/
	SPenEventLibrary mSPenEventLibrary = null;
	
	/* 클립보드에 복사할 카카오 UID */
	private String strKakaUID = "";
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		// The current default handler is saved before it is replaced, so that
		// UncaughtExceptionHandlerApplication can pass crashes on to it; installing it before
		// super.onCreate also covers exceptions raised there.
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());				
		
		super.onCreate(savedInstanceState);		

		/**********************************************************
		 * 스펜 사용을 위해 추가 * 1. new Object * 2. SPenDetachmentListener 등록
		 * * 3. SPenTouchListener 등록
		 ***********************************************************/
		mSPenEventLibrary = new SPenEventLibrary();

		// Register listener for S Pen is detached from a device.
		mSPenEventLibrary.registerSPenDetachmentListener(this,
				new SPenDetachmentListener() {
					@Override
					public void onSPenDetached(boolean bDetached) {
					}
				});

		// Register listener for the Spen touch event for handling Button Down & Up
		mSPenEventLibrary.setSPenTouchListener(getWindow()
				.getDecorView().getRootView(), new SPenTouchListener() {

			@Override
			public boolean onTouchPenEraser(View view, MotionEvent event) {
				return false;
			}

			@Override
			public boolean onTouchPen(View view, MotionEvent event) {
				return false;
			}

			@Override
			public boolean onTouchFinger(View view, MotionEvent event) {
				return false;
			}

			// Releasing the pen side button sends a menu key up, pairing with the key down sent on
			// press.
			@Override
			public void onTouchButtonUp(View view, MotionEvent event) {
				// dispatch Key Up Event.
				sendKeyUpEvent(KeyEvent.KEYCODE_MENU);
			}

			@Override
			public void onTouchButtonDown(View view, MotionEvent event) {
				// dispatch Key Down Event
				sendKeyDownEvent(KeyEvent.KEYCODE_MENU);
			}
		});		
		
		// Built on the UI thread, so runnables posted to it run on the main thread; CopyUID needs
		// onCreate to have run first so this field is set.
		mHandler = new Handler();
	}

	public void CopyUID(String StrUID)
	{
		// Kept in a field that the posted runnable reads later, so if a second call lands before
		// the post runs, both clipboard writes use the newer UID.
		strKakaUID = StrUID;
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				// The clipboard write itself is posted back through mHandler rather than done on
				// the worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardManager.setText(strKakaUID);
					}
				});
			}
		});
		t.start();		
	}
	
	/*
	 *앱 설치 여부 확인하기
	 */
	public boolean IsAppInstalled(String PackageName) {
		
		// A launch intent exists only for an installed package with a launchable activity, so a
		// null result is read as not installed.
		Intent market = getPackageManager().getLaunchIntentForPackage(PackageName);
				
		if(market==null)
		{
			return false;
		}else
		{
			return true;
		}
	}
	
	//앱 실행
	public void ExecuteInstalledApp(String PackageName) {
		
		Intent intent = getPackageManager().getLaunchIntentForPackage(PackageName);

		// If no launch intent is found, nothing happens and no error is reported.
		if (intent != null) {
			startActivity(intent);		
		}
	}
	
	
	//이메일 보내기 Email Send
	public void sendEmail(String strURL, String strTitle) {

		String emailBody = "";		 
		Uri anUri = Uri.parse("mailto:" + Uri.encode(strURL) + "?subject="
				+ Uri.encode(strTitle) + "&body=" + Uri.encode(emailBody));
		
		Intent anIntent = new Intent(Intent.ACTION_SENDTO, anUri);
		anIntent.setData(anUri);
		try {
			// If no app can handle SENDTO, the ActivityNotFoundException becomes a long toast
			// instead of a crash.
			startActivity(Intent.createChooser(anIntent,
					"Choose an email client from..."));
			
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "No email client installed.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void CashslideCall(String AppID) {		
		// A new Cashslide instance, bound to this activity and the given app ID, is made on every
		// call.
		Cashslide cs = new Cashslide(this, AppID);
		cs.appFirstLaunched();
	}	
	
	/**********************************************************
	 * 스펜 사용을 위해 추가
	 * 
	 * 모든 터치 이벤트의 source 를 터치스크린(InputDevice.SOURCE_TOUCHSCREEN)으로 설정한다.
	 **********************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pen and finger events all reach the player as plain touchscreen input.
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		return super.dispatchTouchEvent(ev);
	}	
	
	private void sendKeyDownEvent(int keyCode) {
		// The synthetic key event goes through the activity's own dispatchKeyEvent, the same path
		// a hardware menu key takes.
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		dispatchKeyEvent(keyEvent);
	}

	private void sendKeyUpEvent(int keyCode) {
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		dispatchKeyEvent(keyEvent);
	}
	
	
	/**********************************************************
	 * 크래쉬 발생시 처리를 위해 추가!
	 **********************************************************/
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
		 
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.d("UncaughtExceptionHandlerApplication", "uncaughtException" + ex);
			// After logging, control passes to the saved handler, so the crash continues the way
			// it did before this handler was installed.
			mUncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}	
	
}
