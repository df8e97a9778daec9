/*
 * Activity that collects a username and password and saves or clears them in shared preferences
 * depending on a checkbox. It then shows a progress dialog and starts a TwitterCheckThread for the
 * message passed in the launching intent. Saved credentials prefill the fields on create. A resume
 * that follows a pause looks up the launcher package and, if one is found, opens ReportErr with it
 * and finishes.
 */
package com.zenlenix.streetracing.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

public class TwitterDialog extends RPGParentActivity implements View.OnClickListener {
	private EditText usernameField;
	private EditText passwordField;
	private Button postButton;
	private CheckBox rememberMeBox;
	/**
	 * Read from the intent's message extra; showTimedOfferDialog cuts it to at most 140
	 * characters.
	 */
	private String message;
	
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	boolean posting = false;
	/**
	 * Set in onPause and checked and cleared in onResume, so only a resume that follows a pause
	 * can trigger the report.
	 */
	private boolean paused = false;
	
	/**
	 * Finishes this activity after launching the report screen, so the user does not come back to
	 * this form.
	 */
	private void showReportError(String appPackageName){
		Intent reportErrorIntent = new Intent(this,ReportErr.class);
		reportErrorIntent.putExtra("packageName",appPackageName);
		startActivity(reportErrorIntent);
		finish();
	}
	
	private void startOfferSession() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Posting message ...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		// Started after the progress dialog is shown, so the indicator is visible while the thread
		// works.
		new TwitterCheckThread(this).start();
		posting = false;
	}
	
	/**
	 * A 150-character message becomes its first 140 characters; shorter messages are unchanged.
	 * The method returns true in both cases.
	 */
	final boolean showTimedOfferDialog() {
		// Trim to 140 characters
		if(message.length() > 140){
			message = message.substring(0, 140);
		}
		return true;
	}	

	/**
	 * Returns true only when both fields are non-empty; spaces count as content.
	 */
	private boolean refreshOfferTimer() {
		if (usernameField.length() == 0 || passwordField.length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}	

	public void onClick(View src) {
		switch (src.getId()) {
			case R.id.btnClose:
				finish();
				break;
			case R.id.btnPostTwitter:
				// With either field empty, the click does nothing and shows no message.
				if (refreshOfferTimer()) {
					if (rememberMeBox.isChecked()) {  
						// Credentials are saved only on a post attempt with the box checked. An
						// attempt with the box unchecked wipes earlier saved values.
						SharedPrefs.setCredentials(this, "md_userdata", usernameField.getText()+"", passwordField.getText()+"");
					} else {
						SharedPrefs.clearCredentials(this, "md_userdata");
					}
					startOfferSession();
				}
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(LayoutProviderFactory.getInstance().getTwitterDialogLayout());
		
		// Throws if the launching intent has no extras. If the extra is absent, message is null.
		message = getIntent().getExtras().getString("message");
			
		usernameField = (EditText) findViewById(R.id.editUsername);
		passwordField = (EditText) findViewById(R.id.editPassword);		
		postButton = (Button) findViewById(R.id.btnPostTwitter);
		rememberMeBox = (CheckBox) findViewById(R.id.chkRememberMe);
			
		postButton.setOnClickListener(this);
		
		View closeButton = findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		
		String[] savedCredentials = null;
		String username = null;
		String password = null;
		// A failed read or a too-short array is caught here. Both values stay null and the fields
		// remain empty.
		try { 
			savedCredentials = SharedPrefs.getCredentials(this, "md_userdata");
			username = savedCredentials[0];
			password  = savedCredentials[1];
			
		} catch(Exception e) {
			// Nothing to do...
		}
		// Fields are filled only when both saved values are non-null and non-empty.
		if (username != null && !username.equals("") && password != null && !password.equals("")) {
			usernameField.setText(username);
			passwordField.setText(password);
		}
		
	}
		
	@Override
	public void onDestroy() {
		View view = findViewById(R.id.Root_TwitterDialog);  
		UiUtils.recycleView(view);
		System.gc();
		super.onDestroy();
	}
	@Override
    public void onResume() {
    	if(paused){
    		// A null or empty package name skips the report, but the paused flag is still cleared.
    		String packageName =UiUtils.getLauncherPackage(this);
    		if(packageName!=null && !packageName.equals("")){
    			showReportError(packageName);
    		}
    		paused = false;
    	}
    	super.onResume();
    }
    @Override
    public void onPause(){
    	paused = true;
    	super.onPause();
    }
}
