/*
 * Adapter that fills gangmember_row views with each Hero's name, normalized role, level and gender
 * image. In fighter mode, when GameState.selectedProperty has role "1", rows for other members get
 * an assign-role button and an add/remove-fighter button. Both buttons carry the Hero as the tag
 * and report to the shared click listener. List items are disabled, so only those buttons respond
 * to taps.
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

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class GangMemberAdapter extends ArrayAdapter<Hero> {
	
	private Context context;
	/**
	 * fighterMode enables the role and fighter buttons. When fightersLocked is set, members
	 * already marked as fighters cannot be taken out of the list.
	 */
	boolean fighterMode;
	boolean fightersLocked;
	View.OnClickListener clickListener;

	private LayoutInflater inflater;

	public GangMemberAdapter(Context context, int textViewResourceId,
			List<Hero> users, View.OnClickListener clickListener,
			boolean fightermode, boolean fightersLocked) {
		super(context, textViewResourceId, users);
		fighterMode = fightermode;
		this.fightersLocked = fightersLocked;
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Hero user = getItem(position);

			RelativeLayout rl;
			if (convertView == null) {
				// this a new view instance
				rl = (RelativeLayout) inflater.inflate(R.layout.gangmember_row,
						null);
				convertView = rl;
			} else {
				// this is a recycled view so there is no need to inflate we
				// just need the top level view reference so we can get to the
				// dynamic data.
				rl = (RelativeLayout) convertView;
			}
			TextView name = (TextView) rl.findViewById(R.id.txt_membername);
			name.setText(user.getName() + "");

			TextView gangMemRank = (TextView) rl
					.findViewById(R.id.txt_memberrank);
			String normalizedText =  "( " + UiUtils.normalizeRole(user.getRole()) +" )";

			gangMemRank.setText(normalizedText);			

			TextView gangMemLvl = (TextView) rl
					.findViewById(R.id.txt_gangmem_lvl);
			gangMemLvl.setText("Level:" + user.getLevel());

			Button btn_addToFighters = (Button) rl
					.findViewById(R.id.btn_addToFighters);
			Button btn_assignrole = (Button) rl.findViewById(R.id.btn_assignrole);

			// Both buttons are hidden first because a recycled row may still show buttons from the
			// member it displayed before.
			btn_assignrole.setVisibility(View.GONE);
			btn_addToFighters.setVisibility(View.GONE);

			if (fighterMode) {
				if (GameState.selectedProperty.getRole().equalsIgnoreCase("1"))
				{
					// Seed comparison excludes the viewing player's own row, so they never see
					// buttons for themselves.
					if (GameState.selectedProperty.getSeed() != user.getSeed()) {
						btn_assignrole.setTag(user);
						btn_assignrole.setVisibility(View.VISIBLE);
						btn_assignrole.setText(context
								.getString(R.string.msg_assign));

						btn_assignrole
								.setOnClickListener(clickListener);
						// isSilenced() picks the label: silenced members get "remove from
						// fighters", others get "add to fighters".
						if (user.isSilenced()) {
							btn_addToFighters.setText(context
									.getString(R.string.msg_remove_from_fighters));
						} else {
							btn_addToFighters.setText(context
									.getString(R.string.msg_add_to_fighters));
						}
						// When fighters are locked, a silenced member's button stays hidden, so
						// they cannot be removed. Non-silenced members can still be added.
						if (fightersLocked && user.isSilenced()) {
							btn_addToFighters.setVisibility(View.GONE);
						} else {
							btn_addToFighters.setTag(user);
							btn_addToFighters.setVisibility(View.VISIBLE);
							btn_addToFighters.setOnClickListener(clickListener);
						}
					}
				}
				else if (GameState.selectedProperty.getRole().equalsIgnoreCase("2"))
				{
					if(GameState.selectedProperty.getSeed() != user.getSeed() && !user.getRole().equalsIgnoreCase("1"))
					{
						if(user.getRole().equalsIgnoreCase("2"))
							
							{}
					}
				}
			}

			// Gender 1 selects the male image and 2 the female. Other values clear the
			// background.
			if (user.getGender() == 1) {
				RelativeLayout rlImg = (RelativeLayout) rl
						.findViewById(R.id.ll_img);
				rlImg.setBackgroundResource(R.drawable.male);
			} else if (user.getGender() == 2) {
				RelativeLayout rlImg = (RelativeLayout) rl
						.findViewById(R.id.ll_img);
				rlImg.setBackgroundResource(R.drawable.female);
			} else {
				// Clearing the background matters for recycled rows, which would otherwise keep
				// the previous member's image.
				rl.findViewById(R.id.ll_img).setBackgroundResource(0);
			}

			return rl;
		} catch (Exception e) {
			// On any exception the recycled view, or null, is returned without further changes.
			return convertView;
		}
	}
}
