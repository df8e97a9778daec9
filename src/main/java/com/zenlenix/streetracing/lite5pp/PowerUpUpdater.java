/*
 * Sends a gang's power-up enable or disable setting to the server and shows a short toast when the
 * reply is not "success".
 */
package com.zenlenix.streetracing.lite5pp;

import android.content.Context;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;

import java.util.HashMap;

public class PowerUpUpdater {

	Context	context;

	public PowerUpUpdater(Context context) {
		this.context = context;
	}

	public void updatePowerUpOption(long gangId, String powerUpOrder, boolean enable) {

		// Stays empty if postRequest throws GameException, so that case also counts as a failure
		// and shows the toast.
		String response = "";
		try {
			HashMap<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("gangId", gangId + "");
			targetParams.put("poweruporder", powerUpOrder + "");
			targetParams.put("enable", enable + "");

			response = RequestClient.postRequest("updatePowerUpOption.aspx", targetParams);
		} catch (GameException we) {
		}

		// The comparison ignores case, so "SUCCESS" also passes.
		if (!response.equalsIgnoreCase("success")) {
			try {
				Toast.makeText(context, "Fail to update powerup setting. Please try again", Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
			}
		}
	}

}
