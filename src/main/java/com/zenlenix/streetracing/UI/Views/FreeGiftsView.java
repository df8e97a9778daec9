/*
 * Lays out gift boxes from GameState.invitationList in rows as wide as the screen allows, but only
 * when GameState.isTutorialActive is true. Boxes for active weapon gifts register their image view
 * in viewsByKey under the weapon id, and after the rows are built a DrawableLoaderThread is
 * started with this view. applyPendingDrawable, reached through updateRunnable, takes one key from
 * pendingKeys and sets the matching drawable from drawablesByKey as the background of the
 * registered view. release() raises the stopped flag and empties the three shared collections.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Ticket;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeGiftsView extends LinearLayout 
{	
	Thread loaderThread;
	/**
	 * Holds the index in invitationList of the next box, and is shared by the full-row loop and
	 * the remainder row.
	 */
	private int nextIndex = 0;
	final Handler handler = new Handler();
	/**
	 * Volatile, so a change made by release() is seen by other threads.
	 */
	volatile boolean stopped = false;		
	final Runnable updateRunnable = new FreeGiftsRefreshTask(this);
	HashMap<String, Drawable> drawablesByKey = new HashMap<String, Drawable>();
	HashMap<String, ImageView> viewsByKey = new HashMap<String, ImageView>();
	List<String> pendingKeys = new ArrayList<String>();

	public FreeGiftsView(Context context) 
	{
		super(context);
		this.setOrientation(VERTICAL);
		if(GameState.isTutorialActive)
		{
			List<Ticket> freeGiftItems = GameState.invitationList;
			
			
			int boxWidth = UiUtils.dpToPx(110, context);
			// Gives the number of whole boxes per row; for example, a 720 px screen with 110 dp at
			// 2x density (220 px) fits 3.
			int noOfItemsPerRow = ScreenDimensions.width/boxWidth;
			
			// Full rows come first, size divided by per-row of them, so 7 gifts at 3 per row give
			// 2 rows covering indices 0 to 5.
			for(int i=0;i<freeGiftItems.size()/noOfItemsPerRow;i++)
			{
				LinearLayout card = new LinearLayout(context);
								
				for(int j=0;j<noOfItemsPerRow;j++)
				{
					Ticket freeGiftItem = freeGiftItems.get(nextIndex);
					RelativeLayout weaponBox = createGiftBox(context,freeGiftItem);			

					LayoutParams boxParams = new LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
					boxParams.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
					card.addView(weaponBox, boxParams);
					
					nextIndex++;
				}
				
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 5, 0, 10);
				
				addView(card, params);
			}
			
			// Leftover gifts go into one shorter final row, which for 7 gifts at 3 per row holds
			// the single gift at index 6.
			if(freeGiftItems.size()%noOfItemsPerRow > 0)
			{
				LinearLayout card = new LinearLayout(context);
				
				for(int j=0;j<(freeGiftItems.size()%noOfItemsPerRow);j++)
				{
					Ticket freeGiftItem = freeGiftItems.get(nextIndex);
					RelativeLayout weaponBox = createGiftBox(context,freeGiftItem);
			
					LayoutParams boxParams = new LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
					boxParams.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
					card.addView(weaponBox, boxParams);
					
					nextIndex++;
				}
				
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 5, 0, 10);
				
				addView(card, params);
			}
		
			startLoader();
		}
	}	

	private RelativeLayout createGiftBox(Context context, Ticket freeGiftItem) 
	{
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.free_gifts_box_layout, null);
						
		// A negative expiresAt marks a gift that is not an item: -1 shows the energy icon with a
		// plus-prefixed title, -2 shows the cash icon with the plain title, and any negative value
		// hides the attack and defence block.
		if(freeGiftItem.getExpiresAt()<0)
		{
			TextView itemNameTextView = (TextView) layout.findViewById(R.id.txtWeaponName);
						
			View weaponDetails = (View)layout.findViewById(R.id.AttackDefenceLayout);
			weaponDetails.setVisibility(View.GONE);
			if(freeGiftItem.getExpiresAt()==-1)
			{
				ImageView weaponImageview = (ImageView) layout.findViewById(R.id.imgWeapon);
				weaponImageview.setBackgroundResource(R.drawable.gift_energy_icon);
				
				itemNameTextView.setText("+"+freeGiftItem.getTitle());
				
			}
			else if(freeGiftItem.getExpiresAt()==-2)
			{
				ImageView weaponImageview = (ImageView) layout.findViewById(R.id.imgWeapon);
				weaponImageview.setBackgroundResource(R.drawable.gift_cash);
			
				itemNameTextView.setText(freeGiftItem.getTitle());
			}
		}
		else
		{			
			
			Item2 weapon = new Item2();
			// Otherwise the gift's payload is used as a weapon item that supplies the name, attack
			// and defence.
			weapon = freeGiftItem.getPayload();
			
			ImageView logo = (ImageView) layout.findViewById(R.id.imgWeapon);
			// Inactive weapons get the lock image and are not registered in viewsByKey, so no
			// loaded drawable is ever applied to them.
			if(weapon.isActive()==false)
			{
				logo.setBackgroundResource(R.drawable.weapon_lock);
				layout.setClickable(false);
			}
			else
			{
				// The key is the weapon id as a string, and applyPendingDrawable looks views up by
				// this same key.
				viewsByKey.put(""+weapon.getId(), logo);
			}
		
			TextView name = (TextView) layout.findViewById(R.id.txtWeaponName);
			name.setText(weapon.getName());
			
			TextView att = (TextView) layout.findViewById(R.id.txtAttack);
			att.setText(""+weapon.getAttack());
			
			TextView def = (TextView) layout.findViewById(R.id.txtDefense);
			def.setText(""+weapon.getDefense());
			
			
			
		}
		
		// The box id is expiresAt plus 1015 after narrowing to int, so -1 gives 1014 and -2 gives
		// 1013.
		layout.setId((int) freeGiftItem.getExpiresAt()+1015);
		layout.setTag(freeGiftItem);
		layout.setOnClickListener((OnClickListener) context);
		
		return layout;
	}
	private void startLoader() {
		this.loaderThread = new DrawableLoaderThread(this);
		this.loaderThread.start();
	}
	
	/**
	 * Synchronized on this view, so taking from pendingKeys cannot interleave with other
	 * synchronized access to it.
	 */
	final synchronized void applyPendingDrawable()
	{
		String key = "";
		// Each call consumes only the head key; an empty queue leaves the key empty and nothing
		// changes.
		if(this.pendingKeys.size()>0)
		{
			key = this.pendingKeys.get(0);
			pendingKeys.remove(0);
		}
		if(key==null || key.equals(""))
		{	
		}
		else
		{
			ImageView imageView = (ImageView)this.viewsByKey.get(key);
			Drawable drawable = this.drawablesByKey.get(key);
			// Both a loaded drawable and a registered view must exist for the key; otherwise the
			// key, already removed, is dropped.
			if(drawable!=null)
			{
				if(imageView!=null)
				{
					try
					{
						imageView.setBackgroundDrawable(drawable);
					}
					catch(Exception e)
					{
						Log.w(this.getClass().getSimpleName(), e.getMessage());
					}
					imageView.forceLayout();
					// The redraw and state refresh are requested on this whole view, not on the
					// single image.
					this.postInvalidate();
					this.refreshDrawableState();
				}
			}		
		}
	}
	public void release() 
	{
		// The flag is raised before the maps and queue are cleared, so the loader thread can see
		// it and stop.
		stopped=true;
		this.viewsByKey.clear();
		this.pendingKeys.clear();
		this.drawablesByKey.clear();
		System.gc();
	}
}
