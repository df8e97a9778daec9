/*
 * Fills the given LinearLayout with one inflated contributor row per Hero, replacing any rows it
 * held before. The constructor does all the work: it clears the layout, then asks
 * buildContributorRow for each hero's row and adds it with small fixed margins. The object keeps
 * no state once built.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class ContributorList {
	
	public ContributorList(Context context, List<Hero> heroList, LinearLayout contributorListLayout) {
		try {
			contributorListLayout.removeAllViews();
			contributorListLayout.refreshDrawableState();
		}catch(Exception ex) {}
		
		 try {
			// An exception on any hero ends the loop, and the rows already added stay in the
			// layout.
			for (int i = 0; i < heroList.size(); i++) {
					RelativeLayout resultView = buildContributorRow(context, heroList.get(i));
					
					LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					btnParams.setMargins(5, 2, 2, 5);
					contributorListLayout.addView(resultView, btnParams);
					resultView = null;
				
			}	
		} catch (Exception e) {
		}
	}
	
	/**
	 * The row is inflated with no parent, so the caller's LayoutParams set its size. The name
	 * field shows the hero's getPortraitPath value, and the contribution field shows its rank.
	 */
	private RelativeLayout buildContributorRow(Context mContext, Hero hero) {
		RelativeLayout contributorRowLayout = null;
	
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		contributorRowLayout = (RelativeLayout) inflater.inflate(
				R.layout.contributor_row, null);
		
		TextView name = (TextView) contributorRowLayout
				.findViewById(R.id.txtName);
		name.setText(hero.getPortraitPath());
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		UiUtils.scaleTextView(8, name);
		ImageView avatar = (ImageView) contributorRowLayout
				.findViewById(R.id.imgProfile);
		// Only gender 1 selects the male icon; any other value, such as 0 or 2, gets the female
		// one.
		if (hero.getGender() == 1) {
			avatar.setBackgroundResource(R.drawable.gender_male_contributor);
		} else {
			avatar.setBackgroundResource(R.drawable.gender_female_contributor);
		}
		TextView contribution = (TextView) contributorRowLayout
				.findViewById(R.id.txtContribution);
		contribution.setText((hero.getRank()) + "");
		UiUtils.scaleTextView(10, contribution);

		return contributorRowLayout;
	}
}
