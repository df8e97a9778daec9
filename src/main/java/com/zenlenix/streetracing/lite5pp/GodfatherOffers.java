/*
 * Buys game offers with respect points and reports the outcome in dialogs. availOffer checks stat
 * limits and the respect point balance, then either opens a matching dialog or activity, or shows
 * a progress dialog and starts a request thread; startAvailWithCount and startOfferAvailing start
 * other threads the same way. The threads shown here call requestOfferAvail, which posts to
 * availgfoffer.aspx, stores the parsed reply in res and applies rewards on success, and then post
 * refreshTask to handler. onOffersAvailed then dismisses the progress dialog, shows a failure or
 * success message and refreshes the on-screen respect points. res, offer, rpCost and bundleOffer
 * are fields shared by the UI thread and the request thread.
 */
package com.zenlenix.streetracing.lite5pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.Views.StatReallocateDialog;
import com.zenlenix.streetracing.activities.BundlePurchaseDialog;
import com.zenlenix.streetracing.activities.CreateArmy;
import com.zenlenix.streetracing.activities.GangFriendCodeDialog;
import com.zenlenix.streetracing.activities.GangNameDialog;
import com.zenlenix.streetracing.activities.InAppProducts;
import com.zenlenix.streetracing.activities.ProfileTypeDialog;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.Calendar;
import java.util.HashMap;

public class GodfatherOffers {
   int offerType = 0;
   /**
    * Posted to handler by the request threads once requestOfferAvail returns; every constructor
    * creates it.
    */
   final Runnable refreshTask;
    /**
     * Progress dialog from showProgress, dismissed in onOffersAvailed; each later showProgress
     * call replaces this reference.
     */
    ProgressDialog ad;
   /**
    * Offer being bought, set by availOffer and read after the request by onOffersAvailed,
    * showAvailSuccess and showDailySpinResult.
    */
   Feature offer;
  
    /**
     * Parsed reply of the last request: "success" selects the success path in onOffersAvailed, and
     * any other non-empty text is shown as the error.
     */
    String res = "";
    Context context;
    /**
     * Holds the offer id, not a price, set by availOffer and startAvailWithCount; onOffersAvailed
     * passes it to showAvailSuccess to pick the message.
     */
    private int rpCost = 0;
    /**
     * Non-empty only through the String constructor; it makes the request send the offer's
     * categoryId and changes the zero-balance check in availOffer and the failure and daily spin
     * dialogs in onOffersAvailed.
     */
    private String source = "";
    /**
     * Kept from showOfferDialog so a later stat reallocation success can set its pendingReallocate
     * flag.
     */
    StatReallocateDialog d1;

	/**
	 * Set from availOffer's isBundle; together with a pending bundle it makes a daily spin success
	 * open the bundle reward dialog.
	 */
	private boolean bundleOffer;
    
    public GodfatherOffers()
    {
    	refreshTask = new PostAvailRunnable(this);;
    }
    public GodfatherOffers( Context cnxt)
    {
    	refreshTask = new PostAvailRunnable(this);
    	context = cnxt;
    }
    
    public GodfatherOffers(Context cnxt,int otype)
	 {
    	refreshTask = new PostAvailRunnable(this);
	 		context = cnxt;
	 		offerType = otype;
	 }
    public GodfatherOffers( Context cnxt, String src)
   	 {
    	refreshTask = new PostAvailRunnable(this);;
   	 		context = cnxt;
   	 		source=src;
   	 }
    
    /**
     * Opens CreateArmy with the needed respect points as reqdRP, then finishes the current
     * activity unless its class matches the dashboard's. A context that is not an Activity makes
     * the cast throw after CreateArmy has started, and that error is ignored.
     */
    private void startCreateArmy(int required){
    	try{
    		Intent newActivity = new Intent(context, CreateArmy.class);
			newActivity.putExtra("reqdRP", required);
		   context.startActivity(newActivity);
			
		   if(!context.getClass().getName().equalsIgnoreCase(GameConstants.dashBoard.getClass().getName()))
		      ((Activity)context).finish();
    	}
    	catch(Exception ex){
    	}
    }
    
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object; that thread must have a Looper, and the result dialogs run on it.
     */
    final Handler handler = new Handler();
	/**
	 * Forwards source to the hosting activity; if context is not an RPGParentActivity the cast
	 * fails and nothing happens.
	 */
	final void notifyParentActivity()
	{
		try
		{
			((RPGParentActivity)context).onMessageReceived(source);
		}
		catch(Exception e)
		{
		
		}
	}

    
    /**
     * Runs after the request thread finishes. res holds the parsed reply of the last request, and
     * this.res is cleared when each request starts, so an empty reply leaves res empty.
     */
    final void onOffersAvailed(){
        // The dismiss comes first so the progress dialog closes on both paths, even if a later
        // step throws.
        try{
			if(ad !=null)
            	ad.dismiss();
        }
        catch(Exception ex){
        	
        }
        try{
            // Pending rewards are claimed before the reply is checked, so this runs after failures
            // too.
            RewardUtils.claimPendingReward(context,false);
            
            if(!res.equals("success")){
				// An empty reply, from a failed post or a request that was never sent, is replaced
				// by a fixed failure text: the daily spin text when source is set, the general one
				// otherwise.
				if(res.equals(""))
				{
					if(!source.equals(""))
					{
						res = context.getString(R.string.txt_dailyspinOfferAvailedFail);
					}
					else
					{
						res = context.getString(R.string.msg_avail_gf_offer_fail);
					}
				
				}	
	                // With a source, the failure dialog closes through RefreshClickListener;
	                // without one it is a plain alert with no action on OK.
	                if(!source.equals(""))
	                {
	                	showMessageWithListener( res);
	                }
	                else
	                { 
			            AlertDialog alert = new AlertDialog.Builder(context)
			            .setTitle(context.getString(R.string.dialog_title))
			            .setMessage(res)
			            .setPositiveButton(context.getString(R.string.txt_ok), null)
			            .show();
	                }
            }
            else{
        			// Offer group 5 marks a daily spin offer, here and in availOffer.
        			boolean isDailySpinOffer = 5 == offer.getOfferGroup();
 	     			if(isDailySpinOffer)
 	     			{
 	     				// a daily spin offer is credited item by item
 	     				for(int i = 0; i < offer.getBundleItems().size(); i++)
 	     				{
 	     					// Each bundle item's id goes to showAvailSuccess with isDailySpinOffer
 	     					// true, which updates counters and timers for that item but suppresses
 	     					// its message, so only the single summary below appears.
 	     					showAvailSuccess((int)((Feature)offer.getBundleItems().get(i)).getId(),isDailySpinOffer);
 	     				}
 	     				// Summary choice: the bundle reward dialog when bundleOffer is set and a
 	     				// bundle is pending, else the daily spin result dialog when source is set,
 	     				// else a plain result message.
 	     				if(bundleOffer && GameConstants.pendingBundle != null)
 	     				{
 	     					showRewardDialog();
 	     				}
 	     				else if(!source.equals(""))
 	     				{
 	     					showDailySpinResult(context.getString(R.string.txt_dailyspinOfferAvailed));
 	     				}
 	     				else
 	     				{
 	     					showResultMessage(context.getString(R.string.txt_bundleOfferAvailed));
 	     				}
 	     			}
 	     			else
 	     			{
                	// rpCost holds the offer id here, so for example offer id 4 gives the energy
                	// message and resets the energy timer.
                	showAvailSuccess(rpCost,isDailySpinOffer);
 	     			}
            	
                ((TextView)((Activity)context).findViewById(R.id.rp_value)).setText(GameState.selectedProperty.getRespectPoints()+"");
            }
        }
        catch(Exception ex){
        }
    }
    
    /**
     * Picks a success message by the id passed in, which is an offer id or a bundle item id, not
     * the offerType field. Ids 1 to 9, 173 to 177 and GameConstants.pollInterval have fixed
     * messages, and ids 2 to 6 also refresh on-screen values and reset timers or flags. Any other
     * id falls to the else branch, which decides from the offer's item category and offer type.
     */
    private void showAvailSuccess(int offerType,boolean isDailySpinOffer){
    	try{
    		String msg = "";
    		if(offerType == 1){
    			msg=context.getString(R.string.msg_avail_gf_offer_weapon_success);
    		}
    		else if(offerType == 2){
    		    // The cash, energy, health and stamina labels are each updated inside their own
    		    // try, so a screen without that view still gets the message.
    		    String cash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
    		    try{
                    ((TextView)((Activity)context).findViewById(R.id.txtCash)).setText(cash);
                }
                catch(Exception ex){}
    		    // A cash purchase zeroes the minute and second of the shared game calendar.
    		    GameTimers.calendar.set(Calendar.MINUTE,0);
		        GameTimers.calendar.set(Calendar.SECOND,0);
    			msg = context.getString(R.string.msg_avail_gf_offer_cash_success);
    		}
    		else if(offerType == 3){
    		    updateGangSize();
    		    msg = context.getString(R.string.msg_avail_gf_offer_newgangsters_success);
    		}
    		else if(offerType == 4){
    		    try{
                    ((TextView)((Activity)context).findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy()+"");
                }
                catch(Exception ex){}    		    
    			// The energy timer is set to zero seconds after a refill; health and stamina below
    			// follow the same pattern with their own timers and flags.
    			GameTimers.energyTimer.setSeconds(0);
    			GameState.isAdsEnabled = false;
    			msg=context.getString(R.string.msg_avail_gf_offer_energy_success);
    		}
    		else if(offerType == 5){
    		    try{
                    ((TextView)((Activity)context).findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth()+"");
                }
                catch(Exception ex){}    		    
    			GameTimers.healthTimer.setSeconds(0);
    			GameState.isRewardsEnabled = false;
    			msg = context.getString(R.string.msg_avail_gf_offer_health_success);
    			if(GameConstants.tutorialMode){
					UiUtils.logEvent(AnalyticsEvents.step8HealthRefillSuccessEvent);
				}

    		}
    		else if(offerType == 6){
    		    try{
                    ((TextView)((Activity)context).findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina()+"");
                }
                catch(Exception ex){}    		    
    			GameTimers.staminaTimer.setSeconds(0);
    			GameState.isInviteOpen = false;
    			msg=context.getString(R.string.msg_avail_gf_offer_stamina_success);
    		}
			else if(offerType == 7){
    			msg=context.getString(R.string.msg_avail_gf_offer_camouflage_success);
    		}
			else if(offerType == 8){
    			msg=context.getString(R.string.msg_avail_gf_offer_sucider_success);
    		}
			else if (offerType == 9) {
				msg = context.getString(R.string.msg_avail_gf_offer_changegangname_success);
    		}
			else if (offerType == 173) {
				msg = context.getString(R.string.msg_avail_gf_offer_changefriendcode_success);
    		}
			else if (offerType == 174) {
				msg = context.getString(R.string.msg_avail_gf_offer_powerboostattcktwo_success);
    		}
			else if (offerType == 175) {
				msg = context.getString(R.string.msg_avail_gf_offer_powerboostattackfour_success);
    		}
			else if (offerType == 176) {
				msg = context.getString(R.string.msg_avail_gf_offer_powerboostdefencetwo_success);
    		}
			else if (offerType == 177) {
				msg = context.getString(R.string.msg_avail_gf_offer_powerboostdefencefour_success);
    		}
			else if (offerType == GameConstants.pollInterval) {
				msg = context.getString(R.string.msg_avail_gf_offer_profile_success);
				if(GameConstants.tutorialMode){
					UiUtils.logEvent(AnalyticsEvents.step9ProfileSuccessEvent);
				}
    		}
			
    		else{
    			// Every id without its own branch refreshes gang size, then reads the item
    			// category and offer type, each left at 0 if the offer or its item is missing.
    			refreshGangSize();
    			int itemCategoryID = 0;
    			try{
    				itemCategoryID = offer.getItem().getCategory();
                }
                catch(Exception ex){}
    			int offerTypeId = 0;
    			try{
    				offerTypeId = offer.getOfferType();
                }
                catch(Exception ex){}
    			
    			// Items in categories 13, 14 and 15 use GameConstants.lastScreenName as the
    			// message text.
    			if(itemCategoryID == 13 || itemCategoryID == 14 || itemCategoryID == 15)
    			{
    				msg = GameConstants.lastScreenName;
    			}
    			else
    			{
	    			// Offer type 4 gives the spa message. Offer type 5 gives the stat reallocation
	    			// message and redraws the max energy, health and stamina labels as "/" plus
	    			// the new maximum, for example "/120".
	    			if(offerTypeId ==4)
	    			{
	    				msg=context.getString(R.string.msg_avail_gf_spa_success);
	    			}
	    			else if (offerTypeId ==5)
	    			{
	    				 ((TextView)((Activity)context).findViewById(R.id.txtMaxEnergy)).setText("/" +GameState.selectedProperty.getMaxEnergy());
	 	                 ((TextView)((Activity)context).findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
	 	                 ((TextView)((Activity)context).findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
	 	                 
	 	                 // d1 is set only if showOfferDialog ran earlier on this instance.
	 	                 if (d1 != null)
	 	                 {
	 	                	 d1.pendingReallocate = true;
	 	                 }
		    			msg=context.getString(R.string.msg_avail_gf_spr_success);	    				
	    			}
	    			else
	    			{
	    				msg=context.getString(R.string.msg_avail_gf_promotionalItem_success);
	    			}
    			}
    		}
    		// Daily spin items return here without a dialog; onOffersAvailed shows one summary for
    		// the whole bundle.
    		if (!isDailySpinOffer)
    		{
    			showResultMessage(msg);
    		}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Opens the bundle purchase dialog after a daily spin win with a pending bundle, first setting
     * the static bundleOpen flag.
     */
    private void showRewardDialog() {
		BundlePurchaseDialog.bundleOpen = true;
		BundlePurchaseDialog dialog = new BundlePurchaseDialog(context, null, 558);
		dialog.show();
	}

    /**
     * Shows the stat reallocation dialog for offer type 5 and keeps it in d1, so the success path
     * can flag a pending reallocation on it.
     */
    private void showOfferDialog(Feature feature){
    	try{
    		d1 = new StatReallocateDialog(context, GameState.selectedProperty, feature, 1500);
    		d1.show();
    	}
    	catch(Exception ex)
    	{}
    }
    
    private void showResultMessage(String results){
    	try{
        	AlertDialog.Builder bux =  new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.dialog_title))
            .setMessage(results)
            .setPositiveButton(context.getString(R.string.txt_ok), new TutorialEndClickListener(this));
            // Not cancelable, so the dialog closes only through OK and its
            // TutorialEndClickListener always runs.
            bux.setCancelable(false);
            AlertDialog alert = bux.show();
    	}
    	catch(Exception ex){
    	}
    }
    
    private void refreshGangSize(){
    	updateGangSize();
    }
    
    private void showMessageWithListener(String msg)
    {
    	try{
        	AlertDialog.Builder bux =  new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.dialog_title))
            .setMessage(msg)
            .setPositiveButton(context.getString(R.string.txt_ok), new RefreshClickListener(this));
            // Also not cancelable, so closing always goes through RefreshClickListener.
            bux.setCancelable(false);
            AlertDialog alert = bux.show();
    	}
    	catch(Exception ex){}
    }
    
    private void updateGangSize(){
    	try{
    		((TextView)((Activity)context).findViewById(R.id.txtGangSize)).
            setText(GameState.selectedProperty.getGangSize()+"");
    	}
    	catch(Exception ex){}
    }
    
    /**
     * Shows a spinner the user cannot dismiss; only onOffersAvailed closes it through ad, so every
     * path that calls this has to end with refreshTask being posted.
     */
    private void showProgress(String message)
    {
		try
		{
			ad = new ProgressDialog(context);
	    	ad.setMessage(message);
	    	ad.setIndeterminate(true);
	    	ad.setCancelable(false);
	    	ad.show();
    	}
    	catch(Exception ex){
    	}
    }
    
    

    	/**
    	 * Gang renaming goes through GangNameDialog with the current name; the hosting Activity
    	 * receives the result under request code 1701.
    	 */
    	private void openGangNameDialog(){
    		try{
    			Intent myIntent = new Intent(context, GangNameDialog.class); 
    			myIntent.putExtra("oldName", GameState.selectedProperty.getName());
    			((Activity)context).startActivityForResult(myIntent, 1701);
    		}
    		catch(Exception ex){}
    	}
    		/**
    		 * The friend code change works the same way, with request code 1702.
    		 */
    		private void openFriendCodeDialog(){
        		try{
        			Intent myIntent = new Intent(context, GangFriendCodeDialog.class); 
        			myIntent.putExtra("oldFriendCode", GameState.selectedProperty.getFriendCode());
        			((Activity)context).startActivityForResult(myIntent, 1702);
        		}
        		catch(Exception ex){}
        	}
    	
    	
    	/**
    	 * Opened by availOffer for offer id 1000.
    	 */
    	private void showStatusDialog(){
    		try{
    			ProfileTypeDialog myDialog = new ProfileTypeDialog(context, 1711);
				myDialog.show();
    		}
    		catch(Exception ex){
    		}
    	}
    	
        /**
         * Shows the progress dialog, then starts an ActionThread with this object, the offer and
         * offerType; unlike availOffer it sets neither the offer field nor rpCost.
         */
        public void startOfferAvailing(int offerType, Feature offer){
        	
                        try{
               				showProgress(context.getString(R.string.msg_availing_godfather_offers) + "...");
                        }
                        catch(Exception ex){}
               			try{
               				ActionThread uThread = new ActionThread(GodfatherOffers.this,offer, offerType);
               				uThread.start();
                        }
                        catch(Exception ex){}
                    
                
        }
        
   	 /**
   	  * Fullscreen translucent confirmation dialog. Its image is sized to 100 dp high by 280 dp
   	  * wide, Yes carries the offer as its tag and gets a ConfirmActionClickListener, and Cancel
   	  * gets a DismissClickListener. context must implement View.OnClickListener, or the cast
   	  * throws and the dialog is never shown.
   	  */
   	 public void showAvailConfirmation(final Feature offer){
	    	try{
	    		
	    		final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

	    		d.setContentView(R.layout.offer_avail_confirmation);
	    		d.setCancelable(true);

	    		((ImageView)d.findViewById(R.id.img_offer)).setImageDrawable(GameConstants.drawableBorder);
	    		((ImageView)d.findViewById(R.id.img_offer)).getLayoutParams().height = UiUtils.dpToPx(100, context);
	    		((ImageView)d.findViewById(R.id.img_offer)).getLayoutParams().width = UiUtils.dpToPx(280, context);
	    		
	    		((Button)d.findViewById(R.id.btnYes)).setOnClickListener((View.OnClickListener) (context));
	    		((Button)d.findViewById(R.id.btnYes)).setTag(offer);
	    		((Button)d.findViewById(R.id.btnYes)).setOnClickListener(new ConfirmActionClickListener(this,offer,d));
	    		((Button)d.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissClickListener(this,d));
		    		d.show();
	    	}
	    	catch(Exception ex){
	    	}
	    }
	    
        /**
         * Stores the offer id in rpCost for the success message, shows progress and starts an
         * AvailOfferThread, which sends count as the gender value and itemCount as the profile
         * option.
         */
        public void startAvailWithCount(final Feature offer, final int count, final int itemCount){
					try{
						rpCost = (int) offer.getId();
                    }
                    catch(Exception ex){}
                            try{
                				showProgress(context.getString(R.string.msg_availing_godfather_offers) + "...");
                            }
                            catch(Exception ex){}
                			try{
                				AvailOfferThread uThread = new AvailOfferThread(GodfatherOffers.this,offer, count, itemCount);
                				uThread.start();
                            }
                            catch(Exception ex){}
                        
                    
        }
        
        /**
         * Entry point for buying an offer. It records the offer, its id and the bundle flag,
         * blocks energy, health or stamina refills that are already full, checks respect points
         * against the cost times col, and then routes by id or offer type to a dialog, an activity
         * or the request thread.
         */
        public void availOffer(final Feature oly,final boolean isBundle,final int col){
        	try
        	{
        		boolean isDailySpinOffer = false;
 				bundleOffer = isBundle;
        		if(5 == oly.getOfferGroup())
 				{
 					isDailySpinOffer = true;
 				}       	
        		offer = oly;
        		int offerId = (int)oly.getId();
                rpCost = offerId;
                // In tutorial mode, offers 5 and 1000 log their tutorial step events before any
                // checks.
                if(GameConstants.tutorialMode){
					if(offerId==5){
						try{
							UiUtils.logEvent(AnalyticsEvents.step4FightResultEvent);
						}
						catch(Exception ex){}
					}
					else if(offerId==1000){
						try{
							UiUtils.logEvent(AnalyticsEvents.step6AttackEvent);
						}
						catch(Exception ex){}
					}
				}
        		int currentRP = GameState.selectedProperty.getRespectPoints();
                String msg="";
                // Daily spin offers skip the full-stat checks.
                if(!isDailySpinOffer){
                    switch(offerId){
                        case 4:
                            if(GameState.selectedProperty.getEnergy() == GameState.selectedProperty.getMaxEnergy())
                                msg = context.getString(R.string.msg_energy_maximum);
                        break;
                        case 5:
                            // In the tutorial, the full-health check is skipped, so health can
                            // be bought at maximum.
                            if(GameState.selectedProperty.getHealth() == GameState.selectedProperty.getMaxHealth() && !GameConstants.tutorialMode)
                                msg = context.getString(R.string.msg_health_maximum);
                        break;
                        case 6:
                            if(GameState.selectedProperty.getStamina() == GameState.selectedProperty.getMaxStamina())
                                msg = context.getString(R.string.msg_stamina_maximum);
                        break;		
                    }
        		}
                // Required points are the cost, multiplied by col when col is positive: cost 20
                // with col 3 needs 60, while col 0 needs 20.
                int reqdAmount = 0;
       		if(oly != null)
       		{
       			if(col >0)
       			{
               reqdAmount = (int) oly.getCost();
       				reqdAmount = reqdAmount*col;
       			}
       			else
       				reqdAmount = (int) oly.getCost();
           	}
                if(!msg.equals("")){
                    AlertDialog alert = new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.dialog_title))
                                        .setMessage(msg)
                                        .setPositiveButton(context.getString(R.string.txt_ok), null)
                                        .show();
                }
                else{
					// With zero points a message is set only when source is empty. With a source,
					// the else-if below is also skipped, so a zero balance goes on to the purchase
					// routing.
					if(currentRP == 0)
					{
						if(source==null || source.equals(""))
							msg = context.getString(R.string.msg_no_respectpoint);
						 
					}
					else if(currentRP < reqdAmount){
					    msg = context.getString(R.string.msg_insufficient_respectpoints);
					}
					
                    // Any balance message is shown as a toast, and the in-app products screen
                    // opens with inAppFrom set to "Godfather"; no request is sent.
                    if(!msg.equals("")){
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent newActivity = new Intent(context, InAppProducts.class);
						newActivity.putExtra("inAppFrom", "Godfather");
						context.startActivity(newActivity);
                    }
                    else{
						// Offers 9, 10, 173 and 1000 open their own screens instead of sending a
						// request here, and offer type 5 opens the stat reallocation dialog.
						if(offerId == 9){
	                    	openGangNameDialog();
	                    }
						else if(offerId == 10){
							startCreateArmy(reqdAmount);
						}
						else if(offerId == 173){
	                    	openFriendCodeDialog();
	                    }
						else
						{
                        if(rpCost == 1000){
                           showStatusDialog();
                        }
						else if(oly.getOfferType() == 5){
							showOfferDialog(oly);
						}
                        else{
                            // Argument order matters: isDailySpinOffer goes out as the request's
                            // bundle flag, this method's isBundle as the monetized flag, and col
                            // as the item count.
                            startOfferAvailThread(oly,isDailySpinOffer,null,isBundle, col);
                        }
						}
                    }
                }
    		}
    		catch(Exception ex)
    		{}
        }

	    /**
	     * Progress is shown before the thread starts, so it is already up when the thread posts
	     * refreshTask, which dismisses it.
	     */
	    public void startOfferAvailThread(final Feature offer,final boolean isDailySpinOffer, final String friendCode,final boolean monetized,final int col ) {
	      try{
				showProgress(context.getString(R.string.msg_availing_godfather_offers) + "...");
	       }
	       catch(Exception ex){}
	      		try {
	      			AvailOfferMonetizedThread uThread = new AvailOfferMonetizedThread(GodfatherOffers.this,offer,isDailySpinOffer,friendCode,monetized,col);
	          uThread.start();
	              } catch (Exception ex) {
	             
	              }
	                 
	  }
        
		/**
		 * Runs on a request thread. It posts the offer to availgfoffer.aspx, stores the parsed
		 * reply in this.res and, on "success", applies the reward and updates the gang name or
		 * friend code; a failure leaves this.res empty or holding the parser's text.
		 */
		public void requestOfferAvail(Feature offer, boolean isBundle,String friendCode, int gender,int profileOption,boolean monetized,int itemCount,int reallocateType){
		boolean itemAvail = false;
		this.res = "";
       // If a non-bundle offer's item lookup throws, no request is sent and res stays empty.
       // itemAvail tells the parser whether an item came with the offer.
       if(!isBundle)
       {
       	try
       	{
       		Item2 item = offer.getItem();
           	if(item != null)
           	{
           		itemAvail = true;
           	}		
       	}
       	catch(Exception ex){return;}
       }
               
            try{
                // Local reply text that shadows the field; it stays empty if postRequest throws a
                // GameException.
                String res = "";
                
                try
                {
                    HashMap<String,String> params = new HashMap<String,String>();
                    // Parameter rules: -1 for gender or profile option sends an empty string,
                    // itemCount of 0 or less leaves out itemcount, and reallocateType -1 leaves
                    // out ReallocateskillPointsType. For example, the monetized thread with col 2
                    // sends gender "", profileOption "", ismonetized and itemcount "2".
                    params.put("gangId", GameState.selectedProperty.getGangId()+"");
                    params.put("offerId", offer.getId()+"");
					// categoryId is "0" unless source is set.
					if(source==null ||source.equalsIgnoreCase(""))
					   params.put("categoryId","0");
					 else
					   params.put("categoryId",offer.getCategoryId()+"");
					if(friendCode!=null)
						params.put("friendCodeOrName", friendCode+"");
					 else
						 params.put("friendCodeOrName","");
					if(gender!=-1)
						params.put("gender", gender+"");
					 else
						 params.put("gender","");					
					if(profileOption!=-1)
						params.put("profileOption", profileOption+"");
					 else
						 params.put("profileOption","");
					params.put("ismonetized", monetized+"");
					if(itemCount>0)
						params.put("itemcount",""+itemCount);
					if(reallocateType!=-1)
						params.put("ReallocateskillPointsType",""+reallocateType);
                    res = 
                        RequestClient.postRequest("availgfoffer.aspx", params);
                }
                catch(GameException ge){}
                
                // Only a non-empty reply is parsed; a GameException from the parser leaves
                // this.res empty.
                if(!res.equals("")){
                    try{
						this.res = ResponseParser.parseOfferResponse(res,itemAvail);
                        if(this.res.equals("success")){
							// Rewards are applied here on the request thread, before refreshTask
							// is posted, so onOffersAvailed reads the updated property values.
							new RewardProcessor(context).processRewardWithSelection(offer,isBundle,itemCount);
							// The friendCode argument carries the new value: for offer 9 it
							// becomes the gang name, for offer 173 the friend code.
							if(friendCode!=null)
							{
								try
								{
									if((int)offer.getId() ==9)
										GameState.selectedProperty.setName(friendCode);	
									else
										if((int)offer.getId() ==173)
										GameState.selectedProperty.setFriendCode(friendCode);
								}
								catch(Exception ex){}
							}
		                 }
                    }
                    catch(GameException ge){}
                }
            }
            catch(Exception ex){}
        }

/**
 * Shows a non-cancelable daily spin result dialog. With more than one bundle item it shows the
 * offer name in capitals; with a single item of quantity above 0 it puts the count first, so
 * quantity 3 shows "3 " before the name. Close uses DismissAndRefreshClickListener.
 */
public void showDailySpinResult(String msg) {
	
	try{
		
		final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		int count =0;
		
		d.setContentView(R.layout.daily_spin_dialog_result);
		d.setCancelable(false);
		
		try{
			// count stays 0 if the offer has no bundle items.
			count = ((Feature)offer.getBundleItems().get(0)).getQuantity();
			
		}
		catch(Exception ex){}
		try{
			if(offer.getBundleItems().size()>1)
			{
				((TextView)d.findViewById(R.id.textCenter)).setText(offer.getName().toUpperCase());
				   
			}
			else
			{
				if(count >0)
					 ((TextView)d.findViewById(R.id.textCenter)).setText(count + " " +offer.getName().toUpperCase());
				else
					((TextView)d.findViewById(R.id.textCenter)).setText(offer.getName().toUpperCase());
				
			}
			
			((Button)d.findViewById(R.id.btnClose)).setOnClickListener(new DismissAndRefreshClickListener(this,d));
	    	}
	    	catch(Exception ex){
	    	
	    	}
		
		// The dialog is shown even if filling its text failed, because the inner try covers only
		// the text and button setup.
		d.show();
	}
	catch(Exception ex){
		
	}
	
}
}
