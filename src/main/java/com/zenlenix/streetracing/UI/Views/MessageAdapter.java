/*
 * Adapts a list of Item3 objects into message rows: the title goes into the sender field, the
 * description into the message field and the icon path into the time field, while rarity picks the
 * picture background. Rows are reused through convertView, and every row reports itself disabled.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Item3;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<Item3> {

	View.OnClickListener clickListener;
	private LayoutInflater inflater;
	private Context context;
	
	public MessageAdapter(Context context, int textViewResourceId,
			List<? extends Item3> objects, View.OnClickListener clickListener) {
		// The items are copied into a new ArrayList, so later changes to the caller's list do not
		// reach the adapter.
		super(context, textViewResourceId, new ArrayList<Item3>(objects));
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}

	/**
	 * Both overrides return false for every position, so the list treats no row as clickable or
	 * selectable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout l = null;
		try {
			final Item3 messageRow = getItem(position);
			// A recycled row is rebound in place; a new one is inflated without a parent.
			if (convertView == null) {
				convertView = (RelativeLayout) inflater.inflate(
						R.layout.message_row, null);
				l = (RelativeLayout) convertView;
			} else {
				l = (RelativeLayout) convertView;
				
			}
			TextView txtSenderName = (TextView) l
					.findViewById(R.id.txt_wallmsg_sendername);
			txtSenderName.setText(String.valueOf(messageRow.getTitle()));

			TextView txtMsg = (TextView) l.findViewById(R.id.txt_wallmsg);
			txtMsg.setText(String.valueOf(messageRow.getDescription()));

			TextView txtMsgTime = (TextView) l.findViewById(R.id.txt_messagetime);
			txtMsgTime.setText(String.valueOf(messageRow.getIconPath()));
			
			// Only rarity 1 and 2 set a background. Any other value clears the background so a
			// recycled row does not keep the previous item's image.
			if(messageRow.getRarity()==1){
				RelativeLayout imgLayout = (RelativeLayout) l.findViewById(R.id.ll_img);
				imgLayout.setBackgroundResource(R.drawable.male);
			}else if (messageRow.getRarity()==2){
				RelativeLayout imgLayout = (RelativeLayout) l.findViewById(R.id.ll_img);
				imgLayout.setBackgroundResource(R.drawable.female);
			}else{
				RelativeLayout imgLayout = (RelativeLayout) l.findViewById(R.id.ll_img);
				imgLayout.setBackgroundResource(0);
			}
		} catch (Exception ex) {
		}

		// If binding throws part-way the row keeps its earlier values; if inflation itself throws,
		// convertView is still null and null is returned.
		return convertView;
	}
}
