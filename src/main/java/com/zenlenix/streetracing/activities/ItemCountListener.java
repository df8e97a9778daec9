/*
 * Forwards spinner selections to ItemPurchaseDialog.updatePrices, so the shown prices follow the
 * chosen count. Null entries are skipped, and clearing the selection changes nothing.
 */
package com.zenlenix.streetracing.activities;

import android.view.View;
import android.widget.AdapterView;

class ItemCountListener implements AdapterView.OnItemSelectedListener {
	final ItemPurchaseDialog owner;

	ItemCountListener(ItemPurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Object selectedItem = parent.getItemAtPosition(pos);
		if (selectedItem != null)
			owner.updatePrices(selectedItem);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
