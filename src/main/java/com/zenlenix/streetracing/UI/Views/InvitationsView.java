/*
 * Reads pending join requests and war invitations from the shared rank state and builds a section
 * for each non-empty list. Each section is a clickable header followed by a GangAndWarInvitesView
 * given only that list, with null for the other, so the nested view builds just one block. The
 * caller's listener handles both header and row clicks.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

/**
 * Shows gang invitations and then war invitations from GameState.rank, each under its own
 * header.
 */
public class InvitationsView extends LinearLayout {

	Context context;

	public InvitationsView(Context context, OnClickListener onClickListener) throws ClassNotFoundException {
		super(context);
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		addInvitationSections(context, onClickListener);
	}

	private void addInvitationSections(Context context,
			OnClickListener onClickListener) {

		// GameState.rank must be set before this view is built, or this line throws
		// NullPointerException.
		List<Hero> gangInvites = GameState.rank.getJoinRequests();
		List<GangGroup> warInvites = GameState.rank.getWarInvitations();

		if (gangInvites != null && gangInvites.size() > 0) {

			addCategoryHeader(context, onClickListener,
					"Join Gang Invitations");
			// If building the nested view fails, the header stays but no rows follow it.
			try {
				GangAndWarInvitesView gangInvitesView = new GangAndWarInvitesView(
						context, onClickListener, gangInvites, null);
				addView(gangInvitesView, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} catch (Exception e) {
			}
		}

		if (warInvites != null && warInvites.size() > 0) {

			addCategoryHeader(context, onClickListener,
					"WAR Invitations");
			try {
				GangAndWarInvitesView warInivitesView = new GangAndWarInvitesView(
						context, onClickListener, null, warInvites);
				addView(warInivitesView, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} catch (Exception e) {
			}
		}

	}

	private void addCategoryHeader(Context context, OnClickListener listener,
			String label) {

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		RelativeLayout categoryRow = (RelativeLayout) li.inflate(
				R.layout.catagory, null);
		// The header's tag is the label as passed, e.g. "WAR Invitations", while its text shows
		// the uppercased "WAR INVITATIONS".
		categoryRow.setTag(label);
		categoryRow.setOnClickListener(listener);

		TextView heading = (TextView) categoryRow.findViewById(R.id.heading);
		heading.setText(label.toUpperCase() + "");

		addView(categoryRow);

	}

}
