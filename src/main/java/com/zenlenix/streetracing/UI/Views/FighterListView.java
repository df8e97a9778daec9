/*
 * Builds a vertical, centered list with one inflated row per Hero in the given list, each row
 * showing a name line, the level and the gang size plus three action buttons. Every button sends
 * clicks to the Context, which must implement View.OnClickListener, and carries its Hero as its
 * tag. In tutorial mode only the fight button keeps its listener, and the first row built also
 * gets an animated pointer.
 */
package com.zenlenix.streetracing.UI.Views;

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

import com.melviren.roleplayinggame.model.Hero;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;

import java.util.List;

public class FighterListView extends LinearLayout
{
	/**
	 * This stays true only until the first row is built in tutorial mode, so the tutorial hints
	 * appear on just one row.
	 */
	private boolean showTutorial = true;
	
	public FighterListView(Context context, List<Hero> fighterItems)
	{
		super(context);
		
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		for(int i=0;i<fighterItems.size();i++)
		{
			Hero fighterItem = fighterItems.get(i);
			
			RelativeLayout rowLayout = createFighterRow(context,fighterItem);
			
			LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Rows are 7 px apart, in raw pixels rather than dp.
			rowLayoutParams.setMargins(0, 7, 0, 0);
			
			addView(rowLayout,rowLayoutParams);		
		}
	}	
	
	private RelativeLayout createFighterRow(Context context, Hero fighterItem) 
	{
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fighter_row, null);
		
		TextView fightername = (TextView) layout.findViewById(R.id.txtFighterName);
		// The name line is filled from getPortraitPath() and cut to one line with an ellipsis at
		// the end.
		fightername.setText(fighterItem.getPortraitPath());
		fightername.setMaxLines(1);
		fightername.setEllipsize(TextUtils.TruncateAt.END);
		
		TextView fighterDesc = (TextView) layout.findViewById(R.id.txtFighterLevel);
		fighterDesc.setText("Level "+fighterItem.getLevel());
		     
		TextView gangCount = (TextView) layout.findViewById(R.id.gangCount);		
        gangCount.setText(""+fighterItem.getGangSize());

		
		Button btnAddHitlist = (Button) layout.findViewById(R.id.btnAddHitlist);
		// Fixed ids replace the layout ids, so the buttons in every row share 1010, 1020 and 1030;
		// the handler tells the action apart by id and the fighter by tag. After this call,
		// findViewById with the old layout ids no longer finds these buttons.
		btnAddHitlist.setId(1010);
		btnAddHitlist.setTag(fighterItem);
		btnAddHitlist.setOnClickListener((OnClickListener) context);
		
		Button btnPunch = (Button) layout.findViewById(R.id.btnPunch);
		btnPunch.setId(1020);
		btnPunch.setTag(fighterItem);
		btnPunch.setOnClickListener((OnClickListener) context);

		Button btnFight = (Button) layout.findViewById(R.id.btnFight);
		btnFight.setId(1030);
		btnFight.setTag(fighterItem);
		btnFight.setOnClickListener((OnClickListener) context);
		
		
		
		
		if(GameConstants.tutorialMode)
		{
			// Clearing these two listeners leaves the fight button as the only one that reacts
			// during the tutorial.
			btnPunch.setOnClickListener(null);
			btnAddHitlist.setOnClickListener(null);
		
			if(showTutorial)
			{
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
				// One shake pass lasts 10000 ms (10 seconds) and repeats without end.
				shake.setDuration(10000);
				shake.setRepeatCount(Animation.INFINITE);
				
				ImageView ArrowDoFight = (ImageView) layout.findViewById(R.id.ArrowDoFight);
				ArrowDoFight.setVisibility(View.VISIBLE);	
				ArrowDoFight.setAlpha(GameConstants.arrowAlpha);
				ArrowDoFight.startAnimation(shake);
				
				Animation scapup = AnimationUtils.loadAnimation(context, R.anim.tutorial_scapupdown);
				btnFight.startAnimation(scapup);
				// Records in the shared GameConstants that the fight hint has been shown.
				GameConstants.fightTutorialShown=true;
			}
			showTutorial = false;

		}		
		return layout;
	}
}
