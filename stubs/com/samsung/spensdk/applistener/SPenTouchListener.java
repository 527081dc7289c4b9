/* Stand-in for the S Pen SDK's touch listener (a device SDK that no registry serves). */
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

public interface SPenTouchListener {
	boolean onTouchPen(View view, MotionEvent event);

	boolean onTouchPenEraser(View view, MotionEvent event);

	boolean onTouchFinger(View view, MotionEvent event);

	void onTouchButtonDown(View view, MotionEvent event);

	void onTouchButtonUp(View view, MotionEvent event);
}
