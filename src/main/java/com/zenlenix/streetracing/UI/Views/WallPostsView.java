/*
 * Builds a vertical list of wall posts from Record objects in reverse list order, each row showing
 * the sender name, the trimmed message and reply and delete buttons. When
 * GameState.notificationsOn is set, a more button with id 2003 follows the rows. Every button uses
 * the context as its click listener, so the context must implement OnClickListener.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Record;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class WallPostsView extends LinearLayout
{
	public WallPostsView(Context _context, List<Record> _items)
	{
		super(_context);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Walks from the end, so for items a, b, c the rows appear as c, b, a; an empty list adds
		// no rows, though the more button can still appear.
		for (int i = _items.size() - 1; i >= 0; i--)
		{
			RelativeLayout penal = buildPostRow(_context, _items.get(i), i);
			LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Sides are 10 dp, while the bottom margin is 8 raw pixels.
			p.setMargins(UiUtils.dpToPx(10, _context), 0, UiUtils.dpToPx(10, _context), 8);
			this.addView(penal, p);
		}


		if(GameState.notificationsOn){
			
			LinearLayout row = new LinearLayout(_context);		
			Button btn = new Button(_context);
			btn.setBackgroundResource(R.drawable.more_button);
			btn.setId(2003);
			btn.setOnClickListener((OnClickListener) _context);
			
			LinearLayout.LayoutParams paramsMore = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 2 pixels above and 8 below the button.
			paramsMore.setMargins(0, 2, 0, 8);
			row.addView(btn, paramsMore);
			
			this.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	
	
	private RelativeLayout buildPostRow(Context _context, Record _item, int _index)
	{
		LayoutInflater l = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout row = (RelativeLayout) l.inflate(R.layout.mywall_row, null);

		TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
		txtTitle.setTextSize(13);
		txtTitle.setTypeface(Typefaces.bodyTypeface);
		// Sender name in gold on a single line, cut off with an ellipsis when too long.
		txtTitle.setTextColor(Color.rgb(225, 193, 30));
		txtTitle.setText(_item.getSenderName());

		txtTitle.setMaxLines(1);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setPadding(0, 0, 5, 0);

		TextView txtDetail = (TextView) row.findViewById(R.id.txtDetail);
		txtDetail.setTextSize(13);
		txtDetail.setTextColor(Color.WHITE);
		// trim is called directly, so a null message throws here; nothing in this class catches
		// it.
		txtDetail.setText(_item.getMessage().trim());
		

		Button btnReply = (Button) row.findViewById(R.id.btnReply);
		btnReply.setBackgroundResource(R.drawable.replyicon);
		// The context's handler reads these by id. Reply (2020) carries the sender id and delete
		// (3030) the message id as the tag.
		btnReply.setId(2020);
		btnReply.setTag(_item.getSenderId());
		btnReply.setOnClickListener((OnClickListener) _context);
		Button btnDelete = (Button) row.findViewById(R.id.btnDelete);
		btnDelete.setBackgroundResource(R.drawable.delete_button);
		btnDelete.setId(3030);
		btnDelete.setTag(_item.getMsgId());
		btnDelete.setOnClickListener((OnClickListener) _context);

		return row;
	}
}
