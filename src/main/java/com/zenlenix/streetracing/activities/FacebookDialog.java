/*
 * Reads the "message" extra from the starting intent into a field. If setup fails, the error is
 * logged and the screen closes.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zenlenix.streetracing.lite5pp.R;

public class FacebookDialog extends RPGParentActivity implements View.OnClickListener{

	private static final String logTag=null;
	
	private String message;	
	private Handler handler = new Handler();
	private String payload = "";
	private boolean finished=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		

		try{
			super.onCreate(savedInstanceState);
			
			// getExtras returns null when the intent has no extras, and the resulting exception
			// lands in the catch below.
			message = getIntent().getExtras().getString("message");

		}catch(Exception e){			
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN FacebookDialog: "+e.toString());			
			finish();
		}		
	}
}
