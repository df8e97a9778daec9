/*
 * Ticking or clearing the power-up checkbox turns the item spinner on or off to match and enables
 * the save button. Nothing is stored here: the choice takes effect only once it is saved.
 */
package com.zenlenix.streetracing.activities;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlenix.streetracing.lite5pp.R;

class FightCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final Fight owner;

	FightCheckedChangeListener(Fight q) {
		owner = q;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Spinner) owner.findViewById(R.id.pu_spinner_items)).setEnabled(isChecked);
		((Button) owner.findViewById(R.id.btn_save)).setEnabled(true);
		// The same notice is shown for every toggle, even one that restores the saved state.
		Toast.makeText(owner, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
	}
}
