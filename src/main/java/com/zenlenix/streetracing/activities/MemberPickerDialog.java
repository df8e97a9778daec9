/*
 * The player types a member name; on OK, assignRole checks it and findMemberByName looks it up. A
 * valid match's seed goes to the parent activity through returnResult. The close icon and the back
 * key dismiss the dialog without a result. Validation errors appear as long toasts posted through
 * the dialog's handler.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

/**
 * Dialog that lets the player enter a gang/group member name to assign a role.
 * Validates the entered name against the member list and returns the selected member's id via result.
 */
public class MemberPickerDialog extends com.zenlenix.streetracing.UI.Views.NestedDialog implements android.view.View.OnClickListener {
	/**
	 * Static, so it is shared by all instances: raised in onCreate and lowered by dismissAndReset.
	 */
	public static boolean isOpen = false;

	/**
	 * Created with the dialog, so toasts run on the looper of the thread that built it.
	 */
	private final Handler handler = new Handler();
	private int requestCode;
	List<Hero> members;

	public MemberPickerDialog(Context context, int requestCode, List<Hero> list) {
		super(context);
		this.requestCode = requestCode;
		members = list;
	}

	/**
	 * Case-insensitive but untrimmed, and the first match wins: "rex" finds "Rex", but " rex"
	 * finds nothing. A null list or no match returns null.
	 */
	private Hero findMemberByName(String name) {
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getName().equalsIgnoreCase(name)) {
					return members.get(i);
				}
			}
		}
		return null;
	}

	private void assignRole() {
		String name = ((EditText) findViewById(R.id.editGangName)).getText().toString();
		// Checks run in order (empty, unknown name, own gang), and each failure shows one toast
		// and leaves the dialog open.
		if (name == null || name.equalsIgnoreCase("")) {
			showToast(context.getString(R.string.msg_enter_ganggroup_name_to_assign_role, context.getString(R.string.msg_cap_gang), context.getString(R.string.msg_cap_boss)), context);
			return;
		}
		Hero hero = findMemberByName(name);
		if (hero == null) {
			showToast(name + context.getString(R.string.msg_enter_correct_ganggroup_name_to_assign_role), context);
			return;
		}
		// Rejects the member whose seed equals the selected property's gang id; any other match is
		// returned.
		if (hero.getSeed() == GameState.selectedProperty.getGangId()) {
			showToast(context.getString(R.string.msg_enter_other_ganggroup_name_to_assign_role), context);
			return;
		} else {
			returnResult(hero.getSeed());
			return;
		}
	}

	/**
	 * Puts the seed in as a long extra "MembergangId" with result code -1 (RESULT_OK). The context
	 * must be an RPGParentActivity or the cast throws. The dialog then dismisses.
	 */
	private void returnResult(long l) {
		Intent intent = new Intent();
		intent.putExtra("MembergangId", l);
		((RPGParentActivity) context).handleOfferResult(requestCode, -1, intent);
		dismissAndReset();
	}

	private void dismissAndReset() {
		dismiss();
		isOpen = false;
	}

	public void showToast(String message, Context context) {
		try {
			// Any exception thrown while posting is swallowed, so a failed toast never breaks
			// validation.
			handler.post(new ShowToastRunnable(this, context, message));
		} catch (Exception e) {}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.imageViewClose)
			dismissAndReset();
		else if (view.getId() == R.id.btnOk)
			assignRole();
	}

	public void onCreate(Bundle bundle) {
		Log.i("dalvikvm", "BossLeaveDialog.java");
		System.gc();
		try {
			super.onCreate(bundle);
			if (isOpen)
				dismiss();
			isOpen = true;
			setContentView(LayoutProviderFactory.getInstance().getGangsBossLeaveDialogLayout());
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnOk).setOnClickListener(this);
			return;
		} catch (Exception exception) {
			Log.e(context.getString(R.string.tag_exception_oncreate), (new StringBuilder("ERROR IN ItemDialog: ")).append(exception.toString()).toString());
		}
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Key code 4 is the back key; the dialog closes without sending a result.
		if (i == 4) {
			isOpen = false;
			dismissAndReset();
		}
		return super.onKeyDown(i, keyevent);
	}

}
