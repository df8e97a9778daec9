/*
 * Handles a tap on one category button by giving the hosting GodfatherNew activity a
 * CategorySelectTask built from the stored id, button and contexts.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zenlenix.streetracing.activities.GodfatherNew;

class CategoryClickListener implements View.OnClickListener {
	private Context	 context		   = null;
	private int		 categoryId		   = 0;
	private Button	 button			   = null;
	private Context	 hostContext	   = null;
	final CategoryList owner;

	CategoryClickListener(CategoryList owner, Context context, int categoryId, Button button, Context hostContext) {
		this.owner = owner;
		this.context = context;
		this.categoryId = categoryId;
		this.button = button;
		this.hostContext = hostContext;
	}

	/**
	 * The context must be a GodfatherNew. Clicks arrive on the UI thread, so runOnUiThread runs
	 * the task at once rather than queuing it.
	 */
	@Override
	public void onClick(View view) {
		((GodfatherNew) context).runOnUiThread(new CategorySelectTask(this, context, categoryId, button, hostContext));
	}
}
