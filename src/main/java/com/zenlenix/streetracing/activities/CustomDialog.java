/*
 * Shows the text from the "message" extra with a close button and a second button. Close finishes
 * the screen. After a pause, onResume asks UiUtils for a package name and opens ReportErr with it
 * when it is non-empty.
 */
package com.zenlenix.streetracing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

public class CustomDialog extends RPGParentActivity implements View.OnClickListener {
	private WebView webView = null;
	private String extraText = "", extraTitle = "";
	/**
	 * Set in onPause, so only a resume that follows a pause runs the package check.
	 */
	private boolean paused = false;

	/**
	 * Passes the package name to ReportErr under "packageName" and closes this screen.
	 */
	private void reportError(String pkgName) {
		Intent request = new Intent(this, ReportErr.class);
		request.putExtra("packageName", pkgName);
		startActivity(request);
		finish();
	}

	private void startOfferSession() {

	}

	private String messageText;
	private TextView messageLabel;
	private String pendingMessage;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle results=new Bundle();
		results.putString("message", pendingMessage);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
		case R.id.BtnFacebook:
			startOfferSession();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getCustomDialogLayout());
			// If no extras were passed, getExtras is null and the next line throws. The catch
			// below then logs the error and closes the screen.
			Bundle b = getIntent().getExtras();
			messageText=b.getString("message");

			messageLabel=(TextView) findViewById(R.id.lblMsg);
			messageLabel.setText(messageText);
			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.BtnFacebook).setOnClickListener(this);
		} catch (Exception ex) {

			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN CustomDialog: " + ex.toString());
			finish();
		}

	}
	@Override
	public void onDestroy() {

		// Frees the view tree under the root before the superclass destroys the activity.
		UiUtils.recycleView(findViewById(R.id.Root_CustomDialog));
		System.gc();
		super.onDestroy();
	}


	
	/** Activity paused **/
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		if (paused) {
			String lastTaskCls = UiUtils.getLauncherPackage(this);
			// A null or empty package name leaves the screen open with no further action.
			if (lastTaskCls != null) {
				if (!lastTaskCls.equals("")) {
					reportError(lastTaskCls);

				}
			}
			paused = false;
		}
		super.onResume();
	}
	
}
