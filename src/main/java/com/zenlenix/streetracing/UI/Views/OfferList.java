/*
 * Lays out quest offer cells in rows, fitting as many per row as the screen width minus 96 pixels
 * allows, with any leftover quests in a shorter last row. Each cell is tagged with its Quest, and
 * clicks go to the hosting context, which must implement View.OnClickListener. In tutorial mode
 * only type 5 quests stay clickable, and they get a shaking arrow.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Quest;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class OfferList extends LinearLayout {

	public OfferList(Context context, List<Quest> quests) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		buildOfferRows(context, quests);
	}
	
	private RelativeLayout createOfferView(Context context, Quest quest)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout l = (RelativeLayout) inflater.inflate(
				R.layout.godfather_offer_cell, null);
		
		l.setTag(quest);
		l.setOnClickListener((OnClickListener) context);
		
		
		TextView txtPoints = (TextView)l.findViewById(R.id.txtPoints);
		txtPoints.setText(quest.getPoints() + "");
		txtPoints.setTypeface(Typefaces.bodyTypeface);
		
		TextView lblPoints = (TextView)l.findViewById(R.id.lblPoints);
		lblPoints.setTypeface(Typefaces.titleTypeface);
	
		TextView txtMsg    = (TextView)l.findViewById(R.id.txtMsg);
		// Type 2 quests show their value formatted as currency; all other types show their message
		// text.
		if(quest.getType() != 2)
			txtMsg.setText(quest.getMessage() + "");
		else
			txtMsg.setText(GameUtils.formatCurrency(quest.getValue()));

		txtMsg.setTypeface(Typefaces.bodyTypeface);
		
		
		// The arrow is hidden by default and shown only for a type 5 quest in tutorial mode.
		ImageView video=(ImageView)l.findViewById(R.id.ArrowGF);
		video.setVisibility(View.GONE);
		
		if(quest.getType() == 5)
		{
			if(GameConstants.tutorialMode) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
				// One shake cycle lasts 10 s and repeats without end. tutorialArrowShown records
				// that the arrow has appeared.
				anim.setDuration(10000);
				anim.setRepeatCount(anim.INFINITE);
	
				video.setVisibility(VISIBLE);
				video.setAlpha(GameConstants.arrowAlpha);				
				
				video.startAnimation(anim);
				GameConstants.tutorialArrowShown=true;	
			} else {
				((ImageView)l.findViewById(R.id.ArrowGF)).setVisibility(View.GONE);
			}  
		}
		else
		{			
			if(GameConstants.tutorialMode)
			{				
				l.setOnClickListener(null);
			}
		}
		
		return l;
	}
	
	private void buildOfferRows(Context context, List<Quest> quests) {

		int j = 0;
		LinearLayout l = null;
		int cellWidthIncludingMargin = UiUtils.dpToPx(140 + 5, context);
		
		// Cells are 140 dp wide plus a 5 dp margin. If that came to 290 pixels on a screen 1280
		// pixels wide, n = (1280 - 96) / 290 = 4, so 10 quests give two full rows (j from 0 to 7)
		// and a last row of 2.
		int n = (ScreenDimensions.width - 96)	/ cellWidthIncludingMargin;

		for (int i = 0; i < (quests.size() / n); i++) {
			l = new LinearLayout(context);
			for (int k = 1; k <= n; k++) {
				RelativeLayout promoCell = createOfferView(context, quests.get(j));
				l.addView(promoCell, new LinearLayout.LayoutParams(
						UiUtils.dpToPx(140, context),
						UiUtils.dpToPx(50, context)));
				j++;
			}
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 2-pixel top margin is raw pixels, not dp.
			ll.setMargins(0, 2, 0, 0);
			addView(l, ll);
		}

		if (quests.size() % n > 0) {
			l = new LinearLayout(context);
			for (int i = 1; i <= quests.size() % n; i++) {
				RelativeLayout promoCell = createOfferView(context, quests.get(j));
				l.addView(promoCell, new LinearLayout.LayoutParams(UiUtils.dpToPx(140, context), UiUtils.dpToPx(50, context)));
				j++;
			}

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.setMargins(0, 2, 0, 0);

			addView(l, ll);
		}
	}
}
