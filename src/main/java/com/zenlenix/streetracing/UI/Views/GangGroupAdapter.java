/*
 * Adapter that fills ganggroup_row views with each GangGroup's name, derived respect level, wars
 * won, member count and message. Each row's visit button carries its GangGroup as the tag and
 * reports to the supplied click listener. List items themselves are disabled, so only the button
 * reacts.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangGroup;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class GangGroupAdapter extends ArrayAdapter<GangGroup> {
	 
	private Context context;
	View.OnClickListener clickListener;
	/**
	 * Scratch value recomputed for every row in getView; it carries no state between rows.
	 */
	private int respectLevel;
	private LayoutInflater inflater;
 
	public GangGroupAdapter(Context context, int textViewResourceId, List<GangGroup> gangGroupList,	View.OnClickListener clickListener)
		{
				super(context, textViewResourceId, gangGroupList);
				inflater = LayoutInflater.from(context);
				this.clickListener = clickListener;
				
				this.context = context;		
	}
	
	/**
	 * Returning false here and from areAllItemsEnabled makes rows non-selectable, so taps reach
	 * only the visit button.
	 */
	@Override 
	public boolean isEnabled(int position)
	{
		return false;
	}
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
	try{
		
		GangGroup gangGroup = getItem(position);
 
		RelativeLayout rl;
		if (convertView == null) {
			// this a new view instance
			rl = (RelativeLayout) inflater.inflate(R.layout.ganggroup_row, null);
			convertView = rl;
		} else {
			// this is a recycled view so there is no need to inflate
			// we just need the top level view reference so we can get to the dynamic data.
			rl = (RelativeLayout) convertView;
		}		
		
		TextView groupName = (TextView)rl.findViewById(R.id.txt_ganggroupname);
		groupName.setText(gangGroup.getName()+"");
		
		try{
			// Respect level is reputation / 100 + 1 using integer division when reputation exceeds
			// 100, and 1 otherwise. For example, 250 gives 3, 101 gives 2 and 100 gives 1.
			if(gangGroup.getReputation() > 100)				
				this.respectLevel = (gangGroup.getReputation() /100) + 1;		
			else
				this.respectLevel = 1;		
			
		}
		catch(Exception e)
		{
			// Level 0 marks a row whose reputation lookup threw an exception.
			this.respectLevel = 0;
		}
			
		TextView gangRespectLvl = (TextView)rl.findViewById(R.id.txt_gangrespectLevel_val);
		gangRespectLvl.setText(this.respectLevel+"");		
	
		TextView gangMemLvl = (TextView)rl.findViewById(R.id.txt_gangWarWons_val);		
		gangMemLvl.setText((int)gangGroup.getWarsWon()+"");
		
		TextView gangMemCount = (TextView)rl.findViewById(R.id.txt_ganggroupmem_val);
		gangMemCount.setText(gangGroup.getMemberCount() +"");
		
		EditText ganggroupMsg = (EditText) rl.findViewById(R.id.et_gangmsg);
		ganggroupMsg.setText(gangGroup.getMessage()+"");
		
		Button visitBtn = (Button) rl.findViewById(R.id.btn_visit_gang);
		// The listener reads this tag to know which group's visit button was pressed.
		visitBtn.setTag(gangGroup);
		visitBtn.setOnClickListener(clickListener);
		
		return rl;
		
	}catch(Exception e){
		// Any exception while filling the row returns convertView unchanged, which is null when no
		// view was being recycled.
		return convertView;
	}
	}
}
