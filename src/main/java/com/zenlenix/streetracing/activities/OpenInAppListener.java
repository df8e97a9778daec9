/*
 * On a dialog click, logs the not-enough-RP event with UserInputs " Interested", then opens
 * InAppProducts with inAppFrom set to "FactoryUpgrade".
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;

class OpenInAppListener implements DialogInterface.OnClickListener {
	final WeaponsProduce activity;

	OpenInAppListener(WeaponsProduce weaponsproduce) {
		activity = weaponsproduce;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		HashMap<String, String> hashmap = new HashMap();
		hashmap.put("UserInputs", " Interested");
		UiUtils.logEventWithParams(AnalyticsEvents.gwNotEnoughRpEvent, hashmap);
		// The event is logged first, so it is recorded even if starting the activity throws.
		Intent intent = new Intent(activity, InAppProducts.class);
		intent.putExtra("inAppFrom", "FactoryUpgrade");
		activity.startActivity(intent);
	}
}
