/*
 * Builds a vertical list of invitation rows from two optional lists. Heroes asking to join become
 * gang rows, and gang groups become war rows. Each block is added only when its list is non-empty.
 * Both row kinds inflate the same row layout and differ in the second text line, whether the war
 * label shows, and the ids of their accept and reject buttons. One shared click listener can
 * therefore tell the four actions apart by button id and the target by the button's tag.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.Hero;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class GangAndWarInvitesView extends LinearLayout {

	public GangAndWarInvitesView(Context context, OnClickListener listener,
			List<Hero> result, List<GangGroup> ResultGangGroup) {
		super(context);

		try {

			System.gc();

		} catch (Exception e) {
		}

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// A null or empty list skips its section, so passing null for one list yields a view with
		// only the other section; gang rows always come before war rows.
		if (result != null && result.size() > 0)
			addGangInvites(context, listener, result);
		if (ResultGangGroup != null && ResultGangGroup.size() > 0)
			addWarInvites(context, listener, ResultGangGroup);

	}

	private RelativeLayout createWarInviteRow(Context context,
			OnClickListener listener, GangGroup gangGroup) {
		RelativeLayout rlInvitation = null;

		// If inflation or any text lookup fails, the method returns what it has so far: null when
		// inflation itself failed, otherwise a row whose buttons carry no id, tag or listener.
		try {

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// Inflating with no parent drops the row root's own layout attributes; the row takes
			// the default params of the container it is added to.
			rlInvitation = (RelativeLayout) li.inflate(
					R.layout.ganginvitation_row, null);

			TextView txtInviterName = (TextView) rlInvitation
					.findViewById(R.id.txt_invitorName);

			txtInviterName.setText(gangGroup.getName() + "");

			TextView txtInvitorLevel = (TextView) rlInvitation
					.findViewById(R.id.txt_invitorLevel);
			txtInvitorLevel.setText("Army Size:" + gangGroup.getArmySize());
			TextView wartext = (TextView) rlInvitation
					.findViewById(R.id.wartext);
			// The war label is shown only on war rows; gang rows hide it.
			wartext.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			return rlInvitation;
		}

		try {
			Button btnAccept = (Button) rlInvitation
					.findViewById(R.id.btnaccept);
			// Ids 6030 and 6040 mark war accept and reject for the shared listener; the tag holds
			// the gang group id as a decimal string, e.g. id 42 gives "42".
			btnAccept.setId(6030);
			btnAccept.setTag((long) gangGroup.getId() + "");
			btnAccept.setOnClickListener(listener);
		} catch (Exception e) {
		}

		// Each button is wired in its own try, so a missing accept button does not stop the reject
		// button from being set up.
		try {
			Button btnreject = (Button) rlInvitation
					.findViewById(R.id.btnreject);
			btnreject.setId(6040);
			btnreject.setTag((long) gangGroup.getId() + "");
			btnreject.setOnClickListener(listener);
		} catch (Exception e) {
		}

		return rlInvitation;
	}

	private RelativeLayout createGangInviteRow(Context context,
			OnClickListener listener, Hero hero) {
		RelativeLayout rlInvitation = null;

		try {

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			rlInvitation = (RelativeLayout) li.inflate(
					R.layout.ganginvitation_row, null);

			TextView txtInviterName = (TextView) rlInvitation
					.findViewById(R.id.txt_invitorName);
			txtInviterName.setText(hero.getName() + "");

			TextView txtInvitorLevel = (TextView) rlInvitation
					.findViewById(R.id.txt_invitorLevel);
			txtInvitorLevel.setText("Level:" + hero.getLevel());
			TextView wartext = (TextView) rlInvitation
					.findViewById(R.id.wartext);
			// GONE rather than INVISIBLE, so the war label takes no space on gang rows.
			wartext.setVisibility(View.GONE);

		} catch (Exception e) {
			return rlInvitation;
		}

		try {
			Button btnAccept = (Button) rlInvitation
					.findViewById(R.id.btnaccept);
			// Ids 6010 and 6020 mark gang accept and reject; the tag is the inviting hero's gang
			// id, not the hero's own id.
			btnAccept.setId(6010);
			btnAccept.setTag(hero.getGangId() + "");
			btnAccept.setOnClickListener(listener);
		} catch (Exception e) {
		}

		try {
			Button btnreject = (Button) rlInvitation
					.findViewById(R.id.btnreject);
			btnreject.setId(6020);
			btnreject.setTag(hero.getGangId() + "");
			btnreject.setOnClickListener(listener);
		} catch (Exception e) {
		}

		return rlInvitation;
	}

	private void addGangInvites(Context context, OnClickListener listener,
			List<Hero> gangInvites) {
		LinearLayout llInvitations = new LinearLayout(context);
		llInvitations.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		llInvitations.setLayoutParams(lp1);

		// Sets 5 dp margins on every side, on the params object already given to the wrapper.
		lp1.setMargins(UiUtils.dpToPx(5, context),
				UiUtils.dpToPx(5, context), UiUtils.dpToPx(5, context),
				UiUtils.dpToPx(5, context));

		llInvitations.setGravity(Gravity.CENTER_HORIZONTAL);
		// Rows go into this inner vertical layout, which sits inside the margined wrapper that is
		// finally added to this view.
		LinearLayout myLl = new LinearLayout(context);
		myLl.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < gangInvites.size(); i++) {
			RelativeLayout rl;
			Hero item = gangInvites.get(i);
			// A failure while building or adding one row is swallowed, so that row is skipped and
			// the remaining rows still appear.
			try {
				rl = createGangInviteRow(context, listener, item);
				myLl.addView(rl);
			} catch (Throwable e) {
			}
		}
		llInvitations.addView(myLl);
		addView(llInvitations);
	}

	private void addWarInvites(Context context, OnClickListener listener,
			List<GangGroup> warInvites) {

		LinearLayout warInvitations = new LinearLayout(context);
		warInvitations.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams warParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		warParams.gravity = Gravity.CENTER_HORIZONTAL;

		// Same 5 dp margins as the gang block; here they are set before the params are attached.
		warParams.setMargins(UiUtils.dpToPx(
				5, context), UiUtils.dpToPx(   5,
						context),
				UiUtils.dpToPx(    5, context),
				UiUtils.dpToPx(    5, context));
		warInvitations.setLayoutParams(warParams);
		warInvitations.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout warList = new LinearLayout(context);
		warList.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < warInvites.size(); i++) {
			RelativeLayout rl;

			GangGroup item = warInvites.get(i);

			// As for gang rows, a failing row is skipped without affecting the others.
			try {
				rl = createWarInviteRow(context, listener, item);
				warList.addView(rl);
			} catch (Throwable e) {
			}

		}

		warInvitations.addView(warList);
		addView(warInvitations);
	}
}
