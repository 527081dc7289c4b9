/* Stand-in for the Cashslide reward SDK (an ad service that is not rebuilt): logs the first launch and sends nothing. */
package kr.co.cashslide;

import android.content.Context;
import android.util.Log;

public class Cashslide {
	private final Context context;
	private final String appId;

	public Cashslide(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void appFirstLaunched() {
		Log.i("Cashslide", "appFirstLaunched " + appId + " " + context.getPackageName());
	}
}
