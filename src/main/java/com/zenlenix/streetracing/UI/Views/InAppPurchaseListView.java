/*
 * Shows in-app offers as a vertical list, one inflated row per Investment, with 5 dp side margins
 * and an 8 dp gap below. Each row is itself the clickable item: it carries its Investment as tag
 * and an id derived from its start time, and clicks go to the context.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Investment;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class InAppPurchaseListView extends LinearLayout {

	public InAppPurchaseListView(Context context, List<Investment> inAppItems) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < inAppItems.size(); i++) {

			LinearLayout ll = createInAppRow(context, inAppItems.get(i), i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			lp.setMargins(UiUtils.dpToPx(5, context), 0,
					UiUtils.dpToPx(5, context), UiUtils.dpToPx(8, context));
			addView(ll, lp);
		}
	}

	private LinearLayout createInAppRow(Context context, Investment item,
			int position) {
		LinearLayout lnOffer = null;

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		lnOffer = (LinearLayout) li.inflate(R.layout.in_app_layout_row, null);

		TextView rpTxt = (TextView) lnOffer.findViewById(R.id.rp);
		TextView rpfree = (TextView) lnOffer.findViewById(R.id.rpFree);

		// A start time of 0 hides the numeric label and shows the free label instead.
		if (item.getStartTime() == 0) {
			rpTxt.setVisibility(View.GONE);
			rpfree.setVisibility(View.VISIBLE);
		} else {
			rpTxt.setText(item.getStartTime() + "");
		}

		TextView offerHeading = (TextView) lnOffer
				.findViewById(R.id.offerHeading);
		offerHeading.setText(item.getSector());

		TextView txtDesc = (TextView) lnOffer.findViewById(R.id.rpdesc);
		txtDesc.setText(item.getSymbol());

		// The id is start time plus 1000 plus list position, e.g. start time 50 at position 2
		// gives 1052.
		lnOffer.setId((int) item.getStartTime() + 1000 + position);

		lnOffer.setTag(item);
		// Requires the context to implement OnClickListener, or this cast throws
		// ClassCastException.
		lnOffer.setOnClickListener((OnClickListener) context);

		return lnOffer;
	}

}
