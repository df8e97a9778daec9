/*
 * Shows an offer dialog that slides in and lists up to six reward features from the first level of
 * a Category. Its wording depends on whether the first purchase is still ahead or already made.
 * The constructor loads the slide animations. onCreate sets the layout, plays the slide-in, fills
 * the six slots through showOffers and bindOffer, and then wires both buttons. The get-free button
 * and the back key go straight to closeAndReturn. The close button first slides the panel out and
 * lets OfferDismissTask call closeAndReturn after a short delay.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.net.ImageLoader;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;

public class FirstPurchaseDialog extends NestedDialog implements View.OnClickListener
{
	/**
	 * Passed back unchanged to the parent activity's handleOfferResult so it can tell which offer
	 * request ended.
	 */
	private int					requestCode;
	private Category		offerGroup;
	Context		context3;
	/**
	 * True selects the "make your first purchase" wording, and false selects the congratulation
	 * wording.
	 */
	boolean firstPurchase;
	Animation pushUpIn;
	Animation pushUpOut;
	public FirstPurchaseDialog(Context context, NestedDialog caller, Category offerGroup, int requestCode, boolean firstPurchase)
	{
		super(context, caller);
		this.requestCode = requestCode;
		this.offerGroup = offerGroup;
		context3=context;
		this.firstPurchase=firstPurchase;

		// Both animations are set to 500 ms after loading, so the durations in the animation
		// resources do not apply here.
		pushUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		pushUpIn.setDuration(500);
		pushUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		pushUpOut.setDuration(500);
	}
	private void showOffers() 
	{
		try
		{
			if(firstPurchase)
			{
				((TextView)(findViewById(R.id.offer_desc))).setText("Make your first purchase and get this value Pack for FREE".toUpperCase());		
				((Button)(findViewById(R.id.btn_getfree))).setText("LETS DO IT");		

			}
			else
			{
				((TextView)(findViewById(R.id.offer_desc))).setText("Congratulations on your first purchase. The AGENT Offered you free packs to start your racing life");		
				((Button)(findViewById(R.id.btn_getfree))).setText("GET FREE");		
			}
			
		}
		catch (Exception ex)
		{
			// When the header text or button is missing or of another type, the trace is printed
			// and no offer slot is filled.
			ex.printStackTrace();
			return;
		}
		
		try
		{
			// Each slot reads one index from the bundle items of level 0. Any failure there (no
			// levels, too few items, or an entry that is not a Feature) only nulls that slot's
			// feature. For example, with three bundle items, slots 4 to 6 are hidden by bindOffer
			// and the other slots are still shown.
			Feature rewardFeature = null;
			
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(0);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer1), ((ImageView)findViewById(R.id.img_off1)), (TextView)findViewById(R.id.txt_off1), (TextView)findViewById(R.id.price_off1), rewardFeature);
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(1);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer2), ((ImageView)findViewById(R.id.img_off2)), (TextView)findViewById(R.id.txt_off2), (TextView)findViewById(R.id.price_off2), rewardFeature);
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(2);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer3), ((ImageView)findViewById(R.id.img_off3)), (TextView)findViewById(R.id.txt_off3), (TextView)findViewById(R.id.price_off3), rewardFeature);
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(3);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer4), ((ImageView)findViewById(R.id.img_off4)), (TextView)findViewById(R.id.txt_off4), (TextView)findViewById(R.id.price_off4), rewardFeature);
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(4);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer5), ((ImageView)findViewById(R.id.img_off5)), (TextView)findViewById(R.id.txt_off5), (TextView)findViewById(R.id.price_off5), rewardFeature);
			try
			{
				rewardFeature = (Feature)((Feature)offerGroup.getLevels().get(0)).getBundleItems().get(5);
			}
			catch (Exception e)
			{
				rewardFeature = null;
			}
			bindOffer((RelativeLayout)findViewById(R.id.offer6), ((ImageView)findViewById(R.id.img_off6)), (TextView)findViewById(R.id.txt_off6), (TextView)findViewById(R.id.price_off6), rewardFeature);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills one offer slot from a feature and hides the whole slot when the feature is null or any
	 * step throws. When the feature has an item, its image and name are used. Otherwise the image
	 * view is hidden and the feature's own name is shown.
	 */
	private void bindOffer(RelativeLayout theOffer, ImageView imgOff, TextView txtOff, TextView priceOff, Feature rewardFeature) 
	{
		try
		{
			if (rewardFeature != null)
			{
				Item2 theItem = rewardFeature.getItem();
				if (theItem != null)
				{
					// An image is loaded only for a non-blank URL; otherwise the layout's own
					// image stays.
					if (theItem.getImageUrl() != null && !theItem.getImageUrl().trim().equals(""))
					{
						imgOff.setBackgroundDrawable(ImageLoader.loadDrawable(theItem.getImageUrl()));
						theOffer.refreshDrawableState();
					}
					// Appending "" makes a null name show as the text "null" instead of throwing.
					txtOff.setText(theItem.getName() + "");
				}
				else
				{
					imgOff.setVisibility(View.INVISIBLE);
					txtOff.setText(rewardFeature.getName() + "");
				}
				// The price label gets the feature price plus " PP"; a price of 20 shows as "20
				// PP".
				priceOff.setText(rewardFeature.getPrice() + " PP");
				
				// The offer with id 5000 is shown as respect points without a price
				if(rewardFeature.getId()==5000)
				{
					// This replaces the name set above; a price of 50 shows "50 RespectPoints" in
					// the name label.
					txtOff.setText(rewardFeature.getPrice() + " RespectPoints");
					priceOff.setVisibility(View.INVISIBLE);
				}
			}
			else
				theOffer.setVisibility(View.INVISIBLE);
		}
		catch (Exception e)
		{
			theOffer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears GameState.selectedTraining, then dismisses this dialog and the chain through
	 * dismissAll. After that it reports the request code with Activity.RESULT_OK and no data. The
	 * dialog's context must be an RPGParentActivity or the cast throws.
	 */
	final void closeAndReturn(boolean result)
	{
		GameState.selectedTraining=null;
		dismiss();
		dismissAll();
		((RPGParentActivity)context).handleOfferResult(requestCode, Activity.RESULT_OK, null);
		
	}
	
	/**
	 * Starts the slide-out and hands the close to OfferDismissTask on a new thread. This call
	 * returns at once, and closeAndReturn runs about 350 ms later, before the 500 ms animation
	 * ends.
	 */
	private void animateOutAndDismiss()
	{
		RelativeLayout theView = (RelativeLayout)findViewById(R.id.mainUi);
		theView.startAnimation(pushUpOut);
		Thread stop = new Thread (new OfferDismissTask(this));
		stop.start();
	}

	
	@Override
	public void onClick(View v) 
	{
		// Any exception from either action is swallowed, so a failed close leaves the dialog open.
		try
		{
			if (v.getId() == R.id.btn_getfree)
				closeAndReturn(true);
			if (v.getId() == R.id.btn_close)
				animateOutAndDismiss();
		}catch(Exception ex){}
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		Log.i("dalvikvm", "FightResult.java");
		System.gc();
		// If setting the layout or wiring the buttons throws, the dialog is dismissed instead of
		// being left half built.
		try
		{
			super.onCreate(icicle);
			setContentView(LayoutProviderFactory.getInstance().getFirstTimePurchaseOfferLayout());
			// A missing main view only skips the slide-in; the offers are still filled.
			try
			{
				RelativeLayout theView = (RelativeLayout)findViewById(R.id.mainUi);
				theView.startAnimation(pushUpIn);
			}catch(Exception ex){}
			showOffers();
			findViewById(R.id.btn_close).setOnClickListener(this);
			findViewById(R.id.btn_getfree).setOnClickListener(this);
		}
		catch (Exception e)
		{
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back closes the same way as the get-free button, and the key is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			closeAndReturn(false);
		return super.onKeyDown(keyCode, msg);
	}
}
