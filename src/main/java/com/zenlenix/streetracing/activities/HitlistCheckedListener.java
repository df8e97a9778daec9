/*
 * Checkbox listener that enables the power-up spinner only while the box is checked, enables the
 * save button on every change, and shows a long toast saying that nothing is kept until save is
 * pressed.
 */
package com.zenlenix.streetracing.activities;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlenix.streetracing.lite5pp.R;

class HitlistCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final Hitlist owner;

	HitlistCheckedListener(Hitlist q) {
		owner = q;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			((Spinner)owner.findViewById(R.id.pu_spinner_items)).setEnabled(true);
		} else {
			((Spinner)owner.findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}
		((Button)owner.findViewById(R.id.btn_save)).setEnabled(true);
		Toast.makeText(owner,"Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
	}

}
