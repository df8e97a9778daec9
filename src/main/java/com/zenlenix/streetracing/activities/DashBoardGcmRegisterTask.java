/*
 * Background task that registers the device with the app server using the given key, and
 * unregisters it from GCM if that fails. When the background work ends, the board's registerTask
 * field is cleared on the UI thread. The two overridden AsyncTask methods only delegate to the
 * named helpers.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.zenlenix.streetracing.lite5pp.HttpPoster;

class DashBoardGcmRegisterTask extends AsyncTask<Void, Void, Void>
{
	private final Context context;
	private final String key;
	final DashBoard board;

	DashBoardGcmRegisterTask(DashBoard dashboard, Context appContext, String serverKey)
	{
		super();
		board = dashboard;
		context = appContext;
		key = serverKey;
	}

	protected Void unregisterStaleGcm(Void[] param)
	{
		boolean registered = HttpPoster.registerDevice(context, key);
		
		// Registration with the app server failed, so
		// unregister the device from GCM.
		if(!registered)
			GCMRegistrar.unregister(context);
		
		// The task produces no result value; the completion callback only needs to know the work
		// ended.
		return null;
	}

	protected void onTaskDone(Void result)
	{
		// Runs after the background step whether or not server registration succeeded.
		board.registerTask = null;
	}
	
	@Override
	protected Void doInBackground(Void... params){
		
		return unregisterStaleGcm(params);
	}
	
	@Override
	protected void onPostExecute(Void result){
		onTaskDone(result);
	}
}
