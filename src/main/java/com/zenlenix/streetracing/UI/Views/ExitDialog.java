/*
 * Confirmation dialog shown before leaving the game. OK goes to ExitOkListener, which reads
 * exitAction and context, and Cancel goes to ExitCancelListener.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.AlertDialog;
import android.content.Context;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

public class ExitDialog extends AlertDialog{
	
	int exitAction;
	Context context;

	public ExitDialog(final Context context,final int exitAction) {
		super(context);
		this.exitAction=exitAction;
		this.context=context;
		setTitle(context.getString(R.string.dialog_title));
		setMessage(context.getString(R.string.msg_exit_game));
		setButton(context.getString(R.string.txt_ok), new ExitOkListener(this));
		setButton2(context.getString(R.string.txt_cancel), new ExitCancelListener(this));
		
	}

	/**
	 * Sets the shout and bank preferences under md_userdata to false and resets both training-done
	 * flags; ExitOkListener calls this only for exit action 11.
	 */
	final void clearUserData() {
		SharedPrefs.setShout(getContext(), "md_userdata", false);
		SharedPrefs.setBank(getContext(), "md_userdata", false);
		UiUtils.firstTrainingDone=false;
		UiUtils.secondTrainingDone=false;
	}
	
}
