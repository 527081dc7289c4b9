/* Stand-in for the Unity engine's activity (Unity is not rebuilt): logs the key and touch events it would hand to the player. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class UnityPlayerActivity extends Activity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("Unity", "onKeyDown " + KeyEvent.keyCodeToString(keyCode));
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("Unity", "onKeyUp " + KeyEvent.keyCodeToString(keyCode));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("Unity", "onTouchEvent source " + event.getSource());
		return true;
	}
}
