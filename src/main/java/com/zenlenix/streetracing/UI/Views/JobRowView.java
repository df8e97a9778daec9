/*
 * Builds one job row from an Encounter and wires its clicks to the context. It fills payout,
 * experience, energy, required gangsters, up to two required-item slots and an optional special
 * item. Image URLs are collected into a map from URL to ImageView, and loadImages starts one
 * ImageLoaderThread2 per URL. Each thread stores its drawable and queues its URL under this
 * object's lock, then posts imageUpdater. That runnable calls applyLoadedImage on the handler's
 * thread to show one queued image. release() stops further thread starts and empties the
 * collections.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobRowView extends RelativeLayout {

	/**
	 * Bound to the thread that constructs the view, so posted image updates run there.
	 */
	final Handler handler = new Handler();

	private volatile boolean stopped = false;

	final Runnable imageUpdater = new JobRowImageUpdater(this);

	/**
	 * Written by loader threads under this object's lock and read by applyLoadedImage.
	 */
	HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * Maps image URL to its target view; a URL used twice keeps only the last view put, so only
	 * that view receives the image.
	 */
	private HashMap<String, ImageView> imageViewCache = new HashMap<String, ImageView>();

	/**
	 * Keys of loaded images waiting to be shown, in arrival order; each run of imageUpdater
	 * removes one.
	 */
	List<String> pendingKeys = new ArrayList<String>();

	public JobRowView(Context context, Encounter encounter) {
		super(context);

		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		RelativeLayout jobRow = (RelativeLayout) layoutInflater.inflate(
				R.layout.job_row_layout, null);

		Button doJobButton = (Button) jobRow.findViewById(R.id.btnPerformJob);
		LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(
				UiUtils.dpToPx(107, context), UiUtils.dpToPx(40, context));
		buttonLayout.setMargins(0, 0, UiUtils.dpToPx(10, context), 0);
		// The button id is 1000 plus the encounter id, e.g. encounter 7 gives 1007.
		doJobButton.setId((int) (1000 + encounter.getId()));
		if (GameConstants.tutorialMode) {
			// In tutorial mode only the encounter that is the same object as the first entry of
			// GameState.messageList gets a listener and the guiding animations; every other job
			// button stays unresponsive.
			if (GameState.messageList.get(0) == encounter) {
				doJobButton.setOnClickListener((OnClickListener) context);
				Animation shake_left_right = AnimationUtils.loadAnimation(
						context, R.anim.shake_right_left);
				shake_left_right.setDuration(10000);
				shake_left_right.setRepeatCount(Animation.INFINITE);
				ImageView startDoJobArrow = (ImageView) jobRow
						.findViewById(R.id.ArrowDoJob);
				startDoJobArrow.setVisibility(View.VISIBLE);
				startDoJobArrow.setAlpha(GameConstants.arrowAlpha);
				startDoJobArrow.startAnimation(shake_left_right);
				Animation tut_scap = AnimationUtils.loadAnimation(context,
						R.anim.tutorial_scapupdown);
				doJobButton.startAnimation(tut_scap);
			} else {
				doJobButton.setOnClickListener(null);
			}
		} else {
			doJobButton.setOnClickListener((OnClickListener) context);
		}

		TextView txtAmount = (TextView) jobRow
				.findViewById(R.id.txtJobPayout);
		String formatCurrencyString = GameUtils.formatCurrency(GameUtils
				.computeUpgradedPrice(encounter));
		// substring(1) drops the first character of the formatted price.
		txtAmount.setText(formatCurrencyString.substring(1) + "");
		txtAmount.setTypeface(Typefaces.titleTypeface);
		txtAmount.setId((int) (3000 + encounter.getId()));
		showExperience(context, encounter, jobRow);

		TextView txtJobName = (TextView) jobRow.findViewById(R.id.txtJobName);
		txtJobName.setText(encounter.getText());

		LinearLayout specialItemsContainer = (LinearLayout) jobRow
				.findViewById(R.id.specialItems);

		// Without a leader the special-item area is INVISIBLE, which keeps its space in the row.
		if (encounter.getLeader() != null) {

			ImageView specialWeaponImage = (ImageView) specialItemsContainer
					.findViewById(R.id.imgSpecialItem);
			imageViewCache.put(encounter.getLeader().getImageUrl() + "",
					specialWeaponImage);
			showProbability(context, encounter, jobRow);
		} else {
			specialItemsContainer.setVisibility(View.INVISIBLE);
		}

		TextView requiredEnergy = (TextView) jobRow
				.findViewById(R.id.txtRequiredEnergy);
		requiredEnergy.setText(encounter.getTurn() + "");
		showRequiredGangsters(context, encounter, jobRow);

		for (int i = 0; i < encounter.getEnemies().size(); i++) {

			RelativeLayout image = null;
			TextView weaponCount = null;
			ImageView weaponImage = null;

			Item2 item = (Item2) encounter.getEnemies().get(i);

			// The layout has slots for only the first two enemies; further entries are skipped.
			if (i == 0) {
				image = (RelativeLayout) jobRow
						.findViewById(R.id.requiredWeapon1);
				weaponCount = (TextView) jobRow
						.findViewById(R.id.txtWeaponCount1);
				weaponImage = (ImageView) jobRow.findViewById(R.id.imgWeapon1);

			} else if (i == 1) {
				image = (RelativeLayout) jobRow
						.findViewById(R.id.requiredWeapon2);
				weaponCount = (TextView) jobRow
						.findViewById(R.id.txtWeaponCount2);
				weaponImage = (ImageView) jobRow.findViewById(R.id.imgWeapon2);
			} else {
				continue;
			}
			// The slot id is 100000 plus item id, encounter id and chance, e.g. 100000 + 5 + 7 +
			// 30 = 100042.
			image.setId((int) (100000 + item.getId() + encounter.getId() + encounter.getChance()));

			if (encounter.getText().equals("Pick off the Enemy Troops")) {
				int troopsRowId = (int) (100000 + item.getId() + encounter.getId() + encounter.getChance());
			}

			image.setTag(encounter);

			if (!GameConstants.tutorialMode) {
				image.setOnClickListener((OnClickListener) context);
			}
			imageViewCache.put(item.getImageUrl() + "", weaponImage);

			// The count label id is 100000080 plus the item id, e.g. item 5 gives 100000085.
			weaponCount.setId((int) (100000080 + item.getId()));
			// Both branches show the count and stay clickable; only the background differs, red
			// when the count exceeds the quantity.
			if (item.getCount() <= item.getQuantity()) {
				weaponCount.setBackgroundResource(R.drawable.weapon_count_bg);
				image.setClickable(true);
				weaponCount.setText(item.getCount() + "");
			} else {
				weaponCount.setBackgroundResource(R.drawable.weapon_count_red_bg);
				image.setClickable(true);
				weaponCount.setText(item.getCount() + "");
			}

			weaponCount.setTextColor(Color.rgb(0x2e, 0x2e, 0x2e));

			image.setVisibility(View.VISIBLE);

		}

		// A participant count of 300 or more hides the job button while keeping its space.
		if (encounter.getParticipantCount() >= 300) {
			doJobButton.setVisibility(View.INVISIBLE);
		}

		addView(jobRow);

		loadImages();

	}

	private void loadImages() {
		java.util.Iterator<String> iterator = imageViewCache.keySet()
				.iterator();
		while (iterator.hasNext() && !stopped) {
			String key = iterator.next();
			ImageLoaderThread2 imageLoader = new ImageLoaderThread2(this, key);
			imageLoader.start();
		}
	}

	/**
	 * Holds the same lock the loader threads use. It takes the oldest queued key, and an empty
	 * queue means there is nothing to do, so it returns. Nothing is shown if the drawable loaded
	 * as null or no view is mapped to the key.
	 */
	synchronized final void applyLoadedImage() {
		String _key = "";
		if (pendingKeys.size() > 0) {
			_key = pendingKeys.get(0);
			pendingKeys.remove(0);
		}
		if (_key == null || _key.equals(""))
			return;
		ImageView imageView = imageViewCache.get(_key);
		Drawable drawable = drawableCache.get(_key);
		if (drawable != null && imageView != null) {
			try {
				imageView.setImageDrawable(drawable);
				imageView.setTag(drawable);
			} catch (Exception ex) {
			}
			imageView.forceLayout();
			postInvalidate();
			refreshDrawableState();
		}
	}

	/**
	 * Once stopped, loadImages starts no more threads, and with the URL map empty, any image still
	 * arriving finds no view and is not shown.
	 */
	public void release() {
		stopped = true;
		imageViewCache.clear();

		pendingKeys.clear();

		drawableCache.clear();
		System.gc();
	}

	void showExperience(Context context, Encounter job, RelativeLayout rl) {
		TextView txtExperience = (TextView) rl
				.findViewById(R.id.txtExperience);
		txtExperience.setText(job.getSkillCount() + "");

		// The first entry of GameState.events decides highlighting: type 1 makes experience and
		// its label green, bold and 16 sp; a null list, an empty list or a null first entry keeps
		// the default style.
		if (GameState.events != null
				&& GameState.events.size() > 0
				&& GameState.events.get(0) != null) {
			int typeInfo = GameState.events.get(0).getType();
			if (typeInfo == 1) {
				TextView lblExperience = (TextView) rl
						.findViewById(R.id.lblExperience);
				txtExperience.setTextColor(Color.GREEN);
				lblExperience.setTextColor(Color.GREEN);
				txtExperience.setTypeface(null, Typeface.BOLD);
				lblExperience.setTypeface(null, Typeface.BOLD);
				txtExperience.setTextSize(16.0f);
				lblExperience.setTextSize(16.0f);
			}
		}
	}

	void showProbability(Context context, Encounter job, RelativeLayout rl) {
		TextView txtProbability = (TextView) rl
				.findViewById(R.id.txtProbability);
		// Shows the leader's count followed by "%", e.g. 25 shows "25%".
		txtProbability.setText(job.getLeader().getCount() + "%");
		if (GameState.events != null
				&& GameState.events.size() > 0
				&& GameState.events.get(0) != null) {
			int typeInfo = GameState.events.get(0).getType();
			// Type 3 highlights the probability value the same way.
			if (typeInfo == 3) {
				txtProbability.setTextColor(Color.GREEN);
				txtProbability.setTypeface(null, Typeface.BOLD);
				txtProbability.setTextSize(16.0f);
			}
		}
	}

	void showRequiredGangsters(Context context, Encounter job, RelativeLayout rl) {
		TextView requiredGangsters = (TextView) rl
				.findViewById(R.id.requiredGangsters);
		requiredGangsters.setText(job.getRound() + "");
		if (GameState.events != null
				&& GameState.events.size() > 0
				&& GameState.events.get(0) != null) {
			int typeInfo = GameState.events.get(0).getType();
			// Type 4 highlights the required gangster count the same way.
			if (typeInfo == 4) {
				requiredGangsters.setTextColor(Color.GREEN);
				requiredGangsters.setTypeface(null, Typeface.BOLD);
				requiredGangsters.setTextSize(16.0f);
			}
		}
	}

}
