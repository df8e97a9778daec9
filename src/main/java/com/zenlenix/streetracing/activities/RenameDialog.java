/*
 * OK reads the field and runs validateName; on success it reports the name with action 1, while
 * the close icon reports action 2. Both paths use result code -1 and cast the context to
 * RPGParentActivity. A failed rule shows an alert and keeps the dialog open. The static isOpen
 * flag is raised in onCreate and cleared through dismissAndReset.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;

/**
 * Dialog that lets the player rename their gang/group.
 * Validates the new name (empty, same as current, forbidden characters, length, respect points) before returning the result.
 */
public class RenameDialog extends com.zenlenix.streetracing.UI.Views.NestedDialog implements android.view.View.OnClickListener {
	public static boolean isOpen = false;

	private final Handler handler = new Handler();
	private int requestCode;
	/**
	 * Respect points the selected property must have; also fills the prompt text.
	 */
	private int minRespect;
	private String newGangName;
	private String currentGangName;

	public RenameDialog(Context context, int requestCode, String s, int i) {
		super(context);
		this.requestCode = requestCode;
		currentGangName = s;
		minRespect = i;
	}

	private boolean validateName() {
		String errorMessage = "";
		// Only the first failed rule is reported. For example, "My Gang" fails on the space, and
		// only a name that passes every text rule reaches the respect-point check. Twenty
		// characters is the longest name accepted.
		if (newGangName.equals(""))
			errorMessage = context.getString(R.string.msg_enter_gg_name);
		else if (newGangName.equalsIgnoreCase(currentGangName))
			errorMessage = context.getString(R.string.name_gg_already_exits);
		else if (newGangName.contains(" "))
			errorMessage = context.getString(R.string.msg_gg_name_error);
		else if (newGangName.contains("<"))
			errorMessage = context.getString(R.string.msg_gg_name_error);
		else if (newGangName.contains(">"))
			errorMessage = context.getString(R.string.msg_gg_name_error);
		else if (newGangName.contains("&"))
			errorMessage = context.getString(R.string.msg_gg_name_error);
		else if (newGangName.contains("\""))
			errorMessage = context.getString(R.string.msg_gg_name_error);
		else if (newGangName.length() > 20)
			errorMessage = context.getString(R.string.msg_gg_name_larger);
		else if (GameState.selectedProperty.getRespectPoints() < minRespect)
			errorMessage = context.getString(R.string.msg_gg_insufficient_respectpoints);
		// Apostrophes are doubled after validation, even when it fails, so "Joe's" is sent as
		// "Joe''s". The length limit applies to the text as typed.
		newGangName = newGangName.replace("'", "''");
		boolean flag = !errorMessage.equals("");
		if (flag)
			(new android.app.AlertDialog.Builder(context)).setTitle(context.getString(R.string.dialog_title)).setMessage(errorMessage).setPositiveButton(context.getString(R.string.txt_ok), null).show();
		return !flag;
	}

	private void dismissAndReset() {
		dismiss();
		isOpen = false;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btnOk:
			newGangName = ((TextView) findViewById(R.id.editGangName)).getText().toString();
			if (validateName()) {
				intent.putExtra("newName", newGangName);
				intent.putExtra("action", 1);
				((RPGParentActivity) context).handleOfferResult(requestCode, -1, intent);
				dismissAndReset();
			}
			break;
		// Close sends the name last read by OK, already quote-doubled, or null if OK was never
		// pressed.
		case R.id.imageViewClose:
			intent.putExtra("newName", newGangName);
			intent.putExtra("action", 2);
			((RPGParentActivity) context).handleOfferResult(requestCode, -1, intent);
			dismissAndReset();
			break;
		}
	}

	public void onCreate(Bundle bundle) {
		Log.i("dalvikvm", "ChangeGangGroupNameDialog.java");
		System.gc();
		try {
			super.onCreate(bundle);
			if (isOpen)
				dismiss();
			isOpen = true;
			setContentView(LayoutProviderFactory.getInstance().getGangsChangeGgNameDialogLayout());
			TextView textview = (TextView) findViewById(R.id.TextView01);
			// Uses minRespect as the format argument of the prompt string.
			textview.setText(context.getString(R.string.msg_avail_gf_offer_rp_gg_change, new Object[] { Integer.valueOf(minRespect) }));
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnOk).setOnClickListener(this);
		} catch (Exception exception) {
			Log.e(context.getString(R.string.tag_exception_oncreate), (new StringBuilder("ERROR IN ItemDialog: ")).append(exception.toString()).toString());
		}
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Key code 4 is the back key; it closes without calling handleOfferResult.
		if (i == 4) {
			isOpen = false;
			dismissAndReset();
		}
		return super.onKeyDown(i, keyevent);
	}
}
