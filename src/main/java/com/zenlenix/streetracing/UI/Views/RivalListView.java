/*
 * Builds a vertical list with one inflated row per Hero, showing name, level, gang size, hit count
 * and expiry. The fight-back button in every row gets id 1040, the hero as its tag, and the
 * context as its click listener. The context must therefore implement View.OnClickListener and
 * tell rivals apart by the button's tag.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class RivalListView extends LinearLayout {
	
	public RivalListView(Context context, List<Hero> heros) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		for(int i=0;i<heros.size();i++)
    	{
			RelativeLayout reward = createRivalRow(context, heros.get(i));
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// A top margin of 7 raw pixels, not converted from dp.
			lParam.setMargins(0,7 , 0, 0);
			addView(reward, lParam);
    	}
	}

	private RelativeLayout createRivalRow(Context context, Hero hero) {
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.rival_row, null);
		  
		  TextView fighterName = (TextView) layout.findViewById(R.id.txtFighterName);
		  // The name label shows getPortraitPath and is cut to one line, ending in an ellipsis.
		  fighterName.setText(hero.getPortraitPath());
		  fighterName.setMaxLines(1);
		  fighterName.setEllipsize(TextUtils.TruncateAt.END);
		  
		  TextView fighterLevel = (TextView) layout.findViewById(R.id.txtFighterLevel);
		  fighterLevel.setText("Level "+hero.getLevel());
	      
		  TextView gangCount =(TextView) layout.findViewById(R.id.gangCount);
		  gangCount.setText(hero.getGangSize()+"");
		  
		  TextView strCount =(TextView) layout.findViewById(R.id.txtHitCountValue);
		  strCount.setText(hero.getHitCount()+"");
		  
		  TextView expiry =(TextView) layout.findViewById(R.id.txtExpireTime);
		  expiry.setText(hero.getExpireTime()+"");
		  
		  Button btnFightBack = (Button) layout.findViewById(R.id.btnFightBack);
		  // Every row's button shares id 1040, so the listener must read the tag to know which
		  // hero was chosen.
		  btnFightBack.setId(1040);
		  btnFightBack.setTag(hero);
		  btnFightBack.setOnClickListener((View.OnClickListener) context);
		  return layout;
	  }
}
