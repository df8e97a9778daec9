/*
 * When the dialog button is pressed, logs the not-enough-RP analytics event with UserInputs set to
 * " Later"; it changes no activity state and starts nothing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;

class LaterClickListener implements DialogInterface.OnClickListener {
	final WeaponsProduce activity;

	LaterClickListener(WeaponsProduce weaponsproduce) {
		activity = weaponsproduce;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		HashMap<String, String> hashmap = new HashMap();
		// The leading space is part of the logged value, the same form as the " Interested" value
		// in OpenInAppListener.
		hashmap.put("UserInputs", " Later");
		UiUtils.logEventWithParams(AnalyticsEvents.gwNotEnoughRpEvent, hashmap);
	}
}
