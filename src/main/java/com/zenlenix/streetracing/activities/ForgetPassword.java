/*
 * Lets a player request a password reminder by email. A tap on btn_forget runs refreshOfferTimer,
 * which validates the address and starts ForgetPasswordRequestThread. requestPassword posts the
 * email and leaves the parsed reply in serverMessage, and handleResponse turns that reply into one
 * of three alerts. requestInProgress is set when a request starts and cleared in handleResponse,
 * and onClick ignores taps while it is set. onCreate also clears several cached GameState
 * collections, and a resume after a pause may redirect to the error report screen.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProvider;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.EmailValidator;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;

public class ForgetPassword extends RPGParentActivity implements View.OnClickListener{

	private String serverMessage = "";
	/**
	 * Blocks onClick from the moment a request starts until handleResponse runs.
	 */
	private boolean requestInProgress = false;

	boolean exitRequested = false;

	/**
	 * Created along with the activity, so it is bound to the main thread's looper.
	 */
	final Handler handler = new Handler();
	final Runnable reportRunnable = new ForgetPasswordHideBannerRunnable(this);
	final Runnable retryRunnable = new ForgetPasswordResponseRunnable(this);

	private String email;
	
	private boolean wasPaused = false;

	private void sendForgotRequest(String email){
		requestInProgress = true;
		new ForgetPasswordRequestThread(this, email).start();
	}
	
	private void startOfferSession() {
		findViewById(R.id.forget_txtRegisterationMessage).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}
	
	/**
	 * Posts the email field as eid to forgetPassword.aspx. A GameException leaves s empty, and an
	 * empty reply or a parse error leaves serverMessage empty, which handleResponse reports as an
	 * unreachable server.
	 */
	final void requestPassword(String offerId) {
		requestInProgress = true;
		String s = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The "" prefix turns a null email into the text "null".
			params.put("eid", ""+email);
			s = RequestClient.postRequest("forgetPassword.aspx", params);
		} catch (GameException e) {
		}

		if (!s.equals("")) {
			try {
				serverMessage = ResponseParser.parseForgetPasswordResponse(s);
			} catch (GameException ge) {
				serverMessage = "";
			}
		} else {
			serverMessage = "";
		}

	}
	
	/**
	 * Replaces the server config with a fresh PlayerProgress and sets the cached message list,
	 * blocked users and fighters to null.
	 */
	private void showTimedOfferDialog() {
		// clear out old values
		GameState.serverConfig = new PlayerProgress();
		GameState.messageList = null;
		GameState.blockedUsers = null;
		GameState.fightersByGang = null;
	}

	/**
	 * Opens the error report screen.
	 *
	 * @param packageName containing the error
	 */
	private void reportError(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}
	
	
	/**
	 * Reads the address from editEmail_forget and stores it in email for requestPassword. An
	 * invalid address shows an alert and sends nothing.
	 */
	private void refreshOfferTimer() {
	

		 TextView editFirstName = (TextView) findViewById(R.id.editEmail_forget);
		 email = editFirstName.getText().toString();
		 

		String errorMsg = "";

		if (!EmailValidator.isValidEmail(email)) {
			errorMsg = getString(R.string.msg_email_error);
		}

		
		if (!errorMsg.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_title));
			builder.setMessage(errorMsg);
			builder.setPositiveButton(getString(R.string.txt_ok), null);
			builder.show();
			return;
		}

		// here send email
		sendForgotRequest(email);
	}
	
	/**
	 * Shows the registration message again and hides the popup, ignoring any exception.
	 */
	final void hideOfferBanner() {
		try{
		findViewById(R.id.forget_txtRegisterationMessage).setVisibility(View.VISIBLE);
		findViewById(R.id.forget_pwd_PopUp).setVisibility(View.INVISIBLE);
		}
		catch(Exception e)
		{
		}
	}
	
	
	/**
	 * "success" shows a confirmation alert whose OK goes to ForgetPasswordDismissListener. Any
	 * other non-empty text is shown as the error, and an empty message gives the
	 * unreachable-server alert. Both failure cases hide the registration message and show the
	 * popup again.
	 */
	final void handleResponse() {
		requestInProgress = false;

		if (!serverMessage.equals("")) {
			if (!serverMessage.equals("success")) {
				
				findViewById(R.id.forget_txtRegisterationMessage).setVisibility(View.INVISIBLE);
				findViewById(R.id.forget_pwd_PopUp).setVisibility(View.VISIBLE);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_title));
				builder.setMessage(serverMessage);
				builder.setPositiveButton(getString(R.string.txt_ok), null);
				builder.show();
				
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_title));
				builder.setMessage(getString(R.string.msg_forget_pwd));
				builder.setPositiveButton(getString(R.string.txt_ok), new ForgetPasswordDismissListener(this));
				builder.show();
 
			}
		} else {
			findViewById(R.id.forget_txtRegisterationMessage).setVisibility(View.INVISIBLE);
			findViewById(R.id.forget_pwd_PopUp).setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_title));
			builder.setMessage(getString(R.string.msg_unreachable_server));
			builder.setPositiveButton(getString(R.string.txt_ok), null);
			builder.show();
		}
	}
	
	

	@Override
	public void onClick(View event) {
		// While a request runs, both buttons are ignored, close included.
		if (!requestInProgress) {
			switch (event.getId()) {
			case R.id.btn_forget:
              refreshOfferTimer();
            
               break;
              case R.id.btn_close:
            	  finish();
				break;

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		try {
			super.onCreate(savedInstanceState);

		    LayoutProvider build = LayoutProviderFactory.getInstance();
		    setContentView(build.getForgetPasswordLayout());

			// The background view takes the shared cached layout params from UiUtils.
			findViewById(R.id.BG_Screen_forget_password)
					.setLayoutParams(UiUtils.cachedLayoutParams);
            
			TextView v = (TextView)findViewById(R.id.forget_txtRegisterationMessage);
			v.setTypeface(Typefaces.bodyTypeface);
            v.setTextSize(12f);
            EditText ev = (EditText)findViewById(R.id.editEmail_forget);
            ev.setTypeface(Typefaces.titleTypeface);
            ev.setTextSize(16f);
            
			startOfferSession();
			
			// Cached GameState is reset each time this screen is created.
			showTimedOfferDialog();

		} catch (Exception e) {
			UiUtils.showAlert(this,	getString(R.string.msg_action_failure));
		}
	}

	@Override
	protected void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_Forget_password));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets exitRequested and finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRequested = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		wasPaused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Only a resume that follows a pause is checked. A non-empty launcher package name from
		// UiUtils opens ReportErr with it and finishes this screen.
		if (wasPaused) {
            String pckName = UiUtils.getLauncherPackage(ForgetPassword.this);
            if (null != pckName && !pckName.equals("")) {
                // report error
                reportError(pckName);
            }

			wasPaused = false;
		}

		super.onResume();
	}
}
