/*
 * Shows a form for entering a new friend code, checks it and hands it back to the calling activity
 * as a result. A header strip above the form shows the selected gang's cash, energy, health,
 * stamina, gang size, level and experience from GameState.selectedProperty. onCreate builds the
 * layout, routes every tappable view to onClick, caches the four timer labels, starts one
 * background thread and fills the header. Ok returns the checked code with action 1 and Cancel
 * returns action 2, while the header boxes open other screens and close this one. updateStatLabels
 * and updateEnergyValues rewrite the timer and current-stat labels and swallow any failure, so
 * they can run repeatedly.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GangFriendCodeDialog extends RPGParentActivity implements
		View.OnClickListener {
	private String oldFriendCode;
	private TextView oldFriendCodeView;
	private EditText newFriendCodeView;
	private TextView cashTimeView;
	/**
	 * Last text read from the edit box on Ok, with its apostrophes doubled by validation; null
	 * until Ok is first tapped.
	 */
	private String newFriendCode;
	private TextView staminaTimeView;
	private TextView energyTimeView;
	private TextView healthTimeView;

	/**
	 * Kept so that startLoaderThread starts at most one thread for each instance.
	 */
	private Thread loaderThread = null;

	private ProgressBar levelProgressBar;
	/**
	 * Created with the activity, so it is bound to the looper of the thread that constructs it.
	 */
	final Handler handler = new Handler();

	final Runnable refreshTask = new GangFriendCodeRefreshRunnable(this);

	final void updateStatLabels() {
		try {
			// The index order is fixed: 0 is cash, 1 energy, 2 health and 3 stamina timer text; a
			// shorter array throws midway and is ignored, so the labels set before that point keep
			// their new text.
			String[] labels = GameUtils.clampStatsNonNegative();

			cashTimeView.setText(labels[0]);
			energyTimeView.setText(labels[1]);
			healthTimeView.setText(labels[2]);
			staminaTimeView.setText(labels[3]);
		} catch (Exception ex) {
		}
	}

	final void updateEnergyValues() {
		try {
			// Only the current energy, health and stamina values change; the max labels set by
			// loadGangStats stay as they are.
			int[] energyValues = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
					+ energyValues[0]);
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
					+ energyValues[1]);
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
					+ energyValues[2]);
		} catch (Exception ex) {
		}
	}

	private void applyTypefaces() {
		((TextView) findViewById(R.id.txtCash))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelLevel))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel))
				.setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtGangSize))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxEnergy))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina))
				.setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelRecruit))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(Typefaces.titleTypeface);

		// Energy, health and stamina boxes each take a quarter of the screen width and are 38dp
		// high.
		findViewById(R.id.EnergyBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4, UiUtils
						.dpToPx(38, this)));
		findViewById(R.id.HealthBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4, UiUtils
						.dpToPx(38, this)));
		findViewById(R.id.StaminaBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4, UiUtils
						.dpToPx(38, this)));
		// The gang box takes the rest so that the four boxes fill the full width; for a width of
		// 1081, each quarter is 270, the three boxes use 810 and this one gets 271.
		findViewById(R.id.GangBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width
						- ScreenDimensions.width / 4 * 3, UiUtils.dpToPx(38,
						this)));

	}

	/**
	 * Checks run in order and only the first failure's message is shown; an accepted code has 5 or
	 * 6 characters, no space, <, >, & or double quote, and at least one letter beyond f. Returns
	 * false after showing an alert and true otherwise.
	 */
	private boolean validateFriendCode() {
		String Msg = "";
		if (newFriendCode.equals("")) {
			Msg = getString(R.string.msg_enter_name);
		} else if (newFriendCode.equals(GameState.selectedProperty.getFriendCode())) {
			Msg = getString(R.string.name_already_exits);
		} else if (newFriendCode.contains(" ")) {
			Msg = getString(R.string.msg_fcode_error);
		} else if (newFriendCode.contains("<")) {
			Msg = getString(R.string.msg_fcode_error);
		} else if (newFriendCode.contains(">")) {
			Msg = getString(R.string.msg_fcode_error);
		} else if (newFriendCode.contains("&")) {
			Msg = getString(R.string.msg_fcode_error);
		} else if (newFriendCode.contains("\"")) {
			Msg = getString(R.string.msg_fcode_error);
		} else if (newFriendCode.length() > 6) {
			Msg = getString(R.string.msg_fcode_larger);
		} else if (newFriendCode.length() < 5) {
			Msg = getString(R.string.msg_fcode_smaller);
		} else if (!containsLetter()) {
			Msg = getString(R.string.msg_fcode_contains_chercter_greater_than_f);
		}
		// Runs whether or not the checks passed and after the length checks, so O'k12 passes at
		// length 5 and is returned as O''k12.
		newFriendCode = newFriendCode.replace("'", "''");
		boolean flag = !Msg.equals("");
		if (flag) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(
					getString(R.string.dialog_title)).setMessage(Msg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			alert.show();
			return false;
		} else {
			return true;
		}
	}

	// true if the code holds at least one letter beyond the hex range a-f
	private boolean containsLetter() {
		String letters = "GHIJKLMNOPQRSTUVWXYZghijklmnopqrstuvwxyz";
		boolean flag = false;
		// Stops at the first match; an empty code would give false, but validateFriendCode rejects
		// empty input earlier.
		for (int i = 0; i < letters.length(); i++) {
			if (newFriendCode.contains(String.valueOf(letters.charAt(i)))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void goToStartGame() {
		startActivity(new Intent(this, StartGame.class));
		this.finish();
		// dashBoard may not be set, and any failure closing it is ignored because this screen is
		// already finishing.
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception ex) {
		}
	}

	private void loadGangStats() {
		// With no selected gang there are no stats to show, so the screen leaves for StartGame
		// instead of filling labels.
		if (GameState.selectedProperty == null) {
			goToStartGame();
		} else {
			try {
				String cash = GameUtils
						.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
						+ GameState.selectedProperty.getEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
						+ GameState.selectedProperty.getHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ GameState.selectedProperty.getMaxHealth());

				((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
						+ GameState.selectedProperty.getStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ GameState.selectedProperty.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize)).setText(""
						+ GameState.selectedProperty.getGangSize());

				((TextView) findViewById(R.id.txtLevel)).setText(""
						+ GameState.selectedProperty.getLevel());

				// The bar's maximum is the experience target and its progress the current
				// experience, matching the (experience/max) text below it.
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty
						.getExperience());
				((TextView) findViewById(R.id.txtExpPoints)).setText("("
						+ GameState.selectedProperty.getExperience() + "/"
						+ GameState.selectedProperty.getMaxExperience() + ")");
			} catch (Exception ex) {
				// Labels set before the failure keep their values; only the alert marks that
				// loading broke off.
				UiUtils.showAlert(GangFriendCodeDialog.this,
						getString(R.string.msg_load_godfather_offers_failed));
			}
		}
	}

	public void startLoaderThread() {
		if (loaderThread == null) {
			loaderThread = new Thread(new GangFriendCodePollTask(this));
			loaderThread.start();
		}
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent();
		// Ok and Cancel both report RESULT_OK, and the caller tells them apart by the action
		// extra: 1 for accept, 2 for cancel.
		switch (v.getId()) {
		case R.id.btnOk:
			newFriendCode = ((EditText) findViewById(R.id.newFriendCode))
					.getText().toString();

			// A rejected code leaves the screen open behind the alert so the user can try again.
			if (validateFriendCode()) {
				i.putExtra("newFCode", newFriendCode);
				i.putExtra("action", 1);

				setResult(RESULT_OK, i);
				finish();
			}

			break;
		case R.id.btnCancel:
			// newFriendCode is null here if Ok was never tapped, or it holds the last rejected
			// entry.
			i.putExtra("newFCode", newFriendCode);
			i.putExtra("action", 2);

			setResult(RESULT_OK, i);
			finish();
			break;

		// Header taps open the related screen, or only close this one, and never set a result.
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.EnergyBox:
			finish();
			break;
		case R.id.StaminaBox:
			finish();
			break;
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		// Passes the selected gang to GangInfoDialog under the gang extra with request code 1901.
		case R.id.ExperienceBox:
			Intent intent = new Intent(this, GangInfoDialog.class);
			intent.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intent, 1901);
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "FriendCodeDialog.java");
		System.gc();
		try {

			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance()
					.getGangFriendCodeDialogLayout());
			applyTypefaces();

			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnOk).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);

			cashTimeView = ((TextView) findViewById(R.id.txtCashTime));
			energyTimeView = ((TextView) findViewById(R.id.txtEnergyTime));
			healthTimeView = ((TextView) findViewById(R.id.txtHealthTime));
			staminaTimeView = ((TextView) findViewById(R.id.txtStaminaTime));

			// Runs before loadGangStats, so the thread is started even when loadGangStats sends
			// the user to StartGame.
			startLoaderThread();
			loadGangStats();

			// If the intent has no extras this throws, and the catch below logs it and shows a
			// failure alert.
			oldFriendCode = getIntent().getExtras().getString("oldFriendCode");

			oldFriendCodeView = ((TextView) findViewById(R.id.oldFCode));
			oldFriendCodeView.setText(oldFriendCode);
			newFriendCodeView = ((EditText) findViewById(R.id.newFriendCode));

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN GangNameDialog: " + e.toString());
			StringWriter ex = new StringWriter();
			e.printStackTrace(new PrintWriter(ex));
			UiUtils.showAlert(this, getString(R.string.msg_action_failure));
		}
	}
}
