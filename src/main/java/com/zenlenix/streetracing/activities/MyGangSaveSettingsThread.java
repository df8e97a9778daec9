/*
 * Worker thread that copies the powerup checkbox and spinner choice from the MyGang screen into
 * GameState.selectedProperty. It then sends them with the gang id through
 * helper.updatePowerUpOption and dismisses progressDialog if there is one.
 */
package com.zenlenix.streetracing.activities;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class MyGangSaveSettingsThread extends Thread {

    MyGangSaveSettingsThread(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        if (((CheckBox) gang.findViewById(R.id.pu_checkbox)).isChecked()) {
            GameState.selectedProperty.setPowerupEnabled(true);
        } else {
            GameState.selectedProperty.setPowerupEnabled(false);
        }
        // The spinner item is stored as its toString text.
        GameState.selectedProperty.setSelectedPowerup(((Spinner) gang.findViewById(R.id.pu_spinner_items)).getSelectedItem().toString());
        gang.helper.updatePowerUpOption(GameState.selectedProperty.getGangId(), GameState.selectedProperty.getSelectedPowerup(), GameState.selectedProperty.isPowerupEnabled());
        // An exception from dismiss is caught and the thread just ends, after the update call has
        // already run.
        try {
            if (gang.progressDialog != null) {
                gang.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            return;
        }
    }

    final MyGang gang;
}
