/*
 * Builds a vertical list of fight rows that pair my gang's members with the opponent gang's
 * members by position. The constructor stores the fight listener and calls populate. Populate
 * reads both member lists from the FightState and asks buildFightRow for one inflated row per
 * rank, until both lists run out or ten rows exist. Each row shows the two heroes side by side and
 * hides whichever side has no hero. It only offers a fight button when the fight state is 2.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.model.Hero;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GangWarFightList extends LinearLayout {

    /**
     * Shared by every row's fight button; the tapped button's tag holds the opponent Hero.
     */
    View.OnClickListener fightListener;

    public GangWarFightList(Context context, View.OnClickListener fightListener, FightState fights) {
        super(context);
        setOrientation(VERTICAL);
        this.fightListener = fightListener;
        populate(context, fights);
    }


    private RelativeLayout buildFightRow(Context context, Hero myAvatar, Hero oppAvatar, int stage, int rank) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService (
                Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout fightRow = (RelativeLayout)inflater.inflate
                (R.layout.gangwarfight_row, null);

        RelativeLayout lefthalf = (RelativeLayout)fightRow.findViewById(R.id.ll_left);
        TextView lefthalf_name = (TextView)fightRow.findViewById(R.id.txt_membername);
        TextView member_rank = (TextView)fightRow.findViewById(R.id.txt_memberrank);
        TextView member_level = (TextView)fightRow.findViewById(R.id.txt_gangmem_lvl);

        // With no hero on my side, the left block is made INVISIBLE so it still takes its space
        // and keeps the opponent on the right, while its text views are removed.
        if(myAvatar!=null)
        {
            lefthalf_name.setText(myAvatar.getName());
            member_rank.setText(UiUtils.normalizeRole(myAvatar.getRole()));
            member_level.setText("Level:" + myAvatar.getLevel());
            // Gender 1 and 2 pick the male and female drawables; any other value leaves the
            // layout's default background.
            if(myAvatar.getGender() == 1)
                ((RelativeLayout)fightRow.findViewById(R.id.ll_img_mem)).setBackgroundResource(R.drawable.male);
            else if(myAvatar.getGender() == 2)
                ((RelativeLayout)fightRow.findViewById(R.id.ll_img_mem)).setBackgroundResource(R.drawable.female);

        }
        else
        {
            lefthalf.setVisibility(View.INVISIBLE);
            lefthalf_name.setVisibility(View.GONE);
            member_rank.setVisibility(View.GONE);
            member_level.setVisibility(View.GONE);
        }


        RelativeLayout righthalf = (RelativeLayout)fightRow.findViewById(R.id.ll_right);
        TextView righthalf_icon = (TextView)fightRow.findViewById(R.id.txt_opp_membername);
        TextView righthalf_name = (TextView)fightRow.findViewById(R.id.txt_opp_memberrank);
        TextView oppMember_level = (TextView)fightRow.findViewById(R.id.txt_opp_gangmem_lvl);
        Button btn_fight = (Button) fightRow.findViewById(R.id.btn_fight);
        // The button gets the fixed id 9090, so R.id.btn_fight no longer finds it in this row
        // afterward.
        btn_fight.setId(9090);

        if(oppAvatar!=null)
        {
            righthalf_icon.setText(oppAvatar.getName());
            righthalf_name.setText(UiUtils.normalizeRole(oppAvatar.getRole()));
            oppMember_level.setText("Level:" + oppAvatar.getLevel());
            if(oppAvatar.getGender() == 1)
                ((RelativeLayout)fightRow.findViewById(R.id.ll_img_opp_mem)).setBackgroundResource(R.drawable.male);
            else if(oppAvatar.getGender() == 2)
                ((RelativeLayout)fightRow.findViewById(R.id.ll_img_opp_mem)).setBackgroundResource(R.drawable.female);
            // The fight button is wired only in stage 2; in stage 1 or 3, for example, the row
            // shows without it.
            if (stage == 2) {
                btn_fight.setOnClickListener(fightListener);
                btn_fight.setVisibility(View.VISIBLE);
                btn_fight.setTag(oppAvatar);
            } else {
                btn_fight.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            righthalf.setVisibility(View.INVISIBLE);
            righthalf_icon.setVisibility(View.INVISIBLE);
            righthalf_name.setVisibility(View.INVISIBLE);
            oppMember_level.setVisibility(View.INVISIBLE);
            btn_fight.setVisibility(View.INVISIBLE);
        }

        return fightRow;
    }

    private void populate(Context context, FightState fights) {
        Hero myAvatar = null;
        Hero oppAvatar = null;

        // We only introduce the people we have information about
        List<Hero> myHeroes = new ArrayList<Hero>();
        List<Hero> oppHeroes = new ArrayList<Hero>();

        // If the state or either gang is missing, the exception is swallowed, and whichever list
        // was not reached stays empty, so those rows show only the other side.
        try {
            myHeroes = fights.getMyGang().getMembers();
            oppHeroes = fights.getOpponentGang().getMembers();
        } catch (Exception e) {
        }

        // Example: three of my members and five opponents give five rows, and rows 3 and 4 have
        // the left half hidden. The loop stops at the first rank with neither hero and never goes
        // past rank 9.
        for (int rank = 0; rank < 10; ++rank) {
            // If no data just provides null
            myAvatar = null;
            oppAvatar = null;
            // An index past the list end leaves that side null instead of failing.
            try {
                myAvatar = myHeroes.get(rank);
            } catch (IndexOutOfBoundsException e) {}
            try {
                oppAvatar = oppHeroes.get(rank);
            } catch (IndexOutOfBoundsException e) {}

            if (myAvatar == null && oppAvatar == null) {
                break;
            } else {
                RelativeLayout fightRow = buildFightRow(context, myAvatar, oppAvatar, fights.getState(), rank);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width and
                // wraps its height.
                RelativeLayout.LayoutParams rowParam = new RelativeLayout.LayoutParams(-1, -2);
                addView(fightRow, rowParam);
            }
        }
    }

}
