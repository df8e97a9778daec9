/*
 * Lists schedule entries as hit rows, each inflated from one layout with a gap above it. Each row
 * shows a label, a location, a bounty amount and a formatted date. While the selected property's
 * bounty status is below 1, only the first row's fight button responds. That row also shows a
 * shaking arrow and marks the hit-list tutorial as shown.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Schedule;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class HitListView extends LinearLayout {
	public HitListView(Context context, List<Schedule> scheduleList) {
		super(context);

		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < scheduleList.size(); i++) {
			RelativeLayout rl = createHitRow(context, scheduleList.get(i), i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The 10 is in raw pixels, not converted from dp as the other list views do.
			lp.setMargins(0, 10, 0, 0);
			addView(rl, lp);
		}

	}

	/**
	 * The context doubles as the click listener, so it must implement OnClickListener or the cast
	 * throws ClassCastException.
	 */
	private RelativeLayout createHitRow(Context context, Schedule schedule, int i) {
		RelativeLayout rlHit = null;

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rlHit = (RelativeLayout) li.inflate(R.layout.hitlist_row_layout, null);

		TextView txtBName = (TextView) rlHit.findViewById(R.id.txtFighterName);
		txtBName.setText(schedule.getLabel());
		txtBName.setMaxLines(1);
		txtBName.setEllipsize(TextUtils.TruncateAt.END);

		TextView txtAmount = (TextView) rlHit.findViewById(R.id.txtPayerName);
		txtAmount.setText(schedule.getLocation());

		Button btnFite = (Button) rlHit.findViewById(R.id.btnFight);
		// Every fight button gets id 1010; the listener tells rows apart by the Schedule stored in
		// the tag.
		btnFite.setId(1010);
		btnFite.setTag(schedule);
		btnFite.setOnClickListener((OnClickListener) context);

		ImageView Arrow = (ImageView) rlHit.findViewById(R.id.Arrow);
		Arrow.setVisibility(View.GONE);

		// Only the first row can carry the tutorial arrow; the arrow was hidden above, so later
		// rows never show it.
		if (i == 0) {
			if (GameState.selectedProperty.getBountyStatus() < 1) {

				Animation shake_left_right = AnimationUtils.loadAnimation(
						context, R.anim.shake_right_left);
				shake_left_right.setDuration(10000);
				shake_left_right.setRepeatCount(Animation.INFINITE);
				Arrow.setVisibility(View.VISIBLE);
				Arrow.setAlpha(GameConstants.arrowAlpha);
				Arrow.startAnimation(shake_left_right);
				GameConstants.hitListTutorialShown = true;

			} else {
				Arrow.setVisibility(View.GONE);
			}
		} else {
			// Clearing the listener on later rows leaves only the first row usable until bounty
			// status reaches 1.
			if (GameState.selectedProperty.getBountyStatus() < 1)
				btnFite.setOnClickListener(null);
		}

		TextView txtType = (TextView) rlHit.findViewById(R.id.txtBountyAmount);
		// The bounty shown is the schedule's duration passed through the currency formatter, with
		// every "$" removed.
		String formattedBounty = GameUtils.formatCurrency(
				schedule.getDuration()).replace("$", "");
		txtType.setText(formattedBounty);

		TextView txtDate = (TextView) rlHit.findViewById(R.id.txtDate);
		txtDate.setText(GameUtils.formatDate(schedule
				.getCalendar()));

		return rlHit;
	}

}
