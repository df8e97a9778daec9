/*
 * A full-screen translucent dialog that shows a title and message taken from a Bundle. Depending
 * on flags, it offers either a start button with a tutorial-skip button or a single OK button.
 * Start logs a tutorial step, slides the panel out and hands off to a DialogDismisser thread,
 * which later reports RESULT_OK to the host on the main thread. Skip, and OK at tutorial end, open
 * Registration. Click handling casts the context to RPGParentActivity, so the host must be one.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.activities.Registration;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

public class MessageDialog extends NestedDialog implements View.OnClickListener {
	private String message;
	private String title;
	private boolean factories = false;
	private boolean godfather = false;
	private boolean tutorialEnd = false;
	private boolean showMessageAndClose;
	
	/**
	 * Passed back unchanged to handleOfferResult so the host can tell which dialog finished.
	 */
	int requestCode;
	Bundle args;
	Animation pushUpIn;
	Animation pushUpOut;
	
	/**
	 * Both slide animations are loaded once here and fixed at 500 ms; onCreate attaches the in
	 * animation and closeWithAnimation starts the out animation.
	 */
	public MessageDialog(Context context,int requestCode, Bundle args) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.args = args;
		pushUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		pushUpIn.setDuration(500);
		pushUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		pushUpOut.setDuration(500);
	}

	// logs the tutorial step belonging to the dialog title
	private void handleTitleAction() {
		// Runs only in tutorial mode with a non-empty title. The title is compared with the
		// localized header strings, so a title equal to txt_weapons_h logs step2WeaponsEvent, and
		// a title matching none of them logs nothing.
		if (GameConstants.tutorialMode && !(title == null || title.equals(""))) {
			if (title.equals(context.getString(R.string.txt_jobs_h))) {
				UiUtils.logEvent(AnalyticsEvents.step1JobsEvent);
			}
			else if (title.equals(context.getString(R.string.txt_weapons_h))) {
				UiUtils.logEvent(AnalyticsEvents.step2WeaponsEvent);
			}
			else if (title.equals(context.getString(R.string.txt_properties_h))) {
				UiUtils.logEvent(AnalyticsEvents.step3PropertiesEvent);
			}
			else if (title.equals(context.getString(R.string.txt_fight_h))) {
				UiUtils.logEvent(AnalyticsEvents.step4FightEvent);
			}
			else if (title.equals(context.getString(R.string.txt_recruit_h))) {
				UiUtils.logEvent(AnalyticsEvents.step5RecruitEvent);
			}
			else if (title.equals(context.getString(R.string.txt_hitlist_h))) {
				UiUtils.logEvent(AnalyticsEvents.step6HitlistEvent);
			}
			else if (title.equals(context.getString(R.string.txt_godfather_h))) {
				UiUtils.logEvent(AnalyticsEvents.step7GodfatherEvent);
			}
		}
	}

	/**
	 * Called from the main thread after DialogDismisser's delay. The result Intent carries only an
	 * empty-key extra, and a host that is not an RPGParentActivity throws ClassCastException here.
	 */
	final void finishWithResult() {
		Intent i = new Intent();
		i.putExtra("", "");
		((RPGParentActivity) context)
				.handleOfferResult(requestCode, Activity.RESULT_OK, i);
		dismissAll();
	}
	
	/**
	 * The dialog stays open while the panel slides out; the DialogDismisser thread sleeps, then
	 * posts finishWithResult to the main looper.
	 */
	private void closeWithAnimation() {
		((RelativeLayout) findViewById(R.id.layout)).startAnimation(pushUpOut);
		new Thread(new DialogDismisser(this)).start();
	}
	
	@Override
	public void onClick(View view) {
		// Start and skip share one try, and an exception there returns before the OK check. Each
		// branch tests its own id, so only the tapped button's branch runs.
		try {
			if (view.getId() == R.id.btnStartJob) {
				handleTitleAction();
			closeWithAnimation();
			
			}
			if (view.getId()==R.id.btnskipfortutorial) {
				Intent intent=new Intent(context,Registration.class);
				((RPGParentActivity)context).startActivity(intent);
				dismissAll();
				
			}
		} catch (Exception e) {
			return;
		}
		try {
		if (view.getId() == R.id.btn_ok) {
			// At tutorial end, OK clears the activities above Registration and finishes
			// GameConstants.godfatherNew. dismissAll runs first, so the dialog is already gone if
			// that finish throws.
			if (tutorialEnd) {
				Intent intent = new Intent(context, Registration.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((RPGParentActivity) context).startActivity(intent);
				dismissAll();
				GameConstants.godfatherNew.finish();
			} else
				dismissAll();
		}
	} catch (Exception e) {
		
	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);

		setContentView(LayoutProviderFactory.getInstance().getMessageDialogLayout());
		
		try {
			((RelativeLayout) findViewById(R.id.layout)).setAnimation(pushUpIn);
		}catch(Exception ex) {}
		
		try {
			// Each field changes only when its key is present, so missing keys keep the defaults,
			// false or null. A null args is caught here, which leaves message and title null.
			if (args.getString("msg") != null) {
				message = args.getString("msg");
				
			}
			if (args.getString("title") != null) {
				title = args.getString("title");
			}
			if (args.get("isFactories") != null) {
				factories = args.getBoolean("isFactories");
			}
			if (args.get("isGodfather") != null) {
				godfather = args.getBoolean("isGodfather");
			}
			if (args.get("isTutorialEnd") != null) {
				tutorialEnd = args.getBoolean("isTutorialEnd");
			}
			// The flag is read from the key showMessagAndClose exactly as written, so callers must
			// use that spelling.
			if (args.get("showMessagAndClose") != null) {
				showMessageAndClose = args.getBoolean("showMessagAndClose");
			}
		} catch(Exception ex) {}
		// Tutorial mode bounces the start button, and tutorial end bounces OK, to draw the eye to
		// the expected tap.
		if (GameConstants.tutorialMode) {
			Animation shake=AnimationUtils.loadAnimation(context, R.anim.scapupdown);
			((Button) findViewById(R.id.btnStartJob)).startAnimation(shake);
			}
		if (tutorialEnd) {
			Animation shake=AnimationUtils.loadAnimation(context, R.anim.scapupdown);
			((Button) findViewById(R.id.btn_ok)).startAnimation(shake);
		}
		
		((TextView) findViewById(R.id.txtStartJob)).setText(message);
		((TextView) findViewById(R.id.lblStartJob)).setText(title);

		// If any of the four flags is set, the dialog switches to single-OK mode. Only the buttons
		// left visible get this dialog as their click listener.
		if ((factories) || (godfather) || (tutorialEnd) || (showMessageAndClose)) {
			((Button) findViewById(R.id.btnStartJob)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnskipfortutorial)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
		}else {
			((Button) findViewById(R.id.btnStartJob)).setOnClickListener(this);
			((Button) findViewById(R.id.btnskipfortutorial)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnStartJob)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnskipfortutorial)).setOnClickListener(this);
		}
		}catch(Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In tutorial mode the base class never receives Back's key-down, so Back does not close
		// the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && GameConstants.tutorialMode) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
