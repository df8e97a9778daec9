/*
 * Runs on the UI thread after a category tap. It clears every button's highlight, shows the tapped
 * category's offers, then marks the tapped button selected in bold.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

import com.zenlenix.streetracing.lite5pp.R;

class CategorySelectTask implements Runnable {
	private Context	 context		   = null;
	private int		 categoryId		   = 0;
	private Button	 button			   = null;
	private Context	 hostContext	   = null;
	final CategoryClickListener clickListener;

	CategorySelectTask(CategoryClickListener clickListener, Context context, int categoryId, Button button, Context hostContext) {
		this.clickListener = clickListener;
		this.context = context;
		this.categoryId = categoryId;
		this.button = button;
		this.hostContext = hostContext;
	}

	@Override
	public void run() {
		// The reset must come first, because a reset done afterwards would also clear the tapped
		// button's new highlight.
		clickListener.owner.resetCategoryStyles(context);
		clickListener.owner.showOffers(categoryId);
		button.setBackgroundDrawable(hostContext.getResources().getDrawable(R.drawable.left_button_selected));

		button.setTypeface(null, Typeface.BOLD);
	}
}
