/*
 * Shows one event in a dialog with three tabs: a personal tab with a 32-bullet progress bar split
 * into five milestone segments, a global tab with a 19-bullet reward bar and a ten-digit counter,
 * and a result tab. The constructor precomputes each milestone's start and span from the district
 * entries. onCreate inflates the layout, finds the bullet views and calls refresh, which opens the
 * result tab when no time remains and the personal tab otherwise. The static isOpen and
 * rewardClaimed flags are shared by all instances, and EventDialogTimer updates the time texts and
 * calls claimReward once time runs out.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Event;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Ranking;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class EventDialog extends NestedDialog implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared by closeDialog; if it is still set when onCreate runs, dismiss
	 * is called before the layout is built.
	 */
	public static boolean isOpen = false;
	Event eventData;
	/**
	 * Bullets per milestone segment; they sum to 32, the length of bulletViews, and segment i
	 * begins at bullet sumSegments(i).
	 */
	private int[] segmentSizes = { 6, 6, 6, 6, 8 };
	private int[] milestoneThresholds = { 42, 90, 138, 186, 250 };
	/**
	 * Filled by findBulletViews in onCreate, which must run before any segment is highlighted.
	 */
	private ImageView[] bulletViews;
	/**
	 * Filled only by findRewardViews when the global tab is shown; fillRewardBars reads its length
	 * directly.
	 */
	private ImageView[] rewardBullets;
	Handler handler = new Handler();
	Runnable timerRunnable = new EventDialogTimer(this);
	private int eventId;
	/**
	 * Shared by all instances and reset in onCreate, so claimReward acts at most once per shown
	 * dialog.
	 */
	static boolean rewardClaimed = false;
	private ImageLoader imageLoader;

	public EventDialog(Context context, int eventId, Event item) {
		super(context);
		eventData = item;
		this.eventId = eventId;
		imageLoader = new ImageLoader(context.getApplicationContext());
		// Runs here so start points and spans exist before refresh reads them in onCreate.
		computeSegments();
	}

	private void loadImage(String imageURL, ImageView view) {
		try {
			imageLoader.displayImage(imageURL, view);
			Log.d("url", "url = " + imageURL);
		} catch (Exception e) {

		}
	}

	/**
	 * Layout 1 is the global tab's list and 2 is the result tab's; any other id passes a null
	 * container to ContributorList.
	 */
	private void showContributors(int layoutId) {
		List<Hero> contributions = eventData.getParty().getMembers();
		LinearLayout contributorsView = null;
		if (layoutId == 1)
			contributorsView = (LinearLayout) findViewById(R.id.topConributors);
		else if (layoutId == 2)
			contributorsView = (LinearLayout) findViewById(R.id.topResultConributors);
		new ContributorList(getContext(), contributions, contributorsView);
	}

	/**
	 * Clears the shared music-muted flag and the open flag along with dismissing, so every close
	 * path restores both.
	 */
	private void closeDialog() {
		GameConstants.isMusicMuted = false;
		dismiss();
		isOpen = false;
	}

	// Shows the global counter left-padded with zeros to ten digits
	private void updateDigitDisplay() {
		int i;
		for (i = 0; i < 10; i++) {
			setDigit(i, '0');
		}
		String counter = String.valueOf(eventData.getParty().getCurrentCount());
		int digitCount = counter.length();
		i = 0;
		while (i < 10 - digitCount) {
			counter = "0" + counter;
			i++;
		}
		// Example: count 1234 becomes "0000001234"; setDigit maps index 0 to txtC9, so the
		// leftmost character lands in txtC9 and the units digit in txtC0.
		i = counter.length() - 1;
		while (i >= 0) {
			setDigit(i, counter.charAt(i));
			i--;
		}
	}

	// Derives each milestone's start and point span from the previous milestone
	void computeSegments() {
		// Any exception, such as a missing district, is swallowed, leaving the entries as they
		// were.
		try {
			List<Ranking> segments = eventData.getDistrict().getEntries();
			// Example: points 100, 250, 400 give entry 0 span 100; entry 1 start 100, span 150;
			// entry 2 start 250, span 150. Entry 0's start is not set here.
			for (int i = 0; i < segments.size(); i++) {
				if (i == 0) {
					segments.get(i).setPointSpan(segments.get(i).getPoints());
				} else {
					segments.get(i)
							.setStartPoints(segments.get(i - 1).getPoints());
					segments.get(i).setPointSpan(
							segments.get(i).getPoints()
									- segments.get(i - 1).getPoints());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A reached milestone gets its whole segment colored and its reward icon shown; otherwise only
	 * the bullets already earned within it are colored. An index past the entries is caught and
	 * logged.
	 */
	void refreshSegment(int index) {
		int points = eventData.getDistrict().getPopulation();
		try {
			if (points >= eventData.getDistrict().getEntries()
					.get(index).getPoints()) {
				highlightSegment(index);
				String imageURL = null;
				// A milestone with no reward entry leaves the URL null, so the icon is shown
				// without loading an image.
				try {
					imageURL = eventData.getDistrict().getEntries()
							.get(index).getEntries().get(0).getImageUrl();
				} catch (Exception e) {
					
				}
				showMilestoneImage(imageURL, index);
			} else {
				highlightPartialSegment(index);
				// The value bubble appears only for the segment the population currently sits in,
				// not for segments it has not yet reached.
				if (points >= eventData.getDistrict().getEntries().get(index).getStartPoints()
						&& points < eventData.getDistrict().getEntries().get(index).getPoints()) {
					showProgressLayout(index);
				}
			}
		} catch (Exception e) {
			Log.e("setProgressBar", "setProgressBar =" + e.getMessage());
		}
	}

	/**
	 * Maps the padded string's index to the view ids in reverse, so index 0 (most significant)
	 * goes to txtC9.
	 */
	void setDigit(int index, char value) {
		switch (index) {
		case 0:
			setDigitText((TextView) findViewById(R.id.txtC9), value);
			break;
		case 1:
			setDigitText((TextView) findViewById(R.id.txtC8), value);
			break;
		case 2:
			setDigitText((TextView) findViewById(R.id.txtC7), value);
			break;
		case 3:
			setDigitText((TextView) findViewById(R.id.txtC6), value);
			break;
		case 4:
			setDigitText((TextView) findViewById(R.id.txtC5), value);
			break;
		case 5:
			setDigitText((TextView) findViewById(R.id.txtC4), value);
			break;
		case 6:
			setDigitText((TextView) findViewById(R.id.txtC3), value);
			break;
		case 7:
			setDigitText((TextView) findViewById(R.id.txtC2), value);
			break;
		case 8:
			setDigitText((TextView) findViewById(R.id.txtC1), value);
			break;
		case 9:
			setDigitText((TextView) findViewById(R.id.txtC0), value);
			break;
		}
	}

	/**
	 * count is an exclusive end index, not a length; when it is not above fromIndex nothing is
	 * colored.
	 */
	void setBulletRange(int fromIndex, int count) {
		for (int i = fromIndex; i < count; i++) {
			setBulletBackground(bulletViews[i], i);
		}
	}

	/**
	 * Shows population as the current value and the segment's target points as "/required", then
	 * reveals and animates the layout.
	 */
	void showSegmentValue(int segment, RelativeLayout progressLayout) {
		TextView currentCount = (TextView) progressLayout
				.findViewById(R.id.txtPMCurrentCount);
		currentCount.setText(String.valueOf(eventData.getDistrict().getPopulation()));
		TextView requiredCount = (TextView) progressLayout
				.findViewById(R.id.txtPMRequiredCount);
		requiredCount.setText("/"
				+ eventData.getDistrict().getEntries().get(segment)
						.getPoints());
		UiUtils.scaleTextView(11.0F, currentCount);
		UiUtils.scaleTextView(11.0F, requiredCount);
		progressLayout.setVisibility(View.VISIBLE);
		playLayoutAnimation(progressLayout);
	}

	/**
	 * Hiding all tabs first keeps exactly one tab layout visible and one button in its selected
	 * background.
	 */
	void selectTab(View tab) {
		hideTabs();
		onTabSelected(tab);

	}

	/**
	 * Color follows the bullet's absolute position, not its segment: 0 takes the red cap, 1–9 red,
	 * 10–19 yellow, 20–30 green, 31 its own drawable.
	 */
	void setBulletBackground(ImageView bullet, int index) {
		try {
			if (index == 0) {
				bullet.setBackgroundResource(R.drawable.event_progress_bullet_left_red);
			} else if (index < 10) {
				bullet.setBackgroundResource(R.drawable.event_progress_bullet_red);
			} else if (index < 20) {
				bullet.setBackgroundResource(R.drawable.event_progress_bullet_yellow);
			} else if (index < 31) {
				bullet.setBackgroundResource(R.drawable.event_progress_bullet_green);
			} else {
				bullet.setBackgroundResource(R.drawable.event_progress_bullet_left_green);
			}
		} catch (Exception e) {
			Log.e("Exception", "Exception " + e.getMessage());
		}
	}

	/**
	 * Swaps the placeholder image for the clickable reward icon, so only reached milestones route
	 * taps to onClick.
	 */
	void showMilestoneReward(ImageView reward, ImageView rewardIcon,
			ImageView itemTick, String imageURL) {
		try {
			reward.setVisibility(View.INVISIBLE);
			rewardIcon.setVisibility(View.VISIBLE);
			rewardIcon.setOnClickListener(this);
			if (imageURL != null) {
				loadImage(imageURL, rewardIcon);
			}
		} catch (Exception e) {
			
		}
		// Outside the try, so the tick still shows when setting up the icon or loading the image
		// fails.
		itemTick.setVisibility(View.VISIBLE);
	}

	void setDigitText(TextView digit, char value) {
		digit.setText(String.valueOf(value));
		UiUtils.scaleTextView(10.0F, digit);
	}

	void showMilestoneImage(String imageURL, int index) {
		if (index == 0) {
			showMilestoneReward(
					(ImageView) findViewById(R.id.img1stMilestone),
					(ImageView) findViewById(R.id.btn1stMilestone),
					(ImageView) findViewById(R.id.img1st_icon_tik), imageURL);
		} else if (index == 1) {
			showMilestoneReward(
					(ImageView) findViewById(R.id.img2ndMilestone),
					(ImageView) findViewById(R.id.btn2ndMilestone),
					(ImageView) findViewById(R.id.img2nd_icon_tik), imageURL);

		} else if (index == 2) {
			showMilestoneReward(
					(ImageView) findViewById(R.id.img3rdMilestone),
					(ImageView) findViewById(R.id.btn3rdMilestone),
					(ImageView) findViewById(R.id.img3rd_icon_tik), imageURL);
		} else if (index == 3) {
			showMilestoneReward(
					(ImageView) findViewById(R.id.img4thMilestone),
					(ImageView) findViewById(R.id.btn4thMilestone),
					(ImageView) findViewById(R.id.img4th_icon_tik), imageURL);
		} else if (index == 4) {
			showMilestoneReward(
					(ImageView) findViewById(R.id.img5thMilestone),
					(ImageView) findViewById(R.id.btn5thMilestone),
					(ImageView) findViewById(R.id.img5th_icon_tik), imageURL);
		}
	}

	void refresh() {
		updateEventState();
	}

	/**
	 * Example: segment 4 starts at 6+6+6+6 = 24 and colors bullets 24 to 31.
	 */
	void highlightSegment(int segment) {
		int startIndex = sumSegments(segment);
		setBulletRange(startIndex, segmentSizes[segment] + startIndex);
	}

	/**
	 * Reselecting the personal tab repopulates its details and segments; the other two tabs only
	 * become visible.
	 */
	void onTabSelected(View clickedView) {
		if (clickedView.getId() == R.id.btnPersonal) {
			((RelativeLayout) findViewById(R.id.personalEventLayout)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnPersonal)).setBackgroundResource(R.drawable.personal_event_goal_bg);
			populateEventDetails();
		} else if (clickedView.getId() == R.id.btnGlobal) {
			((RelativeLayout) findViewById(R.id.globalEventGoalsLayout)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnGlobal)).setBackgroundResource(R.drawable.global_event_goal_bg);
		} else if (clickedView.getId() == R.id.btnResult) {
			((RelativeLayout) findViewById(R.id.ResultLayout)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnResult)).setBackgroundResource(R.drawable.global_event_result_bg);
		}
	}

	/**
	 * Reward bar colors by position: 0 the bottom red piece, 1–5 red, 6–11 yellow, 12 and above
	 * green.
	 */
	void setRewardBulletBackground(ImageView bullet, int index) {
		if (index == 0) {
			bullet.setBackgroundResource(R.drawable.reward_progress_bar_bg_bottom_red);
		} else if (index < 6) {
			bullet.setBackgroundResource(R.drawable.reward_progress_bar_bullet_red);
		} else if (index < 12) {
			bullet.setBackgroundResource(R.drawable.reward_progress_bar_bullet_yellow);
		} else {
			bullet.setBackgroundResource(R.drawable.reward_progress_bar_bullet_green);
		}

	}

	void applyResultTextSizes() {
		try {
			UiUtils.scaleTextView(16.0F,
					(TextView) findViewById(R.id.txtGlobalResultEventGoal));
			UiUtils.scaleTextView(12.0F, (TextView) findViewById(R.id.textstart));
			UiUtils.scaleTextView(20.0F, (TextView) findViewById(R.id.RPcount));
			UiUtils.scaleTextView(12.0F, (TextView) findViewById(R.id.textend));
			UiUtils.scaleTextView(12.0F,
					(TextView) findViewById(R.id.globalnotachieved));
			UiUtils.scaleTextView(12.0F, (TextView) findViewById(R.id.usermissed));
			UiUtils.scaleTextView(12.0F,
					(TextView) findViewById(R.id.lblTopContributorResult));
		} catch (Exception e) {
		}

	}

	/**
	 * Colors from the segment's first bullet up to the number of bullets earned so far; a
	 * population below the segment start gives a negative count and nothing is colored.
	 */
	void highlightPartialSegment(int segment) {
		int startIndex = sumSegments(segment);
		int segmentLength = computeProgressFraction(segment) + startIndex;
		setBulletRange(startIndex, segmentLength);
	}

	/**
	 * A missing animation resource is ignored and the layout stays visible without animating.
	 */
	void playLayoutAnimation(View layout) {
		try {
			Animation layoutAnimation = AnimationUtils.loadAnimation(
					getContext(), R.anim.event_progress_layout);
			layout.startAnimation(layoutAnimation);
		} catch (Resources.NotFoundException e) {
		}
	}

	/**
	 * With no time remaining the result tab is forced and the other two tabs disabled; otherwise
	 * the personal tab is shown and the result tab disabled.
	 */
	void updateEventState() {
		if (eventData.getRemaining() == 0) {
			applyResultTextSizes();
			selectTab(findViewById(R.id.btnResult));

			((Button) findViewById(R.id.btnPersonal)).setEnabled(false);
			((Button) findViewById(R.id.btnGlobal)).setEnabled(false);

			// Three outcomes: ready and active shows WinCase with reward points; ready but not
			// active shows LostCase with usermissed; not ready shows LostCase with
			// globalnotachieved.
			boolean userPlayedEvent = eventData.getParty().isReady();
			if (eventData.getParty().getMembers() != null) {
				showContributors(2);
			}

			if (userPlayedEvent) {
				if (eventData.getParty().isActive()) {
					((RelativeLayout) findViewById(R.id.WinCase))
							.setVisibility(View.VISIBLE);
					try {
						((TextView) findViewById(R.id.RPcount)).setText(""
								+ eventData.getParty().getRewardPoints());
					} catch (Exception e) {
					}
					((RelativeLayout) findViewById(R.id.LostCase))
							.setVisibility(View.GONE);
				} else {
					((RelativeLayout) findViewById(R.id.WinCase))
							.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.LostCase))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.globalnotachieved))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.usermissed))
							.setVisibility(View.VISIBLE);
				}
			} else {
				((RelativeLayout) findViewById(R.id.WinCase))
						.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.LostCase))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.globalnotachieved))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.usermissed))
						.setVisibility(View.GONE);
			}
		} else {
			populateEventDetails();
			selectTab(findViewById(R.id.btnPersonal));
			((Button) findViewById(R.id.btnResult)).setEnabled(false);
		}
	}

	/**
	 * A segment outside 0–4 leaves the layout null; the resulting exception in showSegmentValue is
	 * swallowed.
	 */
	void showProgressLayout(int segment) {
		RelativeLayout progressValueLayout = null;
		try {
			if (segment == 0) {
				progressValueLayout = (RelativeLayout) findViewById(R.id.progressValueLayout1);
			} else if (segment == 1) {
				progressValueLayout = (RelativeLayout) findViewById(R.id.progressValueLayout2);
			} else if (segment == 2) {
				progressValueLayout = (RelativeLayout) findViewById(R.id.progressValueLayout3);
			} else if (segment == 3) {
				progressValueLayout = (RelativeLayout) findViewById(R.id.progressValueLayout4);
			} else if (segment == 4) {
				progressValueLayout = (RelativeLayout) findViewById(R.id.progressValueLayout5);
			}

			showSegmentValue(segment, progressValueLayout);

		} catch (Exception e) {
		}
	}

	/**
	 * Example: segment 1 with span 150 over 6 bullets costs 25 points per bullet; population 160,
	 * start 100 gives 60 / 25 = 2.4, truncated to 2.
	 */
	int computeProgressFraction(int segment) {
		float fraction = 0;
		float segmentCost = 0;
		try {
			segmentCost = getSegmentCost(segment);
			fraction = (eventData.getDistrict().getPopulation() - eventData
					.getDistrict().getEntries().get(segment).getStartPoints())
					/ segmentCost;

		} catch (Exception e) {
		}
		return (int) fraction;
	}

	/**
	 * Resets all three tab layouts to hidden and all buttons to their unselected backgrounds.
	 */
	void hideTabs() {
		((RelativeLayout) findViewById(R.id.personalEventLayout))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.globalEventGoalsLayout))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.ResultLayout))
				.setVisibility(View.GONE);

		((Button) findViewById(R.id.btnPersonal)).setBackgroundResource(R.drawable.personal_event_goal_bg_up);
		((Button) findViewById(R.id.btnGlobal)).setBackgroundResource(R.drawable.global_event_goal_bg_up);
		((Button) findViewById(R.id.btnResult)).setBackgroundResource(R.drawable.global_event_result_bg_up);
	}

	/**
	 * Returns the first bullet index of a segment; segment 0 gives 0, segment 2 gives 12.
	 */
	int sumSegments(int segment) {
		int segmentSize = 0;
		for (int i = 0; i < segment; i++) {
			segmentSize += segmentSizes[i];
		}
		return segmentSize;
	}

	void applyPersonalTextSizes() {
		try {
			UiUtils.scaleTextView(16.0F, (TextView) findViewById(R.id.txtPersonalEventGoal));
			UiUtils.scaleTextView(12.0F, (TextView) findViewById(R.id.txtHeading));
			UiUtils.scaleTextView(12.0F,
					(TextView) findViewById(R.id.txtDescription));
			UiUtils.scaleTextView(11.0F, (TextView) findViewById(R.id.txtTimeLeft));
			UiUtils.scaleTextView(11.0F, (TextView) findViewById(R.id.txtTime));

		} catch (Exception e) {
		}
	}

	/**
	 * Points represented by one bullet; the float cast keeps the fraction that integer division
	 * would drop.
	 */
	float getSegmentCost(int segment) {
		float cost;
		cost = (float) eventData.getDistrict().getEntries().get(segment).getPointSpan()
				/ getSegmentSize(segment);
		return cost;
	}

	void populateEventDetails() {
		if (eventData != null) {
			applyPersonalTextSizes();
			if (eventData.getImageUrl() != null) {
				loadImage(eventData.getImageUrl(), (ImageView) findViewById(R.id.imgEvent));
			}
			if(eventData.getTitle() != null){
				((TextView) findViewById(R.id.txtHeading))
				.setText(eventData.getTitle());
			}
			if(eventData.getDescription() != null){
			((TextView) findViewById(R.id.txtDescription))
					.setText(eventData.getDescription());
			}
		}
		// Runs for all five segments whether or not the milestone was reached, matching the five
		// entries of segmentSizes.
		for (int i = 0; i < 5; i++) {
			refreshSegment(i);
		}
	}

	int getSegmentSize(int segment) {
		int size;
		size = segmentSizes[segment];
		return size;
	}

	/**
	 * Indexes must match bullet positions, since setBulletBackground chooses colors by array
	 * index.
	 */
	void findBulletViews() {
		bulletViews = new ImageView[32];
		bulletViews[0] = (ImageView) findViewById(R.id.b0);
		bulletViews[1] = (ImageView) findViewById(R.id.b1);
		bulletViews[2] = (ImageView) findViewById(R.id.b2);
		bulletViews[3] = (ImageView) findViewById(R.id.b3);
		bulletViews[4] = (ImageView) findViewById(R.id.b4);
		bulletViews[5] = (ImageView) findViewById(R.id.b5);
		bulletViews[6] = (ImageView) findViewById(R.id.b6);
		bulletViews[7] = (ImageView) findViewById(R.id.b7);
		bulletViews[8] = (ImageView) findViewById(R.id.b8);
		bulletViews[9] = (ImageView) findViewById(R.id.b9);

		bulletViews[10] = (ImageView) findViewById(R.id.b10);
		bulletViews[11] = (ImageView) findViewById(R.id.b11);
		bulletViews[12] = (ImageView) findViewById(R.id.b12);
		bulletViews[13] = (ImageView) findViewById(R.id.b13);
		bulletViews[14] = (ImageView) findViewById(R.id.b14);
		bulletViews[15] = (ImageView) findViewById(R.id.b15);
		bulletViews[16] = (ImageView) findViewById(R.id.b16);
		bulletViews[17] = (ImageView) findViewById(R.id.b17);
		bulletViews[18] = (ImageView) findViewById(R.id.b18);
		bulletViews[19] = (ImageView) findViewById(R.id.b19);

		bulletViews[20] = (ImageView) findViewById(R.id.b20);
		bulletViews[21] = (ImageView) findViewById(R.id.b21);
		bulletViews[22] = (ImageView) findViewById(R.id.b22);
		bulletViews[23] = (ImageView) findViewById(R.id.b23);
		bulletViews[24] = (ImageView) findViewById(R.id.b24);
		bulletViews[25] = (ImageView) findViewById(R.id.b25);
		bulletViews[26] = (ImageView) findViewById(R.id.b26);
		bulletViews[27] = (ImageView) findViewById(R.id.b27);
		bulletViews[28] = (ImageView) findViewById(R.id.b28);
		bulletViews[29] = (ImageView) findViewById(R.id.b29);

		bulletViews[30] = (ImageView) findViewById(R.id.b30);
		bulletViews[31] = (ImageView) findViewById(R.id.b31);

	}

	void applyGlobalTextSizes() {
		try {
			UiUtils.scaleTextView(16.0F, (TextView) findViewById(R.id.txtGlobalEventGoal));
			UiUtils.scaleTextView(10.0F, (TextView) findViewById(R.id.lvlReward));
			UiUtils.scaleTextView(12.0F, (TextView) findViewById(R.id.txtRewardValue));
			UiUtils.scaleTextView(10.0F, (TextView) findViewById(R.id.lblRP));
			UiUtils.scaleTextView(16.0F, (TextView) findViewById(R.id.txtGlobalRequiredCount));
			UiUtils.scaleTextView(11.0F, (TextView) findViewById(R.id.txtGTimeLeft));
			UiUtils.scaleTextView(11.0F, (TextView) findViewById(R.id.txtGTime));
			UiUtils.scaleTextView(12.0F,
					(TextView) findViewById(R.id.lblTopContributor));

		} catch (Exception e) {
		}
	}

	/**
	 * findRewardViews must precede fillRewardBars, which reads rewardBullets.
	 */
	void showGlobalTab() {
		((RelativeLayout) findViewById(R.id.globalEventGoalsLayout))
				.setVisibility(View.VISIBLE);
		applyGlobalTextSizes();
		findRewardViews();
		fillRewardBars();
		updateGlobalCounts();
		showContributors(1);
	}

	void updateGlobalCounts() {
		((TextView) findViewById(R.id.txtGlobalRequiredCount))
				.setText(String.valueOf(eventData.getParty().getRequiredCount()));
		((TextView) findViewById(R.id.txtRewardValue))
				.setText(String.valueOf(eventData.getParty().getRewardPoints()));

		updateDigitDisplay();
	}

	/**
	 * Clamped to the array length so a fill count above 19 cannot index past the last bullet.
	 */
	void fillRewardBars() {
		int fillCount = countFilledRewardBars();
		if (fillCount > rewardBullets.length) {
			fillCount = rewardBullets.length;
		}
		for (int i = 0; i < fillCount; i++) {
			setRewardBulletBackground(rewardBullets[i], i);
		}
	}

	/**
	 * Rebuilt each time the global tab is shown.
	 */
	void findRewardViews() {
		rewardBullets = new ImageView[19];
		rewardBullets[0] = (ImageView) findViewById(R.id.bh0);
		rewardBullets[1] = (ImageView) findViewById(R.id.bh1);
		rewardBullets[2] = (ImageView) findViewById(R.id.bh2);
		rewardBullets[3] = (ImageView) findViewById(R.id.bh3);
		rewardBullets[4] = (ImageView) findViewById(R.id.bh4);
		rewardBullets[5] = (ImageView) findViewById(R.id.bh5);
		rewardBullets[6] = (ImageView) findViewById(R.id.bh6);
		rewardBullets[7] = (ImageView) findViewById(R.id.bh7);
		rewardBullets[8] = (ImageView) findViewById(R.id.bh8);
		rewardBullets[9] = (ImageView) findViewById(R.id.bh9);
		rewardBullets[10] = (ImageView) findViewById(R.id.bh10);
		rewardBullets[11] = (ImageView) findViewById(R.id.bh11);
		rewardBullets[12] = (ImageView) findViewById(R.id.bh12);
		rewardBullets[13] = (ImageView) findViewById(R.id.bh13);
		rewardBullets[14] = (ImageView) findViewById(R.id.bh14);
		rewardBullets[15] = (ImageView) findViewById(R.id.bh15);
		rewardBullets[16] = (ImageView) findViewById(R.id.bh16);
		rewardBullets[17] = (ImageView) findViewById(R.id.bh17);
		rewardBullets[18] = (ImageView) findViewById(R.id.bh18);
	}

	/**
	 * Reaching the required count fills all 19 bullets. Example: required 950 gives 50 per bullet;
	 * current 420 gives 8.4, truncated to 8. Any exception leaves 0.
	 */
	int countFilledRewardBars() {
		float segmentCost;
		int fillCount = 0;
		float progress = 0;
		try {
			if (eventData.getParty().getCurrentCount() >= eventData.getParty()
					.getRequiredCount()) {
				progress = rewardBullets.length;
			} else {
				segmentCost = getRewardRatio();
				progress = eventData.getParty()
						.getCurrentCount() / segmentCost;
			}
		} catch (Exception e) {
		}
		fillCount = (int) progress;
		return fillCount;
	}

	/**
	 * Counts needed per reward bullet; requires rewardBullets to be filled first.
	 */
	float getRewardRatio() {
		float ratio;
		ratio = (float) eventData.getParty().getRequiredCount()
				/ rewardBullets.length;
		return ratio;
	}

	/**
	 * Milestone buttons pass their 0-based index to RewardUtils.showCardToast; they get this
	 * listener only through showMilestoneReward.
	 */
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.btnClose) {
			closeDialog();
		} else if (view.getId() == R.id.btnPersonal) {
			selectTab(view);
		} else if (view.getId() == R.id.btnGlobal) {
			selectTab(view);
			showGlobalTab();
		} else if (view.getId() == R.id.btnResult) {
			selectTab(view);
		} else if (view.getId() == R.id.btn1stMilestone) {
			RewardUtils.showCardToast(context, eventData, 0);
		} else if (view.getId() == R.id.btn2ndMilestone) {
			RewardUtils.showCardToast(context, eventData, 1);
		} else if (view.getId() == R.id.btn3rdMilestone) {
			RewardUtils.showCardToast(context, eventData, 2);
		} else if (view.getId() == R.id.btn4thMilestone) {
			RewardUtils.showCardToast(context, eventData, 3);
		} else if (view.getId() == R.id.btn5thMilestone) {
			RewardUtils.showCardToast(context, eventData, 4);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "" + this.getClass().getName());
		// Any failure during setup is caught below, resetting the music flag and logging instead
		// of crashing.
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			if (isOpen) {
				dismiss();
			}
			isOpen = true;
			setContentView(LayoutProviderFactory.getInstance().getEventsDialogLayout());
			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.btnPersonal).setOnClickListener(this);
			findViewById(R.id.btnGlobal).setOnClickListener(this);
			findViewById(R.id.btnResult).setOnClickListener(this);
			// Reset before the timer starts so claimReward can act once for this dialog.
			rewardClaimed = false;
			startTimerIfActive();
			// Bullet views must exist before refresh colors segments.
			findBulletViews();
			if (eventData != null) {
				refresh();
			}

		} catch (final Exception ex) {
			GameConstants.isMusicMuted = false;
			Log.e(context.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: " + ex.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the dialog and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isOpen = false;
			closeDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the countdown only when time remains; a finished event opens on the result tab with
	 * no timer.
	 */
	void startTimerIfActive() {
		try {
			if (eventData.getRemaining() > 0) {
				new CountdownThread(this).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The static flag stops repeated calls, once time hits zero, from closing and reporting the
	 * result again; context must be an RPGParentActivity.
	 */
	void claimReward() {
		if (!rewardClaimed) {
			rewardClaimed = true;
			closeDialog();
			((RPGParentActivity) context).handleOfferResult(eventId,
					-1, null);
		}
	}
}
