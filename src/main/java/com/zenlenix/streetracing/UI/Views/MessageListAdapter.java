/*
 * Binds GangGroupListItem entries to rows of the layout given to the constructor, filling sender
 * name, text and time through a MessageViewHolder stored in each row's tag.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangGroupListItem;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<GangGroupListItem> {
	private LayoutInflater inflater;
	private int layoutResId;

	public MessageListAdapter(Context context, int resourceId, List<GangGroupListItem> eventList, View.OnClickListener listener) {
		super(context, resourceId, eventList);
		this.layoutResId = resourceId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GangGroupListItem message = null;
		try
		{
			message = getItem(position);
			// A fresh holder is made on every call and replaced by the tagged one when a row is
			// reused.
			MessageViewHolder msgViewHolder = new MessageViewHolder();

			if (convertView == null) 
			{ 
				convertView = inflater.inflate(layoutResId, null); 


				msgViewHolder.nameView = (TextView) convertView.findViewById(R.id.txtName); 
				msgViewHolder.messageView = (TextView) convertView.findViewById(R.id.txtMessage); 
				msgViewHolder.timeView = (TextView) convertView.findViewById(R.id.txtTime);

				convertView.setTag(msgViewHolder); 
			} 
			else 
			{
				msgViewHolder = (MessageViewHolder) convertView.getTag(); 
			}

			msgViewHolder.item = message;

			// Appends two spaces after the sender name.
			msgViewHolder.nameView.setText(new StringBuilder().append(message.getSenderName()).append("  ").toString());
			msgViewHolder.messageView.setText(String.valueOf(message.getText()));
			msgViewHolder.timeView.setText(message.getTime());
		}
		catch(Exception e)
		{}
		
		// If anything above throws, the row comes back filled only up to that point, or null when
		// no row was passed in and inflation failed.
		return convertView;
	}
}
