/*
 * Sends a package name and the current gang id to the server behind an indeterminate progress
 * dialog, then ends the app. onCreate reads the packageName extra, shows the dialog and starts
 * ReportErrLogThread with this activity and the name. sendErrorReport posts the report and clears
 * the cached GameState. startOfferSession dismisses the dialog, finishes any open dashboard and
 * kills the process. The back key is swallowed, so the user cannot leave this screen.
 */
package com.zenlenix.streetracing.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;

import java.util.HashMap;

public class ReportErr extends RPGParentActivity {
	private ProgressDialog progressDialog;
	final Handler handler = new Handler();
	final Runnable reportTask = new ReportErrOfferSessionRunnable(this);

	/**
	 * Swallows every exception and discards the server reply.
	 */
	final void sendErrorReport(String packageName) {
		String results = "";
		try {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("gangId",
					new StringBuilder(String
							.valueOf(GameState.selectedProperty.getGangId()))
							.toString());
			requestMap.put("PackageName", packageName);
			// The gang id is read above before selectedProperty is cleared; reversing the order
			// would throw and send nothing.
			GameState.selectedProperty = null;
			GameState.serverConfig = null;
			GameState.blockedUsers = null;
			GameState.fightersByGang = null;
			GameState.messageList = null;
			results = RequestClient.postRequest("gw_loggame.aspx",
					requestMap);
		} catch (Exception e) {
		}
		results.equals("");
	}

	/**
	 * Dismisses the dialog, finishes the dashboard if it is still open, and then kills the app's
	 * own process.
	 */
	final void startOfferSession() {
		try {
			if(progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		// No dashboard yet when the check fires on the start screen.
		if(GameConstants.dashBoard != null && !GameConstants.dashBoard.isFinishing())
			GameConstants.dashBoard.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.report_err);
			// If the intent has no extras, this throws, and the catch below logs the error and
			// finishes.
			Bundle extras = this.getIntent().getExtras();
			String packageName = extras.getString("packageName");

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.txt_load) + "...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			new ReportErrLogThread(this, packageName).start();
		} catch (Exception e) {
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN " + "ReportErr" + ": " + 
					e.toString());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the report cannot be interrupted from the keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
}
