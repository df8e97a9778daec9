/*
 * Runnable that reports the outcome held in respectResult: a failure toast when it is null or
 * empty, otherwise the message itself plus the current respect points in rp_value. Both paths then
 * reset the ad helper and bind it to the owner.
 */
package com.zenlenix.streetracing.activities;

import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class InAppProductsUpdateTask implements Runnable {

	final InAppProducts owner;

	InAppProductsUpdateTask(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			// Null is tested first, so equalsIgnoreCase is never called on a null value.
			if (owner.respectResult == null || owner.respectResult.equalsIgnoreCase("")) {
				Toast.makeText(owner, " Failed to update ", Toast.LENGTH_SHORT)
						.show();

				owner.setAdHelper(null);
				owner.getAdHelper(owner);
				owner.getAdHelper(owner).setActivityContext(owner);
			} else {
				Toast
						.makeText(owner, owner.respectResult,
								Toast.LENGTH_SHORT).show();
				((TextView)owner.findViewById(R.id.rp_value)).setText(""+GameState.selectedProperty.getRespectPoints());
				owner.setAdHelper(null);
				owner.getAdHelper(owner);
				owner.getAdHelper(owner).setActivityContext(owner);
			}
		} catch (Exception ex) {}
	}

}
