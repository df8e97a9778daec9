/*
 * Runs a daily spin with one free wheel and three paid wheels, each backed by one entry of
 * GameState.categories. onCreate wires the buttons, and when categories is set it builds the four
 * wheels and labels the spin buttons. A spin click checks canAfford, counts spinsUsed and calls
 * spinWheel. onSpinFinished stores the landed Feature and shows a claim button. A claim counts
 * claimsMade, sets pendingClaim and hands the gift to GodfatherOffers. onMessageReceived then
 * clears pendingClaim, disables the claim buttons and closes after two claims.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.DailySpinAdapter;
import com.zenlenix.streetracing.lite5pp.GodfatherOffers;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import kankan.wheel.widget.WheelView;

/**
 * Four-wheel daily spin. Wheel 0 is the free spin, and wheels 1 to 3 cost prestige points, read
 * from GameState.categories entries 0 to 3.
 */
public class DailySpinGiftActivity extends RPGParentActivity implements
		View.OnClickListener {

	WheelView wheel1;
	WheelView wheel2;
	WheelView wheel3;
	WheelView wheel4;

	/**
	 * Set only by the index-0 branch of onSpinFinished and passed to GodfatherOffers on a free
	 * claim.
	 */
	private Feature freeGift;

	/**
	 * Shared by wheels 1 to 3; after any paid spin starts, the other paid buttons are disabled, so
	 * one paid gift is held at a time.
	 */
	private Feature rpGift;

	private boolean exiting;

	/**
	 * onClick ignores every click while this is true.
	 */
	boolean busy;

	/**
	 * Interrupted and cleared in onDestroy if set.
	 */
	private Thread timerThread;

	private boolean wasPaused;

	/**
	 * The two type tags go to GodfatherOffers and are matched case-insensitively in
	 * onMessageReceived. pendingClaim holds the tag of the claim awaiting a reply, and an empty
	 * value is required before any spin or claim click is accepted.
	 */
	String freeType = "free";
	String rpType = "PP";
	String pendingClaim = "";

	/**
	 * With a free spin and one paid spin, spinsUsed is 2; after one claim, close asks for
	 * confirmation because 1 < 2, and the second reply closes the screen.
	 */
	int claimsMade = 0;
	int spinsUsed = 0;

	/**
	 * Passed to each DailySpinAdapter; spinWheel's random range uses the literal 5 separately.
	 */
	private final int segmentCount = 5;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "DailyGift.java");

		System.gc();
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(LayoutProviderFactory.getInstance()
					.getDailySpinGiftsLayout());

			// Wires the close and spin buttons before the categories check, so close works even if
			// setup fails.
			this.showTimedOfferDialog();

			// Wheels must be set up before startOfferSession; a null categories list closes the
			// screen.
			if (GameState.categories != null) {
				setupWheels();
				this.startOfferSession();
			} else {
				finish();
			}

		} catch (Exception ex) {
			Log.e(this.getString(R.string.tag_exception_oncreate),
					"ERROR IN DailyGift: " + ex.toString());
			finish();
		}

	}

	/**
	 * One listener per wheel, each built with this activity and registered on its wheel in
	 * setupWheels.
	 */
	kankan.wheel.widget.d wheel1Listener = new DailySpinGiftWheelListenerFirst(
			this);
	kankan.wheel.widget.d wheel2Listener = new DailySpinGiftWheelListenerSecond(
			this);
	kankan.wheel.widget.d wheel3Listener = new DailySpinGiftWheelListenerThird(
			this);
	kankan.wheel.widget.d wheel4Listener = new DailySpinGiftWheelListenerFourth(
			this);

	/**
	 * Labels button1 to button4 from category names 0 to 3; with fewer than four categories the
	 * exception is swallowed and the later labels stay unset.
	 */
	private void startOfferSession() {
		try {

			((Button) findViewById(R.id.button1)).setText(""
					+ GameState.categories.get(0).getName());
			((Button) findViewById(R.id.button2)).setText(""
					+ GameState.categories.get(1).getName());
			((Button) findViewById(R.id.button3)).setText(""
					+ GameState.categories.get(2).getName());
			((Button) findViewById(R.id.button4)).setText(""
					+ GameState.categories.get(3).getName());

		}

		catch (Exception e) {
		}
	}

	private void openErrorReport(String launcherPackageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", launcherPackageName);
		startActivity(i);
		finish();
	}

	/**
	 * Clearing btnFreeClaim's listener makes the free claim inert until onSpinFinished attaches it
	 * after the free wheel stops.
	 */
	private void showTimedOfferDialog() {
		findViewById(R.id.btnClose).setOnClickListener(this);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
	}

	/**
	 * The positive button is labelled NO and the negative one YES, each with its own DailySpinGift
	 * listener class.
	 */
	private void refreshOfferTimer() {
		AlertDialog.Builder exitAlert = new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(
						"You still need to claim your daily gift. Do you want to exit without claiming?")
				.setPositiveButton("NO", new DailySpinGiftNeutralListener(this))
				.setNegativeButton("YES", new DailySpinGiftRetryListener(this));
		exitAlert.show();
	}

	final void hideOfferBanner() {
		exiting = true;
		finish();
	}

	/**
	 * The button stays visible but stops responding; exceptions, such as a missing view, are
	 * ignored.
	 */
	private void disableButton(Button button) {
		try {
			button.setOnClickListener(null);
			button.setEnabled(false);
		} catch (Exception e) {
		}
	}

	/**
	 * GONE also removes the button from layout space, unlike disableButton.
	 */
	private void hideButton(Button button) {
		try {
			button.setOnClickListener(null);
			button.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	private void disablePaidSpins() {
		disableButton((Button) findViewById(R.id.button2));
		disableButton((Button) findViewById(R.id.button3));
		disableButton((Button) findViewById(R.id.button4));
	}

	/**
	 * Each wheel gets its listener, then an adapter for its category index; an exception skips all
	 * the remaining wheels silently.
	 */
	private void setupWheels() {
		try {
			wheel1 = findWheel(R.id.wheel1);
			wheel1.a(wheel1Listener);
			setupWheel(wheel1, 0);

			wheel2 = findWheel(R.id.wheel2);
			wheel2.a(wheel2Listener);
			setupWheel(wheel2, 1);

			wheel3 = findWheel(R.id.wheel3);
			wheel3.a(wheel3Listener);
			setupWheel(wheel3, 2);

			wheel4 = findWheel(R.id.wheel4);
			wheel4.a(wheel4Listener);
			setupWheel(wheel4, 3);
		} catch (Exception e) {
		}
	}

	private WheelView findWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * Each wheel's adapter gets the category index and segmentCount, and the wheel is disabled as
	 * a View.
	 */
	private void setupWheel(WheelView wheel, int id) {
		wheel.a(new DailySpinAdapter(DailySpinGiftActivity.this, id,
				segmentCount));
		wheel.setEnabled(false);
		wheel.a(true);
	}

	private void showNotEnoughPpDialog(String clickedOn) {
		AlertDialog.Builder classDialog = new AlertDialog.Builder(this);
		String message = "You don't have enough PP to avail this spin gift.";
		classDialog.setTitle(this.getString(R.string.dialog_title))
				.setMessage(message).setPositiveButton("OK", new DailySpinGiftCancelListener(this)).show();

	}

	// Stores the gift the wheel stopped on and shows the matching claim button.
	final void onSpinFinished(WheelView wheel, int index) {
		int currentItem = wheel.d();
		// The wheel's current item indexes into the features of the category with the same index.
		Feature gift = (Feature) GameState.categories.get(index)
				.getFeatures().get(currentItem);
		// The free wheel hides button1 and shows the free claim. A paid wheel hides its own
		// button, disables the other two, and shows its own claim button.
		if (index == 0) {
			freeGift = gift;
			hideButton((Button) findViewById(R.id.button1));
			findViewById(R.id.btnFreeClaim).setOnClickListener(this);
			findViewById(R.id.btnFreeClaim).setVisibility(View.VISIBLE);
		} else if (index == 1) {
			rpGift = gift;
			hideButton((Button) findViewById(R.id.button2));
			disableButton((Button) findViewById(R.id.button3));
			disableButton((Button) findViewById(R.id.button4));
			findViewById(R.id.btnRPClaim2).setOnClickListener(this);
			findViewById(R.id.btnRPClaim2).setVisibility(View.VISIBLE);
		} else if (index == 2) {
			rpGift = gift;
			disableButton((Button) findViewById(R.id.button2));
			hideButton((Button) findViewById(R.id.button3));
			disableButton((Button) findViewById(R.id.button4));
			findViewById(R.id.btnRPClaim3).setOnClickListener(this);
			findViewById(R.id.btnRPClaim3).setVisibility(View.VISIBLE);
		} else if (index == 3) {
			rpGift = gift;
			disableButton((Button) findViewById(R.id.button2));
			disableButton((Button) findViewById(R.id.button3));
			hideButton((Button) findViewById(R.id.button4));
			findViewById(R.id.btnRPClaim4).setOnClickListener(this);
			findViewById(R.id.btnRPClaim4).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessageReceived(String msgType) {
		// Any other tag disables nothing, but still clears pendingClaim and runs the count check.
		if (msgType.equalsIgnoreCase(freeType)) {
			disableButton((Button) findViewById(R.id.btnFreeClaim));
		} else if (msgType.equalsIgnoreCase(rpType)) {
			disableButton((Button) findViewById(R.id.btnRPClaim2));
			disableButton((Button) findViewById(R.id.btnRPClaim3));
			disableButton((Button) findViewById(R.id.btnRPClaim4));
		}

		pendingClaim = "";
		// At least two claims, a free one plus one paid, close the screen.
		if (claimsMade >= 2) {
			hideOfferBanner();
		}
	}

	@Override
	public void onClick(View v) {
		if (!busy) {
			if (v.getId() == R.id.btnClose) {
				// The close click also falls into the block below, but it matches none of its ids.
				if (claimsMade < spinsUsed) {
					refreshOfferTimer();

				} else {
					hideOfferBanner();
				}
			}

			if (pendingClaim.equalsIgnoreCase("")) {
				if (v.getId() == R.id.button1) {

					// The free wheel is also checked against category 0's required points.
					if (canAfford(0)) {
						spinsUsed++;
						spinWheel(R.id.wheel1, 0);

					} else {
						showNotEnoughPpDialog("");
					}
				}

				else if (v.getId() == R.id.button2) {
					if (canAfford(1)) {
						spinsUsed++;
						// The other paid buttons are disabled before spinning so that a second
						// paid spin cannot start.
						disablePaidSpins();
						spinWheel(R.id.wheel2, 1);
					} else {
						showNotEnoughPpDialog("");

					}
				} else if (v.getId() == R.id.button3) {
					if (canAfford(2)) {
						spinsUsed++;
						disablePaidSpins();
						spinWheel(R.id.wheel3, 2);
					} else {
						showNotEnoughPpDialog("");

					}
				} else if (v.getId() == R.id.button4) {
					if (canAfford(3)) {
						spinsUsed++;
						disablePaidSpins();
						spinWheel(R.id.wheel4, 3);

					} else {
						showNotEnoughPpDialog("");

					}
				} else if (v.getId() == R.id.btnFreeClaim) {
					// The count rises before the reply arrives, and pendingClaim blocks further
					// clicks until onMessageReceived clears it.
					claimsMade++;
					pendingClaim = freeType;
					new GodfatherOffers(this, freeType).availOffer(freeGift,
							false, 0);

				} else if (v.getId() == R.id.btnRPClaim2 || v.getId()==R.id.btnRPClaim3 || v.getId()==R.id.btnRPClaim4) {
					claimsMade++;
					pendingClaim = rpType;

					new GodfatherOffers(this, rpType)
							.availOffer(rpGift, false, 0);
				}
			}
		}
	}

	/**
	 * Compares the selected property's respect points with the category's required points; any
	 * exception, such as a missing category or a null property, yields false and the not-enough
	 * dialog.
	 */
	private boolean canAfford(int id) {
		boolean result = false;
		try {

			Category category = GameState.categories.get(id);

			result = GameState.selectedProperty.getRespectPoints() >= category.getRequiredPoints() ? true : false;

		} catch (Exception e) {
		}
		return result;
	}

	private void spinWheel(int id, int typeid) {

		WheelView wheel = findWheel(id);

		// Draws a number from 0 to 4; if GameUtils.hasMultipleEntries flags it, one more draw is
		// taken and not rechecked. For example, 0.63 gives 3.15, then 3, then 503 after adding
		// 500.
		double val = ((Math.random()) * 5);
		int no = (int) val;
		if (GameUtils.hasMultipleEntries(typeid,
				no)) {
			Log.e("Random initial", "no = " + no);
			val = ((Math.random()) * 5);
			no = (int) val;
		}

		Log.e("Random final", "no = " + no);

		no = no + 500;

		wheel.b(no, 10000);
	}

	@Override
	protected void onDestroy() {

		UiUtils.recycleView(findViewById(R.id.Root_Daily_SpinGiftLayout));
		System.gc();
		super.onDestroy();
		try {
			if (null != timerThread) {
				timerThread.interrupt();
				timerThread = null;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it cannot close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activity is about to become visible.
	}

	@Override
	public void onRestart() {
		super.onRestart();
		exiting = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		exiting = true;
		// The activity is no longer visible (it is now "stopped")
	}

	@Override
	public void onPause() {
		super.onPause();
		wasPaused = true;
		exiting = true;
		// Another activity is taking focus (this activity is about to be
		// "paused").
	}

	@Override
	public void onResume() {
		// Same launcher check as in DailyGift: a non-empty package opens ReportErr and finishes
		// this screen.
		if (wasPaused == true) {
			// Activity has resumed after pause
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				openErrorReport(packageName);
			}
			wasPaused = false;
		}
		// exiting is cleared on every resume, whether or not a pause came first.
		exiting = false;
		super.onResume();

	}

}
