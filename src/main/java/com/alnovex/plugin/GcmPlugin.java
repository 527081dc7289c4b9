/*
 * Singleton bridge that lets Unity register the device for cloud messaging and returns the result
 * through UnitySendMessage. Initialize must run first, because it stores the activity only if the
 * Play services check passes. RegisterID returns silently while no activity is stored. When it
 * does run, RegisterID posts an AsyncTask to the UI thread, and the task's background step
 * registers with the sender id and sends the id to target_name.func_name. onPostExecute then calls
 * end_func_name with an empty string on success or with an error text.
 */
package com.alnovex.plugin;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class GcmPlugin 
{
    private final static String TAG = "GcmPlugin";
    /**
     * Request code handed to the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
	private static GcmPlugin s_instance;
    public static GcmPlugin getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new GcmPlugin();
		}
		return s_instance;	
	}
    
    private Activity main_activity;
    private GoogleCloudMessaging gcm;

    private boolean checkPlayServices(Activity activity) 
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A user-recoverable problem, such as outdated Play services, shows a dialog to fix it. In
        // either failure case the method returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 
                		PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported");
            }
            return false;
        }
        return true;
    }    
    
    
    public void Initialize(Activity activity)
    {
    	if( checkPlayServices(activity) == false){
			Log.i(TAG, "checkPlayServices error!!");
		}else{
			main_activity = activity;
		}
    }
    
	public void RegisterID(final String sender_id, final String target_name, final String func_name, final String end_func_name)
    {
		if( main_activity == null ){
			return;
		}
	    
		if( gcm == null ) 
			gcm = GoogleCloudMessaging.getInstance(main_activity);
		
		// The AsyncTask is created and started on the UI thread, which AsyncTask requires on older
		// Android versions.
		main_activity.runOnUiThread( new Runnable(){
            @Override
            public void run() 
            {
            	new AsyncTask<Void, Void, String>() {
		            @Override
		            protected String doInBackground(Void... params)
		            {
		                String msg = "";
		                try {
		                    if (gcm == null) {
		                        gcm = GoogleCloudMessaging.getInstance(main_activity);
		                    }
		                    // register blocks on network I/O, which is why it runs in
		                    // doInBackground.
		                    String registration_id = gcm.register(sender_id);
		                    Log.i(TAG, "registration_id:" + registration_id);
		                    UnityPlayer.UnitySendMessage(target_name, func_name, registration_id);
		                } catch (IOException ex) {
		                	msg = "Error:" + ex.getMessage();
		                }
		            
		                // An empty msg tells end_func_name that registration succeeded.
		                return msg;
		            }
		
		            @Override
		            protected void onPostExecute(String msg) 
		            {
		            	UnityPlayer.UnitySendMessage(target_name, end_func_name, msg);
		            }
		        }.execute(null, null, null);            	
     		}
        });
    }
}
