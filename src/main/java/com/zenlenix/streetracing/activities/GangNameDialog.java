/*
 * Lets the user rename the gang. The edit box is prefilled with the oldName extra, Ok checks the
 * entry and returns it with action 1, and Cancel returns action 2, both as RESULT_OK. After the
 * activity has been paused, the next resume asks UiUtils for a launcher package and, if it gets a
 * non-empty one, opens ReportErr with it and closes this screen.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

public class GangNameDialog extends RPGParentActivity implements View.OnClickListener {
	private String oldName;
	private EditText gangNameEdit;
	private String gangName;
	private boolean paused=false;

	private void reportError(String packageName) {
		Intent errIntent = new Intent(GangNameDialog.this, ReportErr.class);
		errIntent.putExtra("packageName", packageName);
		startActivity(errIntent);
		finish();
	}


	/**
	 * Rejects an empty name, the current name, a space, <, >, & or double quote, and more than 20
	 * characters; the first failed check supplies the alert text.
	 */
	private boolean validateGangName() {
		String Msg = "";
		if (gangName.equals("")) {
			Msg = getString(R.string.msg_enter_name);
		} else if (gangName.equals(GameState.selectedProperty.getName())) {
			Msg = getString(R.string.name_already_exits);
		} else if (gangName.contains(" ")) {
			Msg = getString(R.string.msg_name_error);
		} else if (gangName.contains("<")) {
			Msg = getString(R.string.msg_name_error);
		} else if (gangName.contains(">")) {
			Msg = getString(R.string.msg_name_error);
		} else if (gangName.contains("&")) {
			Msg = getString(R.string.msg_name_error);
		} else if (gangName.contains("\"")) {
			Msg = getString(R.string.msg_name_error);
		} else if (gangName.length() > 20) {
			Msg = getString(R.string.msg_name_larger);

		}
		// Doubled after the length check, so a 20-character name with one apostrophe passes and is
		// returned with 21 characters.
		gangName = gangName.replace("'", "''");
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

	@Override
	public void onClick(View v) {

		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btnOk:
			gangName = ((TextView) findViewById(R.id.editGangName)).getText()
					.toString();

			if (validateGangName()) {
				i.putExtra("newName", gangName);
				i.putExtra("action", 1);

				setResult(RESULT_OK, i);
				finish();
			}

			break;
		case R.id.btnCancel:
			// gangName is null if Ok was never tapped, otherwise it holds the last entry read.
			i.putExtra("newName", gangName);
			i.putExtra("action", 2);

			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance()
					.getGangnameDialogLayout());

			findViewById(R.id.btnOk).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);


			oldName = getIntent().getExtras().getString("oldName");
			gangNameEdit = (EditText) findViewById(R.id.editGangName);
			gangNameEdit.setText(oldName);

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN GangNameDialog: " + e.toString());
			UiUtils.showAlert(this, getString(R.string.msg_action_failure));
		}
	}
	@Override
	public void onDestroy() {
		// Recycles the views under the root layout before the superclass tears the activity down.
		UiUtils.recycleView(findViewById(R.id.Root_GangnameDialog));
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// paused starts false, so the first resume after creation skips the check; only a resume
		// that follows onPause runs it.
		if(paused) {
			String packageName = UiUtils
					.getLauncherPackage(GangNameDialog.this);
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
			}
			// Reset so that each pause leads to at most one check.
			paused = false;
		}
		super.onResume();
	}
}
