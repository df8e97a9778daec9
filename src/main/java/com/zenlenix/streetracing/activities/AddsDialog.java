/*
 * Activity that shows a randomly chosen promo image and, after the user retypes a random
 * four-letter word, opens the matching market URL in a browser. onCreate picks adIndex and its
 * image through refreshOfferTimer, and randomly decides whether btnOk or btnCancel carries the
 * "Ok" label; onClick then acts on the label text rather than the button id. The word check in
 * onClick depends on startOfferSession having set randomWord, and showTimedOfferDialog reads the
 * adIndex that refreshOfferTimer stored, so both switches must keep the same index-to-product
 * mapping. A resume that follows a pause can hand off to ReportErr instead.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.Random;

public class AddsDialog extends RPGParentActivity implements
		View.OnClickListener {

	/**
	 * Set in onPause and cleared in onResume, so the launcher check runs on resumes that follow a
	 * pause but not on the first resume after onCreate.
	 */
	private boolean paused = false;
	/**
	 * 0 keeps the labels as laid out; 1 swaps "Ok" and "Cancel" between btnOk and btnCancel.
	 */
	private int choice;

	private Button okButton, cancelButton;
	/**
	 * Value 0 to 8 from refreshOfferTimer; it selects both the image shown and the URL opened,
	 * with 6, 7 and 8 sharing one entry.
	 */
	private int adIndex;

	private String randomWord;
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int wordLength = 4;
	private Random random;

	/**
	 * Each position is drawn independently and uniformly from alphabet; with the 26-letter
	 * alphabet that is nextInt(26), 0 to 25, so a draw of 2 yields 'C'. A wordLength of 0 gives an
	 * empty string, and an empty alphabet makes nextInt(0) throw IllegalArgumentException.
	 */
	public static String randomString(Random random, String alphabet,
			int wordLength) {
		char[] c = new char[wordLength];
		for (int i = 0; i < wordLength; ++i) {
			c[i] = alphabet.charAt(random.nextInt(alphabet.length()));
		}
		return new String(c);
	}

	private void reportError(String packageName) {
		// Opens ReportErr with the package name, then tries to close the screen that launched this
		// one before finishing itself.
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);

		try {
			// getCallingActivity is null unless this activity was started for a result; the
			// resulting NullPointerException lands in the empty catch, and then only this activity
			// finishes.
			String callingClassName = this.getCallingActivity().getClassName();
			// Compares the caller with the fully qualified names built from activitiesPackage and
			// finishes the stored instance of the matching screen.
			if (callingClassName != null
					&& callingClassName
							.equals(GameConstants.activitiesPackage
									+ ".Weapons")) {
				GameConstants.weapons.finish();
			} else if (callingClassName != null
					&& callingClassName
							.equals(GameConstants.activitiesPackage
									+ ".Properties")) {
				GameConstants.properties.finish();
			} else if (callingClassName != null
					&& callingClassName.equals(GameConstants.activitiesPackage
							+ ".Jobs")) {
				GameConstants.jobs.finish();
			}
		} catch (Exception e) {
		}
		finish();
	}

	/*
	 * Shows the random word check that guards the download link.
	 */
	final void startOfferSession() {
		// Replaces the first panel with the word-check panel.
		View v = findViewById(R.id.changeGangName_Layout);
		v.setVisibility(View.GONE);

		View v2 = findViewById(R.id.RandomWordLayout);
		v2.setVisibility(View.VISIBLE);

		// Set on click listener
		View okDownload = findViewById(R.id.btnOkDownload);
		// btnOkDownload gets its listener only here, in the same call that sets randomWord, which
		// onClick dereferences for that button.
		okDownload.setOnClickListener(this);

		// A fresh Random per call gives a new word each time the panel is shown.
		random = new Random();
		randomWord = randomString(random, alphabet, wordLength);
		TextView t = (TextView) findViewById(R.id.txtWord);
		t.setText(randomWord);
	}

	private void showTimedOfferDialog() {
		Intent openBrowser;
		// Must mirror the switch in refreshOfferTimer so the opened link matches the image; values
		// from nextInt(9) do not reach the default branch.
		switch (adIndex) {
		case 0:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.vampireMarketUrl));
			break;
		case 1:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.gangWarsMarketUrl));
			break;
		case 2:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.missDroidMarketUrl));
			break;
		case 3:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.soccerMarketUrl));
			break;
		case 4:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.nationsAtWarMarketUrl));
			break;
		case 5:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.fantasyWarriorMarketUrl));
			break;
		case 6:
		case 7:
		case 8:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.dtMafiaMarketUrl));
			break;
		default:
			openBrowser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.dtMafiaMarketUrl));
			break;
		}
		startActivity(openBrowser);
		finish();
	}

	private void refreshOfferTimer() {
		try {
			Random r = new Random();
			// nextInt(9) gives 0 to 8; cases 6 to 8 share the last image, so that image appears
			// with probability 3/9 and each of the others with 1/9.
			adIndex = r.nextInt(9);
			switch (adIndex) {
			case 0:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_vm);
				break;
			case 1:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_gw);
				break;
			case 2:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_md);
			break;
			case 3:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_sm);
				break;
			case 4:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_naw);
				break;
			case 5:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_faw);
				break;
			case 6:
			case 7:
			case 8:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_dgp);
				break;
			default:
				((ImageView) findViewById(R.id.editGangName))
						.setBackgroundResource(R.drawable.ads_dgp);
				break;
			}

		} catch (Exception e) {
			
		}
	}

	public void onClick(View v) {

		// The comparison ignores case, so "abcd" matches "ABCD"; a mismatch shows an alert and
		// keeps the panel open.
		if (v.getId() == R.id.btnOkDownload) {
			EditText randomWordEditText = (EditText) findViewById(R.id.editRandomWord);

			if (randomWord.equalsIgnoreCase(randomWordEditText.getText()
					.toString())) {
				showTimedOfferDialog();
			} else {
				new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
						.setMessage("Please enter the correct word.")
						.setPositiveButton(getString(R.string.txt_ok),
								new AddsDialogClickListener(this)).show();
			}
		} else {
			// Any other button zeroes the three max stats in GameConstants before acting.
			GameConstants.maxEnergy = 0;
			GameConstants.maxStamina = 0;
			GameConstants.maxHealth = 0;
			Button b = (Button) findViewById(v.getId());
			// The action follows the label text because onCreate may have swapped the labels; with
			// choice 1, a tap on btnCancel reads "Ok" and runs AddsDialogRunnable on the UI
			// thread.
			if ("Ok".contentEquals(b.getText())) {
				runOnUiThread(new AddsDialogRunnable(this));
			} else if ("Cancel".contentEquals(b.getText())) {
				finish();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(LayoutProviderFactory.getInstance().getAddsDialogLayout());

			refreshOfferTimer();

			Random r = new Random();
			choice = r.nextInt(2);
			okButton = (Button) findViewById(R.id.btnOk);
			okButton.setOnClickListener(this);

			cancelButton = (Button) findViewById(R.id.btnCancel);
			cancelButton.setOnClickListener(this);

			findViewById(R.id.btnCancel).setOnClickListener(this);

			if (choice == 0) {
				okButton.setText("Ok");
				cancelButton.setText("Cancel");

			} else {
				okButton.setText("Cancel");

				cancelButton.setText("Ok");
			}
		} catch (Exception e) {
			// A setup failure is logged and the activity closes instead of staying half built.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN AddsDialog: " + e.toString());
			finish();
		}
	}

	@Override
	public void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_AddsDialog));
		System.gc();
		super.onDestroy();
	}

	/*
	 * Blocks the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling that would close the
		// activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// A non-empty launcher package sends the user to ReportErr and finishes this activity.
		if (paused) {
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
			}
			paused = false;
		}
		super.onResume();
	}

}
