/*
 * Builds a vertical, centred list with one inflated row per Army, showing its name and a join
 * button. Each join button carries its Army as the tag and reports to the context, which must
 * implement View.OnClickListener.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Army;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.List;

public class UnderworldArmyList extends LinearLayout {

    public UnderworldArmyList(Context context, List<Army> underworldWarsList) throws ClassNotFoundException {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        for (int i=0; i < underworldWarsList.size(); ++i) {
            Army regionGang = underworldWarsList.get(i);

            RelativeLayout row = buildRow(context, regionGang);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Rows are separated only by a 5-pixel top margin; the value is raw pixels.
            rowParams.setMargins(0, 5, 0, 0);

            addView(row, rowParams);
        }
    }

    private RelativeLayout buildRow(Context context, Army army) {
        RelativeLayout entryLayout;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        entryLayout = (RelativeLayout) inflater.inflate(R.layout.underworld_army_row, null);


        TextView txtName = (TextView) entryLayout.findViewById(R.id.txtnameUnderworldArmy);
        txtName.setText(army.getName());

        Button joinBtn = (Button) entryLayout.findViewById(R.id.btnJoinArmy);
        // Every join button shares the fixed id 550, so the click handler tells armies apart by
        // the tag, not the id.
        joinBtn.setId(550);
        joinBtn.setTag(army);
        joinBtn.setOnClickListener((OnClickListener)context);

        return entryLayout;
    }
}
