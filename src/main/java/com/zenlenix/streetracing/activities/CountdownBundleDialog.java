/*
 * Presents a limited-time bundle offer built from the first level of GameState.selectedPowerUp:
 * discount percentage, discounted price, the summed regular price, up to six item slots and a live
 * countdown. The constructor loads the slide animations and copies the power-up into
 * GameConstants.roleplayHelper, which BundlePurchaseDialog reads later. onCreate sets the layout,
 * binds the views and starts one TimerLoopTask thread. That thread posts TimerUpdateTask to
 * uiHandler each second, and each tick calls updateTimer. Every exit ends in finishWithResult:
 * get-bundle directly with an empty Intent, the close button after the hide animation and a 350 ms
 * DelayedCloseTask wait, and the back key directly with null.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;

import java.util.List;

public class CountdownBundleDialog extends NestedDialog implements View.OnClickListener {

	public static boolean resultShown;
	private Thread timerThread = null;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the dialog, and
	 * ticks posted from the worker thread run there.
	 */
	final Handler uiHandler = new Handler();
	/**
	 * One instance is reused for every tick; the loop thread posts this same object each second.
	 */
	final Runnable tickRunnable = new TimerUpdateTask(this);
	private int requestCode;
	Context activityContext;
	boolean closeOnExit;
	Animation showAnimation;
	Animation hideAnimation;
	private ImageLoader imageLoader;

	public CountdownBundleDialog(Context context, NestedDialog parentContext, int code, boolean closeOnBackPress) {
		super(context, parentContext);
		this.requestCode = code;
		activityContext = context;

		closeOnExit = closeOnBackPress;

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		showAnimation.setDuration(500);

		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		hideAnimation.setDuration(500);

		imageLoader = new ImageLoader(context.getApplicationContext());
		GameConstants.roleplayHelper = GameState.selectedPowerUp;

	}

	/**
	 * Sums unit price times quantity over the list, truncating each price to int before
	 * multiplying, so prices 50 and 30 with quantities 2 and 1 give 130. A null list yields 0, and
	 * an exception part-way returns the sum gathered so far.
	 */
	private int computeTotal(List<Feature> j) {
		int total = 0;
		try {

			for (int i = 0; i < j.size(); i++) {
				int factor = (int) j.get(i).getPrice();
				int count = j.get(i).getQuantity();
				total += factor * count;
			}
		} catch (Exception e) {
		}
		return total;
	}

	private void setTimerText(int total) {
		try {
			TextView text = (TextView) findViewById(R.id.timer_txt);
			text.setText("" + GameUtils.formatHmsCompact(total));

		} catch (Exception ext) {

		}
	}

	/**
	 * Reports requestCode with -1, the value of Activity.RESULT_OK, to the hosting
	 * RPGParentActivity. data is a non-null Intent only for the get-bundle button, which lets the
	 * caller tell a purchase request from a close. The cast requires the dialog's context to be an
	 * RPGParentActivity.
	 */
	void finishWithResult(Intent data) {
		resultShown = false;
		dismiss();
		dismissAll();

		((RPGParentActivity) context).handleOfferPurchaseResult(requestCode, -1, data);

	}

	/**
	 * Uses the same rules as BundlePurchaseDialog.bindOffer: Item2 first, then Plot, then the
	 * feature's own fields. The price text is quantity times unit price truncated to int, whereas
	 * computeTotal truncates each unit price before multiplying.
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
	 * The two try blocks are independent, so a failure while reading the price figures still lets
	 * the six slots be bound.
	 */
	private void bindDiscountViews() {

		try {
			int discount = GameState.selectedPowerUp.getLevels().get(0).getDiscount();
			TextView txt_discount = (TextView) findViewById(R.id.txt_discount);

			txt_discount.setText(discount + "% OFF");

			TextView txtDiscountPrice = (TextView) findViewById(R.id.txtDiscountPrice);
			txtDiscountPrice.setText(GameState.selectedPowerUp.getLevels().get(0).getPrice() + " RP");

			int total = computeTotal(GameState.selectedPowerUp.getLevels().get(0).getBundleItems());

			((TextView) findViewById(R.id.txtActualPrice)).setText(total + " RP");

		} catch (Exception e1) {
		}

		try {
			((TextView) findViewById(R.id.offer_desc)).setText("Enjoy big Bundle at massive discount");

			// Each slot has its own guarded lookup, and f is cleared before the next one, so
			// indices past the end of the list leave f null and hide those slots.
			Feature f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(0);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer1), (ImageView) findViewById(R.id.img_off1),
					(TextView) findViewById(R.id.txt_off1), (TextView) findViewById(R.id.price_off1), (TextView) findViewById(R.id.count_off1),
					f);
			f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(1);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer2), (ImageView) findViewById(R.id.img_off2),
					(TextView) findViewById(R.id.txt_off2), (TextView) findViewById(R.id.price_off2), (TextView) findViewById(R.id.count_off2),
					f);
			f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(2);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer3), (ImageView) findViewById(R.id.img_off3),
					(TextView) findViewById(R.id.txt_off3), (TextView) findViewById(R.id.price_off3), (TextView) findViewById(R.id.count_off3),
					f);
			f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(3);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer4), (ImageView) findViewById(R.id.img_off4),
					(TextView) findViewById(R.id.txt_off4), (TextView) findViewById(R.id.price_off4), (TextView) findViewById(R.id.count_off4),
					f);
			f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(4);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer5), (ImageView) findViewById(R.id.img_off5),
					(TextView) findViewById(R.id.txt_off5), (TextView) findViewById(R.id.price_off5), (TextView) findViewById(R.id.count_off5),
					f);
			f = null;
			try {
				f = GameState.selectedPowerUp.getLevels().get(0).getBundleItems().get(5);
			} catch (Exception e) {
			}
			bindOffer((RelativeLayout) findViewById(R.id.offer6), (ImageView) findViewById(R.id.img_off6),
					(TextView) findViewById(R.id.txt_off6), (TextView) findViewById(R.id.price_off6), (TextView) findViewById(R.id.count_off6),
					f);

			// With no power-up, every slot is already hidden, and the dialog then runs the
			// animated close.
			if (GameState.selectedPowerUp == null)
				hideAndClose();
		} catch (Exception e) {
		}

	}

	/**
	 * The hide animation starts on the calling thread, while DelayedCloseTask waits 350 ms on a
	 * new thread before calling finishWithResult(null).
	 */
	private void hideAndClose() {

		((RelativeLayout) findViewById(R.id.mainUi)).startAnimation(hideAnimation);
		new Thread(new DelayedCloseTask(this)).start();

	}

	final void updateTimer() {

		try {

			// A missing power-up, a non-positive remaining time or any exception while reading it
			// all show 0, so an expired or missing offer reads as zero.
			if (GameState.selectedPowerUp == null || GameState.selectedPowerUp.getLevels().get(0).getRemainingTime() <= 0)
				setTimerText(0);
			else {
				// The remaining time is truncated to int and passed unchanged to the formatter.
				int total = (int) (GameState.selectedPowerUp.getLevels().get(0).getRemainingTime());
				setTimerText(total);
			}

		} catch (Exception ext) {
			setTimerText(0);
		}

	}

	/**
	 * The null check keeps repeated calls from starting a second loop thread; the field is set
	 * only here.
	 */
	public void startTimer() {

		if (timerThread == null) {
			timerThread = new Thread(new TimerLoopTask(this));
			timerThread.start();
		}

	}

	@Override
	public void onClick(View v) {

		try {

			// Get-bundle closes at once with an empty Intent and leaves the purchase itself to the
			// parent activity's handler.
			if (v.getId() == R.id.btn_getbundle) {

				finishWithResult(new Intent());
			}
			// Close animates out first and then finishes with null data.
			if (v.getId() == R.id.btn_close) {
				hideAndClose();

			}
		} catch (Exception ext) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "FightResult.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			// The layout must be in place before the animation, bindDiscountViews and the button
			// lookups. The timer starts last, so its first tick finds the timer text view.
			setContentView(LayoutProviderFactory.getInstance().getLimitedTimeBundleOfferLayout());

			try {
				((RelativeLayout) findViewById(R.id.mainUi)).setAnimation(showAnimation);
			} catch (Exception ext) {
			}
			bindDiscountViews();

			findViewById(R.id.btn_close).setOnClickListener(this);
			findViewById(R.id.btn_getbundle).setOnClickListener(this);
			startTimer();
		} catch (Exception ext) {
			// A failed setup dismisses without reporting any result to the parent activity.
			resultShown = false;
			dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the hide animation and finishes at once with null data; the key event still
		// goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(null);
		}
		return super.onKeyDown(keyCode, event);
	}

}
