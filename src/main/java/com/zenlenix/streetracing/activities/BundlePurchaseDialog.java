/*
 * Shows the confirmation screen after a bundle purchase: a fixed success message and up to six
 * item slots filled from the bundle list of the first level of GameConstants.roleplayHelper, which
 * CountdownBundleDialog's constructor copies from GameState.selectedPowerUp. onCreate sets the
 * layout, fills the slots through populateOffers and bindOffer, then wires both buttons. Every way
 * out ends in closeBundle, which clears the static bundleOpen flag. The buttons reach it after a
 * 350 ms wait on a worker thread through BundleDismissTask, while the back key reaches it at once.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Plot;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;

public class BundlePurchaseDialog extends NestedDialog implements View.OnClickListener {

	/**
	 * Static, so all instances share it; every close path here, including a failed onCreate, sets
	 * it to false.
	 */
	public static boolean bundleOpen;
	private int offerId;
	private ImageLoader imageLoader;

	public BundlePurchaseDialog(Context context, NestedDialog parentContext, int id) {
		super(context, parentContext);
		this.offerId = id;
		activityContext = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	Context activityContext;

	/**
	 * Each of the six slots gets its own guarded lookup. A bundle with four entries fills slots 1
	 * to 4, and the failed lookups for indices 4 and 5 leave f null, which hides slots 5 and 6.
	 */
	private void populateOffers() {

		try {

			((TextView) findViewById(R.id.offer_desc)).setText("You have successfully purchased the bundle offer.");


			Feature f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(0);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer1), (ImageView) findViewById(R.id.img_off1),
					(TextView) findViewById(R.id.txt_off1), (TextView) findViewById(R.id.price_off1), (TextView) findViewById(R.id.count_off1),
					f);
			// Cleared before each lookup so that a failed lookup hides its slot instead of showing
			// the previous slot's feature again.
			f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(1);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer2), (ImageView) findViewById(R.id.img_off2),
					(TextView) findViewById(R.id.txt_off2), (TextView) findViewById(R.id.price_off2), (TextView) findViewById(R.id.count_off2),
					f);
			f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(2);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer3), (ImageView) findViewById(R.id.img_off3),
					(TextView) findViewById(R.id.txt_off3), (TextView) findViewById(R.id.price_off3), (TextView) findViewById(R.id.count_off3),
					f);
			f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(3);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer4), (ImageView) findViewById(R.id.img_off4),
					(TextView) findViewById(R.id.txt_off4), (TextView) findViewById(R.id.price_off4), (TextView) findViewById(R.id.count_off4),
					f);
			f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(4);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer5), (ImageView) findViewById(R.id.img_off5),
					(TextView) findViewById(R.id.txt_off5), (TextView) findViewById(R.id.price_off5), (TextView) findViewById(R.id.count_off5),
					f);
			f = null;
			try {
				f = GameConstants.roleplayHelper.getLevels().get(0).getBundleItems().get(5);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer6), (ImageView) findViewById(R.id.img_off6),
					(TextView) findViewById(R.id.txt_off6), (TextView) findViewById(R.id.price_off6), (TextView) findViewById(R.id.count_off6),
					f);

			// With no helper, every lookup above has already failed and hidden all six slots; the
			// dialog then closes itself after the usual delay.
			if (GameConstants.roleplayHelper == null)
				scheduleDismiss();
		} catch (Exception e) {

		}
	}

	final void closeBundle(Intent data) {
		bundleOpen = false;
		dismiss();

		dismissAll();

	}

	/**
	 * Picks the display source in order: the feature's Item2 if present, else its Plot, else the
	 * feature's own fields. The chosen quantity times the unit price, truncated to int, becomes
	 * the price text, so quantity 3 at price 40 shows "120 RP". A null feature hides the whole
	 * slot. An exception part-way is swallowed, so a slot can be left partly filled.
	 */
	private void bindOffer(RelativeLayout relativeLayout, ImageView imageView, TextView textView, TextView textView2, TextView textView3,
			Feature f) {
		try {

			if (f != null) {
				Item2 item = f.getItem();
				Plot plot = f.getPlot();

				int quantity;
				if (item != null) {
					imageLoader.displayImage(item.getImageUrl(), imageView);
					textView.setText(item.getName() + "");
					textView3.setText(item.getQuantity() + "");
					quantity = item.getQuantity();
				} else if (plot != null) {
					imageLoader.displayImage(plot.getZone(), imageView);
					textView.setText(plot.getName() + "");
					textView3.setText(plot.getLevel() + "");
					quantity = plot.getLevel();
				} else {
					imageLoader.displayImage(f.getImageUrl(), imageView);
					textView.setText(f.getDescription() + "");
					textView3.setText(f.getQuantity() + "");
					quantity = f.getQuantity();
				}
				int price = (int) (quantity * f.getPrice());
				textView2.setText(price + " RP");

				// Respect point offers show only the amount, without price and count
				if (f.getId() == 5000) {
					textView.setText(f.getPrice() + " RespectPoints");
					textView2.setVisibility(View.INVISIBLE);
					textView3.setVisibility(View.INVISIBLE);
				}

			}
			else
				relativeLayout.setVisibility(View.INVISIBLE);
		} catch (Exception ext) {

		}
	}

	/**
	 * Each call starts its own thread running BundleDismissTask, and closeBundle then runs on that
	 * worker thread.
	 */
	private void scheduleDismiss() {
		new Thread(new BundleDismissTask(this)).start();

	}

	@Override
	public void onClick(View v) {

		try {
			// Both buttons only close the dialog; neither starts a purchase from here.
			if (v.getId() == R.id.btn_close || v.getId() == R.id.btn_getbundle) {
				scheduleDismiss();

			}
		} catch (Exception ext) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Log.i("dalvikvm", "" + getClass().getCanonicalName());
		} catch (Exception e) {
		}
		System.gc();
		try {
			// The layout must be set before populateOffers and the listener setup because both
			// find views by id in it. Any failure here clears bundleOpen and dismisses.
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getLimitedTimeBundleOfferAvailedLayout());
			populateOffers();
			findViewById(R.id.btn_close).setOnClickListener(this);
			findViewById(R.id.btn_getbundle).setOnClickListener(this);
		} catch (Exception ext) {
			bundleOpen = false;
			dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes at once, without the 350 ms wait the buttons use, and the key event still
		// goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeBundle(null);

		}
		return super.onKeyDown(keyCode, event);
	}

}
