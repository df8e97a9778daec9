/*
 * Lays out GameState.superPowers two per row, filling the left then right cell of each inflated
 * watchlist_row_layout and binding each Hero's name, level and action button. nextIndex walks the
 * list across both loops. An odd count ends with a row whose right cell is hidden. With a null
 * list the constructor returns early, adding no rows and no more button.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

/**
 * Two-column grid of GameState.superPowers, followed by a "more" button when soundsOn is set.
 */
public class WatchlistView extends LinearLayout {

	/**
	 * Position in GameState.superPowers of the next hero to bind; it equals the list size once the
	 * constructor finishes.
	 */
	private int nextIndex = 0;

	public WatchlistView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		if (GameState.superPowers == null)
			return;
		// size / 2 full rows; for 5 heroes this gives 2 rows covering positions 0 to 3.
		for (int i = 0; i < (GameState.superPowers.size() / 2); i++) {
			LinearLayout row = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.watchlist_row_layout, null);
			for (int j = 0; j < 2; j++) {
				RelativeLayout penal;
				// nextIndex is even at the start of every row, so j 0 fills the left cell and j 1
				// the right.
				if ((nextIndex % 2) == 0) {
					penal = (RelativeLayout) row.findViewById(R.id.leftPenal);
					bindCharacter(context, GameState.superPowers
							.get(nextIndex), penal);
				} else {
					penal = (RelativeLayout) row.findViewById(R.id.rightPenal);
					bindCharacter(context, GameState.superPowers
							.get(nextIndex), penal);
				}
				nextIndex++;
			}
			LinearLayout.LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			this.addView(row, params);
		}
		// The remainder is at most 1 and nextIndex is even here, so the left branch always runs;
		// with 5 heroes, position 4 goes left and the right cell is hidden.
		if ((GameState.superPowers.size() % 2) > 0) {
			LinearLayout row = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.watchlist_row_layout, null);
			for (int j = 0; j < (GameState.superPowers.size() % 2); j++) {
				if ((nextIndex % 2) == 0) {
					RelativeLayout penal = (RelativeLayout) row
							.findViewById(R.id.leftPenal);
					bindCharacter(context, GameState.superPowers
							.get(nextIndex), penal);
					RelativeLayout penalitem = (RelativeLayout) row
							.findViewById(R.id.rightPenal);
					penalitem.setVisibility(View.INVISIBLE);
				}
				nextIndex++;
			}
			LinearLayout.LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			this.addView(row, params);
		}

		// The more button uses id 2003 and the context as click listener, so the context must
		// implement OnClickListener.
		if (GameState.soundsOn) {

			LinearLayout row = new LinearLayout(context);
			LayoutParams p1 = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Button btn = new Button(context);
			btn.setBackgroundResource(R.drawable.more_button);
			btn.setId(2003);
			btn.setOnClickListener((OnClickListener) context);

			LinearLayout.LayoutParams paramsMore = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsMore.setMargins(0, 10, 0, 0);
			row.addView(btn, paramsMore);

			this.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Every cell gets id 22000 and every action button 14000, so the click handler can only tell
	 * heroes apart by the Hero tag.
	 */
	private void bindCharacter(Context context, Hero item, RelativeLayout penal) {
		penal.setId(22000);
		Button btnAction = (Button) penal.findViewById(R.id.btnAction);
		btnAction.setId(14000);
		btnAction.setTag(item);
		btnAction.setOnClickListener((OnClickListener) context);

		TextView txtName = (TextView) penal.findViewById(R.id.txtName);
		txtName.setText(item.getName());

		txtName.setMaxLines(1);
		txtName.setEllipsize(TextUtils.TruncateAt.END);

		TextView txtLevel = (TextView) penal.findViewById(R.id.txtLevel);
		txtLevel.setText("Level " + item.getLevel());
	}
}
