/*
 * Binds each GangWar in the list to a row view for a ListView. The row is inflated or reused, its
 * text fields are filled from the item's getters, and its history button carries the item as its
 * tag, so the one click listener passed to the constructor can tell which war was tapped.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangWar;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class GangWarAdapter extends ArrayAdapter<GangWar>
{
	private LayoutInflater inflater;
	View.OnClickListener clickListener;
	private Context context;
	
	public GangWarAdapter(Context context, int resourceId, List<GangWar> jobList, View.OnClickListener clickListener)
	{	
		super(context, resourceId, jobList);
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		RelativeLayout jobRowView = null;
		try
		{
			GangWar item = getItem(position);
			// A recycled row is reused as it is because every field below is overwritten, so no
			// text from the previous item survives.
			if (convertView == null)
				jobRowView =(RelativeLayout) inflater.inflate(R.layout.ganggroupwar_row, null);
			else
				jobRowView = (RelativeLayout) convertView;
			TextView txt = (TextView) jobRowView.findViewById(R.id.txt_warname);
			txt.setText("War Name: ");
			txt = (TextView) jobRowView.findViewById(R.id.txt_neighborhoodname);
			txt.setText("" + item.getNeighborhoodName());
			txt = (TextView) jobRowView.findViewById(R.id.txt_gang1name);
			txt.setText("" + item.getGang1Name());
			txt = (TextView) jobRowView.findViewById(R.id.txt_gang2name);
			txt.setText("" + item.getGang2Name());
			txt = (TextView) jobRowView.findViewById(R.id.txt_war_status);
			txt.setText("" + item.getStatus());
			txt = (TextView) jobRowView.findViewById(R.id.txt_winnername);
			txt.setText("" + item.getWinnerName().toUpperCase());
			txt = (TextView) jobRowView.findViewById(R.id.txt_warduration);
			txt.setText("" + item.getDuration());
			txt = (TextView) jobRowView.findViewById(R.id.txt_timepasssed);
			txt.setText("" + item.getTimePassed());
			
			// The listener reads the war back from the button tag, and the same listener instance
			// is set on every row.
			Button historyBtn = (Button)jobRowView.findViewById(R.id.btn_view_warhistory);
			historyBtn.setTag(item);
			historyBtn.setOnClickListener(clickListener);
			return jobRowView;
		} catch (Exception e)
		{
			// Any failure while binding, such as a null winner name, returns the partly filled
			// row, or the recycled view when the cast itself failed.
			return jobRowView != null ? jobRowView : convertView;
		}
	}
}
