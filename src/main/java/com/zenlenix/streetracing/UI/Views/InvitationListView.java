/*
 * Lists message-based invitations, one inflated row per message, with 10 dp margins on the left,
 * top and right. Each row shows the sender's name on a single ellipsized line and offers reject
 * and accept buttons. Clicks go to the context, which must implement OnClickListener.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Message;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class InvitationListView extends LinearLayout {

	public InvitationListView(Context context, List<Message> invitationList) throws ClassNotFoundException {
		super(context);

		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		// Rows are added in list order; an empty list leaves the view empty.
		for (int i = 0; i < invitationList.size(); i++) {
			RelativeLayout rl = createInvitationRow(context,
					invitationList.get(i));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			lp.setMargins(UiUtils.dpToPx(10, context),
					UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context),
					0);
			addView(rl, lp);
		}

	}

	private RelativeLayout createInvitationRow(Context context, Message message) {
		RelativeLayout rlInvitation = null;

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rlInvitation = (RelativeLayout) li.inflate(R.layout.invitation_row,
				null);

		TextView txtInviterName = (TextView) rlInvitation
				.findViewById(R.id.txtInvitorName);
		txtInviterName.setText(message.getSender());
		txtInviterName.setMaxLines(1);
		txtInviterName.setEllipsize(TextUtils.TruncateAt.END);

		txtInviterName.setTypeface(Typefaces.titleTypeface);
		// The size is in scaled pixels, the unit setTextSize(float) uses.
		txtInviterName.setTextSize(18.67f);
		txtInviterName.setTextColor(Color.WHITE);

		Button btnReject = (Button) rlInvitation.findViewById(R.id.btnReject);
		// Every row uses id 1010 for reject and 1020 for accept; both buttons carry the message id
		// as a string tag, so the listener takes the action from the id and the message from the
		// tag.
		btnReject.setId(1010);
		btnReject.setTag(message.getId() + "");

		btnReject.setBackgroundResource(R.drawable.reject_button);
		btnReject.setOnClickListener((OnClickListener) context);

		Button btnAccept = (Button) rlInvitation.findViewById(R.id.btnAccept);
		btnAccept.setId(1020);
		btnAccept.setTag(message.getId() + "");
		btnAccept.setBackgroundResource(R.drawable.accept_button);
		btnAccept.setOnClickListener((OnClickListener) context);

		return rlInvitation;
	}

}
