/*
 * Checkbox listener for the MyGang screen that enables the powerup spinner when checked and
 * disables it when unchecked. In both cases it enables the save button and shows a long toast,
 * because this listener stores nothing itself.
 */
package com.zenlenix.streetracing.activities;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlenix.streetracing.lite5pp.R;

class MyGangSpinnerToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    MyGangSpinnerToggleListener(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            ((Spinner) gang.findViewById(R.id.pu_spinner_items)).setEnabled(true);
        } else {
            ((Spinner) gang.findViewById(R.id.pu_spinner_items)).setEnabled(false);
        }
        ((Button) gang.findViewById(R.id.btn_save)).setEnabled(true);
        Toast.makeText(gang, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
    }

    final MyGang gang;
}
