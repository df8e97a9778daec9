/*
 * Builds a vertical list of rows from Offer objects, inflating army_shoutout_row for each one.
 * Each row shows the offer's buyer name, region and trimmed seller name. When the offer's
 * timestamp is non-zero, the row's message button is also wired to the hosting context. After the
 * tutorial is done, a "more" button is appended below the rows. Clicks from both kinds of button
 * go to the same context listener, which tells them apart by view ID and tag.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Offer;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class ArmyShoutoutList extends LinearLayout {

	/**
	 * The context is cast to View.OnClickListener whenever a click listener is attached. It must
	 * therefore implement that interface, or construction throws ClassCastException. An empty list
	 * yields only the optional "more" button.
	 */
	public ArmyShoutoutList(Context context, List<Offer> notifications) throws ClassNotFoundException {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setPadding(0, 5, 0, 0);

		for (int i = 0; i < notifications.size(); i++) {
			RelativeLayout ll = createShoutoutRow(context, notifications.get(i),
					i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Rows are inflated without a parent, so these params supply their width and spacing:
			// full width, with an 8dp gap below each row.
			lp.setMargins(0, 0, 0, UiUtils.dpToPx(8, context));
			this.addView(ll, lp);
		}
		if (GameState.isTutorialDone) {
                    LinearLayout container = new LinearLayout(context);

                    Button more = new Button(context);
                    more.setBackgroundResource(R.drawable.more_button);
                    // ID 2003 is what lets the shared context listener recognise a click on
                    // "more".
                    more.setId(2003);
                    more.setOnClickListener((OnClickListener) context);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 2, 0, 8);
                    container.addView(more, lp);

                    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    this.addView(container, containerLayoutParams);

		}

	}

	private RelativeLayout createShoutoutRow(Context context,
			Offer notification, int count) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the layout XML's own root layout params; the
		// constructor adds its own params instead.
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.army_shoutout_row, null);

		TextView time = (TextView) rl.findViewById(R.id.txtTime);
		time.setTextSize(11);
		time.setTextColor(Color.WHITE);
		time.setGravity(Gravity.TOP);
		time.setMaxLines(1);
		
		time.setText(notification.getBuyerName());

		TextView title = (TextView) rl.findViewById(R.id.txtTitle);
		title.setTextSize(13);
		title.setTypeface(Typefaces.bodyTypeface);
		title.setTextColor(Color.rgb(225, 193, 30));
		title.setText(notification.getRegion());
		title.setMaxLines(1);
		title.setEllipsize(TruncateAt.END);
		title.setPadding(0, 0, 5, 0);

		TextView description = (TextView) rl.findViewById(R.id.txtDetail);
		description.setTextSize(13);
		description.setTextColor(Color.WHITE);
		// trim() is called without a null check, so a null seller name throws NullPointerException
		// here.
		description.setText(notification.getSellerName().trim());

		// A zero timestamp leaves the button as inflated, with no listener, background or tag set.
		if (notification.getTimestamp() != 0) {
			Button button = (Button) rl.findViewById(R.id.btnMessage);
			button.setBackgroundResource(R.drawable.message_button);
			// Every message button gets the same ID, 6060. The listener tells rows apart only by
			// the Long timestamp stored as the tag on the next line.
			button.setId(6060);
			button.setTag((Long) notification.getTimestamp());
			button.setOnClickListener((OnClickListener) context);
		}
		return rl;
	}

}
