/*
 * Builds a horizontal row of upgrade boxes from the shared GameState.storageItems list, one
 * inflated box per BankOffer in list order. The list is read once when the view is constructed, so
 * later changes to GameState need a new view. Each box carries its offer as its tag and sends
 * clicks to the Context, which must implement View.OnClickListener or the cast fails.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

/**
 * Horizontal strip with one box per entry of GameState.storageItems. When that list is null, the view
 * stays empty.
 */
public class FactoryUpgradeView extends LinearLayout
{
	
	public FactoryUpgradeView(Context context) throws ClassNotFoundException
	{
		super(context);
		this.setOrientation(HORIZONTAL);
		if(GameState.storageItems!=null)
		{
			List<BankOffer> upgradeItems = GameState.storageItems;
			
			// All boxes go into this one inner LinearLayout, which is horizontal by default, and
			// only that card is added to the outer view.
			LinearLayout card = new LinearLayout(context);
			
			for(int i=0;i<upgradeItems.size();i++)
			{
				BankOffer upgrade = upgradeItems.get(i);
				
				RelativeLayout weaponBox = createUpgradeBox(context,upgrade);

				// Each box is a fixed 93 by 162 dp, converted to pixels for the current screen,
				// with 9 dp on its left and right sides.
				LayoutParams boxParams = new LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
				boxParams.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
				card.addView(weaponBox, boxParams);				
			}
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Unlike the box margins, these card margins are raw pixels, not dp.
			params.setMargins(10, 5, 0, 10);
			
			addView(card, params);		
		}
	}

	private RelativeLayout createUpgradeBox(Context context, BankOffer upgrade) 
	{
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.factory_upgrade_box_layout, null);

		ImageView logo = (ImageView) layout.findViewById(R.id.imgWeapon);
		
		// Offer ids 1 to 5 each pick an icon, and any other id keeps whatever image the inflated
		// layout provides.
		if(upgrade.getId()==1)
		{
			logo.setBackgroundResource(R.drawable.iron_cast);
		}
		else if(upgrade.getId()==2)
		{
			logo.setBackgroundResource(R.drawable.arc_welder);
		}
		else if(upgrade.getId()==3)
		{
			logo.setBackgroundResource(R.drawable.buzzsaw);
		}
		else if(upgrade.getId()==4)
		{
			logo.setBackgroundResource(R.drawable.gun_powder);
		}
		else if(upgrade.getId()==5)
		{
			logo.setBackgroundResource(R.drawable.gun_drill);
		}
		
		TextView name = (TextView) layout.findViewById(R.id.txtToolName);
		name.setText(upgrade.getName());
		
		TextView currentCount = (TextView) layout.findViewById(R.id.txtCurrentCount);
		// Concatenating with an empty string turns the numeric bought and total counts into text.
		currentCount.setText(""+upgrade.getBought());
		
		TextView maxCount = (TextView) layout.findViewById(R.id.txtMaxCount);
		maxCount.setText(""+upgrade.getCount());
		
		// The buy label is the string resource formatted with the respect cost as its first
		// argument and the cash cost as its second.
		String buttonText = context.getString(R.string.txt_buy_button,upgrade.getRespectCost(), upgrade.getCost());
		Button purchaseButton = (Button) layout.findViewById(R.id.btnPurchase);
		purchaseButton.setText(buttonText);

		// The box id is the offer id plus 500, so offer 3 gives 503 and the click handler can tell
		// boxes apart, while the tag holds the full offer.
		layout.setId(upgrade.getId()+500);
		layout.setTag(upgrade);
		layout.setOnClickListener((OnClickListener) context);
		
		return layout;
	}      
}
