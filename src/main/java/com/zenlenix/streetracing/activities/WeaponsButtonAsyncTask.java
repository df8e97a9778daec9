/*
 * AsyncTask that switches the weapons screen to one category. The background step only publishes
 * progress, so the view work runs in onProgressUpdate on the UI thread. onPostExecute then
 * dismisses the owner's progress dialog.
 */
package com.zenlenix.streetracing.activities;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.Button;

import com.zenlenix.streetracing.lite5pp.R;

class WeaponsButtonAsyncTask extends AsyncTask<Void, Void, Void> {
	final Weapons owner;

	private final int index;

	private final Button button;

	WeaponsButtonAsyncTask(Weapons o, int categoryIndex, Button categoryButton) {
		this.owner = o;
		this.index = categoryIndex;
		this.button = categoryButton;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Triggers onProgressUpdate on the UI thread, where views may be changed.
		publishProgress(new Void[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.dismissProgress();
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		// All categories are deselected before the chosen one is shown and its button highlighted
		// in bold; a missing drawable skips the remaining styling.
		try {
			owner.deselectAllCategories();
			owner.showCategory(index);
			button.setBackgroundDrawable(owner.getResources().getDrawable(
					R.drawable.left_button_selected));
			button.setTypeface(null, Typeface.BOLD);
		} catch (Resources.NotFoundException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
