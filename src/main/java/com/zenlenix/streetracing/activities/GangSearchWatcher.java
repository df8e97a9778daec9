/*
 * Text watcher for the gang search field that clears searchActive after every edit and sets the
 * search button's state from whether the text is empty.
 */
package com.zenlenix.streetracing.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.zenlenix.streetracing.lite5pp.R;

class GangSearchWatcher implements TextWatcher {
	final VisitGangGroupActivity activity;
	
	GangSearchWatcher(VisitGangGroupActivity activity)
	{
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable text) {
		activity.searchActive = false;
	}

	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	/**
	 * Non-empty text passes false to setButtonEnabled and empty text passes true, so typing one
	 * letter gives false and clearing the field gives true; a null sequence changes nothing and
	 * exceptions are ignored.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if (s != null) {
				String data = s.toString();

				if (data != null && data.length() > 0) {
					activity.setButtonEnabled(
							(Button) activity.findViewById(R.id.btn_search_gang),
							false);
				} else {
					activity.setButtonEnabled(
							(Button) activity.findViewById(R.id.btn_search_gang),
							true);
				}

			}
		} catch (Exception e) {

		}
	}
}
