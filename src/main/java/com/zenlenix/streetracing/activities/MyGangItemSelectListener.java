/*
 * Spinner selection listener for the MyGang screen that compares the chosen item with the powerup
 * held in GameState.selectedProperty. A different choice shows a long toast and enables the save
 * button, and this listener leaves the held value unchanged.
 */
package com.zenlenix.streetracing.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class MyGangItemSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    MyGangItemSelectListener(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // The comparison uses equals, so picking the powerup that is already held shows nothing
        // and leaves the button as it was.
        if (!adapterview.getSelectedItem().equals(GameState.selectedProperty.getSelectedPowerup())) {
            Toast.makeText(gang, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
            ((Button) gang.findViewById(R.id.btn_save)).setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }

    final MyGang gang;
}
