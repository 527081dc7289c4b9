/* Stand-in for the S Pen SDK's event library (a device SDK that no registry serves): sorts a view's touches by tool type. */
package com.samsung.spen.lib.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

public class SPenEventLibrary {
	// No pen is attached here, so the listener is kept and never called.
	private SPenDetachmentListener detachmentListener;

	public void registerSPenDetachmentListener(Context context, SPenDetachmentListener listener) {
		detachmentListener = listener;
	}

	public void setSPenTouchListener(View view, final SPenTouchListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int tool = event.getToolType(0);
				if (tool == MotionEvent.TOOL_TYPE_STYLUS
						&& (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						listener.onTouchButtonDown(v, event);
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						listener.onTouchButtonUp(v, event);
					}
				}
				if (tool == MotionEvent.TOOL_TYPE_STYLUS) {
					return listener.onTouchPen(v, event);
				}
				if (tool == MotionEvent.TOOL_TYPE_ERASER) {
					return listener.onTouchPenEraser(v, event);
				}
				return listener.onTouchFinger(v, event);
			}
		});
	}
}
