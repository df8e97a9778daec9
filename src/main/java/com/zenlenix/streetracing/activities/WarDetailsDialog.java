/*
 * Dialog that shows the outcome of one gang war. onCreate sets the layout, wires the close button
 * and calls showLoading, which shows a spinner and starts WarResultLoadThread. That thread posts
 * refreshRunnable back through handler, and the runnable calls refreshWar to hide the spinner and
 * fill the result views from the GangWar given to the constructor. The static visible flag marks
 * an instance as open: onCreate sets it, and closeDialog or the Back key clears it.
 */
package com.zenlenix.streetracing.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangWar;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class WarDetailsDialog extends NestedDialog implements View.OnClickListener {
	/**
	 * Shared by all instances; true from onCreate until closeDialog or Back clears it.
	 */
	public static boolean visible = false;

	/**
	 * Null until the first showProgress call, which creates it; later calls reuse the same
	 * spinner.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Bound to the looper of the thread that builds the dialog, so posted runnables run there,
	 * normally the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Posted by the load thread; when run it calls refreshWar.
	 */
	final Runnable refreshRunnable = new WarResultRefreshRunnable(this);

	private int warId;

	/**
	 * War whose figures are displayed; set once in the constructor and read by refreshWar.
	 */
	private GangWar war;

	/**
	 * The war must be non-null by the time refreshWar runs, because showWarResult calls its
	 * getters directly.
	 */
	public WarDetailsDialog(Context context, NestedDialog parent,
			HashMap<String, String> args, int warId, GangWar gangwar) {
		super(context, parent);
		this.warId = warId;
		war = gangwar;

	}

	/**
	 * Each figure becomes text through String.valueOf, so a null name shows as "null". The result
	 * message is upper-cased, so it must not be null. Views marked A hold the player's gang and
	 * views marked B the opponent. The duration goes through a formatted string resource.
	 */
	private void showWarResult(GangWar warResult) {
		((TextView) findViewById(R.id.warWonMessage)).setText((new StringBuilder(
				String.valueOf(warResult.getResultMessage().toUpperCase()))).toString());

		((TextView) findViewById(R.id.mygang_name_result)).setText((new StringBuilder(
				String.valueOf(warResult.getMyGangName()))).toString());

		((TextView) findViewById(R.id.opponentgang_name_result)).setText((new StringBuilder(
				String.valueOf(warResult.getOpponentGangName()))).toString());

		((TextView) findViewById(R.id.looted_valA_result)).setText((new StringBuilder(
				String.valueOf(warResult.getMyGangLooted()))).toString());
		((TextView) findViewById(R.id.wins_valA_result)).setText((new StringBuilder(
				String.valueOf(warResult.getMyGangWins()))).toString());
		((TextView) findViewById(R.id.kills_valA_result)).setText((new StringBuilder(
				String.valueOf(warResult.getMyGangKills()))).toString());

		((TextView) findViewById(R.id.looted_valB_result)).setText((new StringBuilder(
				String.valueOf(warResult.getOpponentLooted()))).toString());
		((TextView) findViewById(R.id.wins_valB_result)).setText((new StringBuilder(
				String.valueOf(warResult.getOpponentWins()))).toString());
		((TextView) findViewById(R.id.kills_valB_result)).setText((new StringBuilder(
				String.valueOf(warResult.getOpponentKills()))).toString());

		((TextView) findViewById(R.id.warDuration))
				.setText((context.getString(
						R.string.msg_war_duration,
						(String.valueOf(warResult.getDuration())))));

	}

	/**
	 * The spinner is shown before the thread starts, so it is already up when refreshWar later
	 * tries to dismiss it.
	 */
	private void showLoading() {
		showProgress("Loading...");
		(new WarResultLoadThread(this)).start();
	}

	/**
	 * Package-private so WarResultRefreshRunnable can call it; runs on the handler's thread after
	 * the load thread posts.
	 */
	final void refreshWar() {
		dismissProgress();
		this.showWarResult(war);
	}

	/**
	 * Clears the shared flag so the next onCreate does not treat this dialog as still open.
	 */
	private void closeDialog() {
		dismiss();
		visible = false;
	}

	/**
	 * Does nothing when no spinner was ever created; any exception from dismissing is ignored.
	 */
	public void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The first call builds an indeterminate spinner with the message. Later calls reuse it and
	 * change the message only while it is hidden, so a spinner already showing keeps its old text.
	 */
	public void showProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this.context);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else if (!progressDialog.isShowing()) {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the close button acts; any other view id returns with no effect.
		switch (v.getId()) {
		case R.id.imageViewClose:
			closeDialog();
			break;
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "WarsHistoryDialog.java");

		System.gc();

		try {
			// The try covers all view setup, so a failure logs and closes the dialog instead of
			// leaving it half built.
			super.onCreate(savedInstanceState);

			if (visible) {
				dismiss();
			}
			visible = true;

			// The provided layout must contain imageViewClose as a Button and every result
			// TextView that showWarResult looks up.
			setContentView(LayoutProviderFactory.getInstance().getGangsWarsHistoryDialogLayout());

			((Button) findViewById(R.id.imageViewClose))
					.setOnClickListener(this);

			// Loading starts only after the content view is set, because refreshWar finds its
			// views by id.
			showLoading();
		} catch (Exception e) {
			Log.e(this.context.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: " + e.toString());
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			closeDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog and clears the flag, and the key event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			visible = false;
			closeDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
}
