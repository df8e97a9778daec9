/*
 * Full-screen dialog where the player picks a gender and a profile type, starting from the
 * selected property's current values. Both choices are sent back to the hosting RPGParentActivity
 * through handleOfferResult, with the dialog's request code and a result code of -1. A static
 * isShowing flag stops a second instance from building its layout while one is open: onCreate
 * claims the flag and closeDialog releases it. In tutorial mode the dismiss button and the Back
 * key are disabled, the OK button is animated, and OK accepts any choice. Outside tutorial mode,
 * OK rejects a choice equal to the current one.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

public class ProfileTypeDialog extends NestedDialog implements
		View.OnClickListener 

{

	/**
	 * Shared by all instances. It is cleared only by closeDialog or by a failed onCreate that had
	 * claimed it.
	 */
	public static boolean isShowing = false;

	/**
	 * Both start at -1 and are overwritten in onCreate with the property's gender and profile
	 * type.
	 */
	int selectedGender = -1;
	int selectedProfile = -1;


	/**
	 * Passed back unchanged as the first argument to handleOfferResult.
	 */
	private int requestCode;

	/**
	 * The context must be an RPGParentActivity, because the OK handler casts it to one.
	 */
	public ProfileTypeDialog(Context context, int requestCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
	}

	private void closeDialog() {

		isShowing = false;
		this.dismiss();
	}

	private void logEvent(String event) {
		UiUtils.logEvent(event);
	}

	/**
	 * Any value other than 1 highlights the second gender, so 0 or -1 shows that one as chosen
	 * while selectedGender keeps the raw value. Exceptions, such as a view not yet present, are
	 * swallowed.
	 */
	void selectGender(int gender) {
		try {
			selectedGender = gender;

			if (gender == 1) {

				((RelativeLayout) findViewById(R.id.man_char_layout))
						.setBackgroundResource(R.drawable.bg_gender_selected);
				((RelativeLayout) findViewById(R.id.girl_char_layout))
						.setBackgroundResource(R.drawable.bg_gender);

				((ImageView) findViewById(R.id.imgMaleOk))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgFMaleOk))
						.setVisibility(View.GONE);
			} else {

				((RelativeLayout) findViewById(R.id.man_char_layout))
						.setBackgroundResource(R.drawable.bg_gender);
				((RelativeLayout) findViewById(R.id.girl_char_layout))
						.setBackgroundResource(R.drawable.bg_gender_selected);

				((ImageView) findViewById(R.id.imgMaleOk))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgFMaleOk))
						.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lights one panel and its check mark. Values 1 and 2 both light the energy panel, 3 lights
	 * stamina and 4 lights health. Any other value is stored but changes no view.
	 */
	void selectProfile(int profile) {
		try {

			// Profile 1 is stored as the energy profile (2)
			if (profile == 1) {
				this.selectedProfile = 2;
			} else
				this.selectedProfile = profile;

			// Unmatched panels keep their previous look, which is why onCreate paints all three
			// black before its first call here.
			if (profile == 1 || profile == 2) {
				((ImageView) findViewById(R.id.imgEnergyOk))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgHealthOk))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgStaminaOk))
						.setVisibility(View.GONE);

				((RelativeLayout) findViewById(R.id.energy))
						.setBackgroundResource(R.drawable.po_panel_yellow);
				((RelativeLayout) findViewById(R.id.health))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina))
						.setBackgroundResource(R.drawable.po_panel_black);

			} else if (profile == 3) {
				((ImageView) findViewById(R.id.imgEnergyOk))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgHealthOk))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgStaminaOk))
						.setVisibility(View.VISIBLE);

				((RelativeLayout) findViewById(R.id.energy))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina))
						.setBackgroundResource(R.drawable.po_panel_yellow);

			} else if (profile == 4) {

				((ImageView) findViewById(R.id.imgEnergyOk))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgHealthOk))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgStaminaOk))
						.setVisibility(View.GONE);

				((RelativeLayout) findViewById(R.id.energy))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health))
						.setBackgroundResource(R.drawable.po_panel_yellow);
				((RelativeLayout) findViewById(R.id.stamina))
						.setBackgroundResource(R.drawable.po_panel_black);
			}
		} catch (Exception e) {
		}
	}

	public void onClick(View src) {
		// One intent serves both OK branches; the other buttons never use it.
		Intent i = new Intent();
		switch (src.getId()) {

		case R.id.btn_ok:

			
			// In tutorial mode any choice is accepted, even one equal to the current values.
			if (GameConstants.tutorialMode) {
				i.putExtra("genderValue", this.selectedGender);
				i.putExtra("profileValue", this.selectedProfile);
				((RPGParentActivity) context).handleOfferResult(
						this.requestCode, -1, i);
				// Closing after the result call releases isShowing, so the dialog can be opened
				// again.
				closeDialog();
			} else {
				// A choice is rejected only when both gender and profile equal the current values.
				// Changing either one is enough to pass.
				if (this.selectedProfile == GameState.selectedProperty.getProfileType()
						&& this.selectedGender == GameState.selectedProperty
								.getGender()) {
					Toast.makeText(context, "Please select another.", Toast.LENGTH_LONG).show();
				} else {

				

					i.putExtra("genderValue", this.selectedGender);
					i.putExtra("profileValue", this.selectedProfile);
					((RPGParentActivity) context).handleOfferResult(
							this.requestCode, -1, i);
					closeDialog();
				}
			}

			break;
		case R.id.energy:

			// Each panel logs its own analytics event before updating the selection. For example,
			// the energy panel stores profile 2.
			logEvent(AnalyticsEvents.step9RunnerEvent);
			selectProfile(2);
	
			break;
		case R.id.health:

			logEvent(AnalyticsEvents.step9WrestlerEvent);
			selectProfile(4);

			break;

		case R.id.stamina:

			logEvent(AnalyticsEvents.step9FighterEvent);
			selectProfile(3);
			break;

		case R.id.btn_dismiss:
			// Only reachable outside tutorial mode, since onCreate gives this button no listener
			// in tutorial mode.
			closeDialog();
			break;

		case R.id.man_char_layout:
			// Gender 1 is the man layout and 2 the girl layout, matching the branches in
			// selectGender.
			selectGender(1);
			break;
		case R.id.girl_char_layout:
			selectGender(2);
			break;

		}
	}

	public void onCreate(Bundle bundle) {
		Log.i("dalvikvm", "ChangeProfileTypeDialog.java");

		System.gc();
		// Records whether this instance set isShowing, so the error path resets only a flag it
		// claimed.
		boolean claimedShowing = false;
		try {
			super.onCreate(bundle);
			// Another instance is already open, so this one dismisses itself without setting a
			// layout or touching the flag.
			if (isShowing) {
				this.dismiss();
			} else {
				isShowing = true;
				claimedShowing = true;
				setContentView(LayoutProviderFactory.getInstance()
						.getProfileOptionsLayout());
				// GameState.selectedProperty must be set. A null there falls into the catch, which
				// dismisses the dialog.
				selectGender(GameState.selectedProperty.getGender());

				findViewById(R.id.btn_ok).setOnClickListener(this);
				// In tutorial mode the dismiss button gets no listener, so the player can only
				// leave through OK.
				if (GameConstants.tutorialMode)
					findViewById(R.id.btn_dismiss).setOnClickListener(null);
				else {
					findViewById(R.id.btn_dismiss).setOnClickListener(this);
				}

				((RelativeLayout) findViewById(R.id.energy))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health))
						.setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina))
						.setBackgroundResource(R.drawable.po_panel_black);

				// Runs after the three panels are painted black, because selectProfile leaves
				// unmatched panels alone. An unknown type therefore shows no panel as selected.
				selectProfile(GameState.selectedProperty.getProfileType());

				((RelativeLayout) findViewById(R.id.energy))
						.setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.health))
						.setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.stamina))
						.setOnClickListener(this);

				((RelativeLayout) findViewById(R.id.man_char_layout))
						.setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.girl_char_layout))
						.setOnClickListener(this);

			
				if (GameConstants.tutorialMode) {
					Animation localAnimation = AnimationUtils
							.loadAnimation(this.context, R.anim.scapupdown);
					findViewById(R.id.btn_ok).startAnimation(localAnimation);
				}

			}

		} catch (Exception e) {
			Log.e("ItemDialog", "ERROR IN ItemDialog: " + e.toString());
			// This keeps a failure from clearing a flag that another open instance owns.
			if (claimedShowing)
				isShowing = false;
			this.dismiss();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false in tutorial mode skips both closeDialog and the superclass handling
			// of the key.
			if (GameConstants.tutorialMode)
				return false;
			// Outside tutorial mode, Back releases isShowing and dismisses before the superclass
			// sees the key.
			closeDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

}
