/*
 * Fetches the preferred bundle offer for the selected gang from the server and stores the parsed
 * result in GameState.selectedPowerUp. startFetchBundleOffer runs the fetch on a
 * BundleOfferThread, which then posts the refresh task of the RPGParentActivity passed in as
 * context.
 */
package com.zenlenix.streetracing.lite5pp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.support.GameConstants;

import java.util.HashMap;

public class BundleOfferManager {
	Context	context;
	public final Handler	handler	= new Handler();

	public BundleOfferManager(Context context) {
		this.context = context;
	}

	public void startFetchBundleOffer(boolean flagAv) {
		if (GameConstants.stateThree == GameConstants.stateOne)
			Log.e("Constants.SCREEN_BUNDLE", "getTimeBasedBindleOffer = " + GameConstants.screenBundle);
		new BundleOfferThread(this, flagAv).start();
	}

	public void fetchBundleOffer(boolean flagAv) {
		// Starts empty so that a GameException from the request, which is swallowed, makes the
		// parse step below be skipped.
		String response = "";
		try {
			HashMap<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			targetParams.put("screenBundle", GameConstants.screenBundle + "");
			Log.e("getTimeBasedBindleOfferCall", "bgetTimeBasedBindleOfferCall");
			response = RequestClient.postRequest("getPreferBundleOffer.aspx", targetParams);
			Log.e("getTimeBasedBindleOfferCall", "agetTimeBasedBindleOfferCall");
		} catch (GameException we) {
		}

		if (!response.equals("")) {
			try {
				// A parse failure is dropped and leaves selectedPowerUp unchanged.
				GameState.selectedPowerUp = ResponseParser.parseBundleOffer(response);
			} catch (Exception e) {
			}
		}
	}

}
