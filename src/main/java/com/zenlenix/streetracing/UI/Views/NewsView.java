/*
 * Builds a vertical list with one row per Profile, in list order, each inflated from news_row and
 * showing the username and email in white. Rows for a positive type also wire up a set of buttons:
 * each gets a fixed numeric id, a tag holding the Profile or news id, and the context as click
 * listener, so the context's handler tells them apart by id. The type value alone decides which of
 * those buttons become visible.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

/**
 * News feed. Items with a positive type get an action row, all others a plain text row.
 */
public class NewsView extends LinearLayout
{
	/**
	 * Any positive type makes buildActionNewsRow cast the context to OnClickListener, so such a
	 * list needs a context that implements it; an empty list adds no children.
	 */
	public NewsView(Context _context, List<Profile> _items)
	{
		super(_context);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < _items.size(); i++)
		{
			// A type of zero or less selects the plain row.
			if (_items.get(i).getType() > 0)
			{
				int value = _items.get(i).getType();

				RelativeLayout penal = buildActionNewsRow(_context,
						_items.get(i), i, value);
				LayoutParams p = new LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// 5 dp on the left, top and right with no bottom margin, so neighbouring rows are
				// spaced by the top margin alone; both branches use the same margins.
				p.setMargins(UiUtils.dpToPx(5, _context), UiUtils.dpToPx(5,
						_context), UiUtils.dpToPx(5, _context), 0);

				this.addView(penal, p);
			}
			else
			{
				RelativeLayout penal = buildNewsRow(_context, _items.get(i), i);
				LayoutParams p = new LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				p.setMargins(UiUtils.dpToPx(5, _context), UiUtils.dpToPx(5,
						_context), UiUtils.dpToPx(5, _context), 0);
				this.addView(penal, p);
			}
		}
	}

	private RelativeLayout buildNewsRow(Context _context, Profile _item, int _index)
	{
		LayoutInflater l = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout row = (RelativeLayout) l.inflate(R.layout.news_row,
				null);

		// Plain rows use 14 for the title, action rows 13; details are 12 in both.
		TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
		txtTitle.setText(_item.getUsername());
		txtTitle.setTypeface(Typefaces.bodyTypeface);
		txtTitle.setTextSize(14);
		txtTitle.setTextColor(Color.WHITE);

		TextView txtDetail = (TextView) row.findViewById(R.id.txtDetail);
		txtDetail.setText(_item.getEmail());
		txtDetail.setTypeface(Typefaces.titleTypeface);
		txtDetail.setTextSize(12);
		txtDetail.setTextColor(Color.WHITE);

		return row;
	}

	@SuppressWarnings("deprecation")
	private RelativeLayout buildActionNewsRow(Context _context, Profile _item,
			int _index, int value)
	{
		LayoutInflater l = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout row = (RelativeLayout) l.inflate(R.layout.news_row,
				null);

		// Each button is looked up by its layout id before setId replaces it, since a later lookup
		// would no longer find it. The new ids are 8080 watch list, 2020 fight back, 3030 for the
		// button found as btnHitList, 5050 view, 4040 punch and 7070 shout out.
		Button btnAddToWatchList = (Button) row.findViewById(R.id.btnAddToWL);
		btnAddToWatchList.refreshDrawableState();
		btnAddToWatchList.setId(8080);
		btnAddToWatchList.setTag(_item);
		btnAddToWatchList.setOnClickListener((OnClickListener) _context);

		// Buttons only become visible here; unmatched ones keep the layout's visibility. For
		// example value 8 shows the watch list, fight back and btnHitList buttons, value 6 the
		// watch list and btnHitList ones, and value 10 only shout out.
		if (value == 3 || value == 6 || value == 8 || value == 15)
		{
			btnAddToWatchList.setVisibility(VISIBLE);
		}

		TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
		txtTitle.setText(_item.getUsername());
		txtTitle.setTypeface(Typefaces.bodyTypeface);
		txtTitle.setTextSize(13);
		txtTitle.setTextColor(Color.WHITE);

		TextView txtDetail = (TextView) row.findViewById(R.id.txtDetail);
		txtDetail.setText(_item.getEmail());
		txtDetail.setTypeface(Typefaces.titleTypeface);
		txtDetail.setTextSize(12);
		txtDetail.setTextColor(Color.WHITE);
		Button btnHitList = (Button) row.findViewById(R.id.btnFightBack);
		btnHitList.setId(2020);
		btnHitList.setTag(_item);
		// On screens 380 wide or less the button gets a fixed 46 by 23 pixels.
		if (ScreenDimensions.width <= 380)
		{
			btnHitList.setLayoutParams(new LinearLayout.LayoutParams(46, 23));
		}
		btnHitList.setOnClickListener((OnClickListener) _context);
		
		if (value == 3 || value == 8)
		{
			btnHitList.setVisibility(View.VISIBLE);
		}

		Button btnDelete = (Button) row.findViewById(R.id.btnHitList);
		btnDelete.setId(3030);
		btnDelete.setTag(_item);
		if (ScreenDimensions.width <= 380)
		{
			btnDelete.setLayoutParams(new LinearLayout.LayoutParams(46, 23));
		}
		btnDelete.setOnClickListener((OnClickListener) _context);
		if (value == 3 || value == 6 || value == 8)
			btnDelete.setVisibility(View.VISIBLE);

		Button btnView = (Button) row.findViewById(R.id.btnView);
		btnView.setId(5050);
		btnView.setTag(_item);
		btnView.setOnClickListener((OnClickListener) _context);
		
		if (value == 7)
			btnView.setVisibility(VISIBLE);

		Button btnPunch = (Button) row.findViewById(R.id.btnPunch);
		btnPunch.setId(4040);
		btnPunch.setTag(_item);
		btnPunch.setOnClickListener((OnClickListener) _context);

		if (value == 4)
			btnPunch.setVisibility(VISIBLE);

		Button btnShoutOut = (Button) row.findViewById(R.id.btnShoutout);
		btnShoutOut.setId(7070);
		// Unlike the other buttons, this one carries the news id as its tag, not the
		// Profile.
		btnShoutOut.setTag(_item.getNewsId());
		btnShoutOut.setOnClickListener((OnClickListener) _context);

		if (value == 10)
			btnShoutOut.setVisibility(VISIBLE);
		return row;
	}
}
