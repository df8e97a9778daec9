/*
 * Lets the player send some of their prestige points to the gang whose id arrives in the targetId
 * extra. A tap on btnTransfer runs validateAndTransfer on the entered text, which either shows an
 * alert or calls startTransfer. startTransfer shows a dialog and hands the text to
 * TransferPointsThread, where sendPrestigeGift posts to the server and stores the reply in
 * resultMessage. startOfferSession then reads resultMessage on the UI thread, deducts the points
 * locally on success and closes the screen.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;

public class TransferRespectPoints extends RPGParentActivity implements
		View.OnClickListener {
	boolean resumeNeeded = false;
	boolean exitRequested = false;
	boolean stopped = false;
	private TextView pointsText;
	private EditText amountField;
	private ProgressDialog progressDialog;
	/**
	 * The validated amount; startOfferSession subtracts it from the local total after a successful
	 * send.
	 */
	private int prestigePoints = 0;
	/**
	 * Recipient gang id, parsed from the targetId extra in onCreate.
	 */
	int targetId;
	/**
	 * Server reply: "success" or a message to show; null on failure.
	 */
	private String resultMessage;
	final Handler handler = new Handler();
	final Runnable submitRunnable = new TransferPointsRunnable(this);

	/**
	 * Blocks on the network, so it runs on TransferPointsThread. On failure resultMessage is
	 * null, so no earlier reply is shown.
	 */
	final void sendPrestigeGift(String prestigePoints, int targetId) {
		String responseXml = "";
		resultMessage = null;
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			// The sender is the player's gang from GameState.selectedProperty; the receiver is
			// targetId.
			postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			postParams.put("targetId", targetId + "");
			postParams.put("quantity", prestigePoints + "");
			postParams.put("giftType", "RespectPoint");
			postParams.put("itemId", "0");
			responseXml = RequestClient.postRequest("sendGift.aspx", postParams);
		} catch (GameException gex) {

		}
		if (!responseXml.equals("")) {
			try {
				resultMessage = ResponseParser.parseGiftResult(responseXml);
			} catch (GameException gex) {
			}
		}
	}

	/**
	 * The checks run in order and the last match wins, so an empty string fails parseInt and then
	 * gets the "enter prestige point" message. Any other amount must be between 1 and the player's
	 * total. With 3 points, entering 5 shows the "greater than" alert and entering 2 starts the
	 * transfer.
	 */
	private void validateAndTransfer(String respectPointStr) {
		String errorMessage = "";
		try {
			prestigePoints = Integer.parseInt(respectPointStr);
		} catch (NumberFormatException e) {
			errorMessage = "Please enter the correct value";
		}
		if (respectPointStr.equals("")) {
			errorMessage = "Please enter prestige point!";
		} else if (prestigePoints < 1) {
			errorMessage = "Prestige point should be at least one!";
		} else if (prestigePoints > GameState.selectedProperty.getRespectPoints()) {
			errorMessage = "Prestige points cannot be greater than total prestige points";
		}
		if (!errorMessage.equals("")) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(errorMessage)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
			return;
		}
		// The entered text, not the parsed int, goes to the thread.
		startTransfer(respectPointStr);
	}

	/**
	 * Shows toasts, so it runs on the UI thread after the send. On "success" it lowers the local
	 * total by prestigePoints and closes the screen; otherwise it shows the server's message, or a
	 * generic one when the reply is null or empty.
	 */
	final void startOfferSession() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception ex) {
		}
		try {
			if (resultMessage != null && resultMessage.equals("success")) {
				Toast.makeText(this,
						"Prestige Points has successfully sent",
						Toast.LENGTH_LONG).show();
				GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints() - prestigePoints);
				finish();
			} else {
				Toast
						.makeText(
								this,
								(resultMessage == null || resultMessage
										.equals("")) ? "Unable to send prestige Points. Please try again!"
										: resultMessage, Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception ex) {
			Toast
					.makeText(this,
							"Error occure during sending Prestige Points.",
							Toast.LENGTH_LONG).show();
		}
	}

	private void startTransfer(String respectPointstr) {
		// A new dialog is made for each send; startOfferSession dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("sending points...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		new TransferPointsThread(this, respectPointstr).start();
	}

	private void openReport(String PstrPackageName) {
		Intent intent = new Intent(TransferRespectPoints.this, ReportErr.class);
		intent.putExtra("packageName", PstrPackageName);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			finish();
		} else if (v.getId() == R.id.btnTransfer) {
			validateAndTransfer(amountField.getText().toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getTransferPointArmyLayout());
			findViewById(R.id.btnCancel).setOnClickListener(this);
			findViewById(R.id.btnTransfer).setOnClickListener(this);
			amountField = (EditText) findViewById(R.id.edtRespectPoint);
			pointsText = (TextView) findViewById(R.id.txtRewardPoints);
			pointsText.setText(GameState.selectedProperty.getRespectPoints()
					+ "");
			Bundle ext = getIntent().getExtras();
			// targetId arrives as a string extra; a missing or non-numeric value lands in the
			// catch, which logs the error and closes the screen.
			targetId = Integer.parseInt(ext.getString("targetId"));

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN TransferRespectPoints: " + e.toString());
			finish();
		}
	}

	@Override
	public void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_TransferPointArmy));
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		resumeNeeded = true;
		super.onPause();
	}

	@Override
	public void onRestart() {
		if (exitRequested) {
			exitRequested = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		if (resumeNeeded) {
			// a non-empty package name means the error report screen is shown
			String temp = UiUtils.getLauncherPackage(this);
			// After a pause the report check runs once, and resumeNeeded is cleared either way.
			if (temp != null && !temp.equals("")) {
				openReport(temp);
				exitRequested = false;
			}
			resumeNeeded = false;
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// exitRequested is set here and cleared in onRestart and when the report screen opens.
		exitRequested = true;
		super.onStop();
	}

}
