/*
 * Offers one Feature for purchase, showing its item's name, description, attack, defense and
 * image, plus a count spinner whose selection drives the price texts. bindItem fills the views and
 * installs the spinner with an ItemCountListener, which calls updatePrices on each selection. Both
 * prices come from computeRespectPoints and computeActualPrice, using the count read back by
 * selectedCount. The get button hands the feature and count to GodfatherOffers.availOffer and
 * leaves the dialog open, while close and back report to RPGParentActivity.handleOfferResult.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.GodfatherOffers;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.ImageLoader;

public class ItemPurchaseDialog extends NestedDialog implements View.OnClickListener {

	public static boolean isShowing;
	private int requestCode;
	private ImageLoader imageLoader;
	private Feature item;

	public ItemPurchaseDialog(Context context, NestedDialog parentContext, int code, Feature i) {
		super(context, parentContext);
		this.requestCode = code;
		this.activityContext = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
		item = i;

	}

	/**
	 * Unit price times count, truncated to int, so count 3 at price 25 gives 75; updatePrices
	 * shows this as the discounted figure.
	 */
	private int computeRespectPoints(int count) {
		int dp = (int) (count * item.getPrice());
		return dp;
	}

	private void bindItem() {

		// One try covers every step, so if the feature has no item the first line throws and
		// nothing after it, including the spinner, is set up.
		try {
			((TextView) findViewById(R.id.textViewWeaponName)).setText(item.getItem().getName()+"");
			((TextView) findViewById(R.id.textViewMerceDes)) .setText(item.getDescription()+"");
			((TextView) findViewById(R.id.textViewAttack)).setText(item.getItem().getAttack()+"");
			((TextView) findViewById(R.id.textViewDefence)).setText(item.getItem().getDefense()+"");

			 ImageView imageView =(ImageView) findViewById(R.id.imageViewWeapon);
			
			 setupSpinner();

			imageLoader.displayImage(item.getItem().getImageUrl(), imageView);

		}

		catch (Exception ext) {

		}

	}

	Context activityContext;

	/**
	 * Clears isShowing and dismisses, then reports requestCode with -1 (Activity.RESULT_OK) to the
	 * hosting activity, which must be an RPGParentActivity.
	 */
	private void finishWithResult(Intent data) {
		isShowing = false;

		dismiss();
		dismissAll();
		((RPGParentActivity) context).handleOfferResult(requestCode, -1, data);

	}

	/**
	 * The count is read back through selectedCount. For example, count 2, price 40 and cost 60 on
	 * a discounted feature show 80 and 120, each followed by the txt_rr string. Without a
	 * discount, the actual-price row is hidden and only the first figure shows, under the label
	 * Price.
	 */
	void updatePrices(Object selectedItem) {

		try {
			TextView txt_discount = (TextView) findViewById(R.id.txt_discount);
			TextView txtDiscountPrice = (TextView) findViewById(R.id.txtDiscountPrice);
			TextView txtActualPrice = (TextView) findViewById(R.id.txtActualPrice);
			TextView textViewPriceNow = (TextView) findViewById(R.id.textViewPriceNow);
			RelativeLayout actualPriceRL = (RelativeLayout) findViewById(R.id.actualPriceRL);
			int quantity = computeRespectPoints(selectedCount());

			txtDiscountPrice.setText(quantity + this.activityContext.getString(R.string.txt_rr));

			if (item.hasDiscount()) {				

				int discount = item.getDiscount();
				txt_discount.setText(discount + "% OFF");

				int total = computeActualPrice(selectedCount());

				txtActualPrice.setText(total + this.activityContext.getString(R.string.txt_rr));
			} else {
				txt_discount.setText("Special Offer");
				actualPriceRL.setVisibility(View.GONE);
				textViewPriceNow.setText("Price");
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Regular price is the undiscounted cost times count.
	 */
	private int computeActualPrice(int count) {

		return item.getCost() * count;
	}

	private void setupSpinner() {
		try {

			// selectedCount parses the chosen entry with Integer.parseInt, so an entry that is not
			// a number counts as 1.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, GameState.blockedUserNames);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spn = (Spinner) findViewById(R.id.spnItemsCount);
			spn.setAdapter(spinnerArrayAdapter);
			spn.setOnItemSelectedListener(new ItemCountListener(this));
		} catch (Exception ext) {

		}
	}

	/**
	 * Falls back to 1 when nothing is selected or the entry is not an integer, so "5" gives 5 and
	 * "x" gives 1.
	 */
	private int selectedCount() {

		int count = 1;

		try {
			String cnt = ((Spinner) findViewById(R.id.spnItemsCount)).getSelectedItem().toString();
			count = Integer.parseInt(cnt);
		} catch (Exception ext) {

		}
		return count;
	}

	@Override
	public void onClick(View v) {

		try {
			// The dialog stays open after handing the offer on; only the close image or the back
			// key ends it.
			if (v.getId() == R.id.btnGet){
				int count = selectedCount();
				new GodfatherOffers(getContext(), count).availOffer(item, false, count);			
			}
			if (v.getId() == R.id.imageViewClose) {
				finishWithResult(null);

			}
		} catch (Exception ext) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "FightResult.java");
		System.gc();
		try {
			// The layout comes first because bindItem and the listener setup find their views in
			// it. A failure clears isShowing and dismisses without reporting a result.
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getMerceWeaponSuggestLayout());
			bindItem();
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnGet).setOnClickListener(this);

		} catch (Exception ext) {
			isShowing = false;
			dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(null);

		}
		return super.onKeyDown(keyCode, event);
	}

}
