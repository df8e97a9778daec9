package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.playhaven.android.req.OpenRequest;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.BundleOfferManager;
import com.zenlenix.streetracing.lite5pp.GodfatherOffers;
import com.zenlenix.streetracing.lite5pp.R;
import com.unity3d.ads.android.UnityAds;

/**
 * Base screen that manages the offer banner, the offer refresh thread, analytics sessions and
 * back-key logging for the game screens.
 */
public class RPGParentActivity extends Activity implements View.OnClickListener
{
	/** When true, the offer thread is started on resume */
	boolean offerThreadEnabled = true;
	
	public  Handler offerHandler = new Handler();
	
	final Runnable offerTimerTask = new RPGParentActivityRefreshRunnable(this);
	
	 private boolean offerFetched;

	public final Runnable offerRefreshTask = new RPGParentActivityCheckRunnable(this);
	
	/**
	 * Thread which refreshes the offer banner while an offer is active.
	 */
	private Thread offerThread = null;
	
	final Handler handler = new Handler();
	
	final Runnable offerUpdateTask = new RPGParentActivityUpdateRunnable(this);
	
	/**
     * Starts fetching the bundle offer and remembers that it was requested.
     */
    private void startOfferSession()
    {
    	try
    	{
    	new BundleOfferManager(this).startFetchBundleOffer(false);
    	// Set only when the fetch call did not throw. stopOfferSession uses it once.
    	offerFetched = true;
    	}
    	catch (Exception e)
    	{
    	}
    }
    
    /**
     * Shows the base offer dialog when a power up offer is active and the dialog is not shown yet.
     */
    private void showTimedOfferDialog() {
      	try{
      	if(GameState.selectedPowerUp != null){
    		// resultShown is static, so at most one CountdownBundleDialog is shown across screens. It is
    		// reset on failure, on stop, on destroy and on a purchase result.
    		if (!CountdownBundleDialog.resultShown)
              	{
              	CountdownBundleDialog.resultShown = true;
              	CountdownBundleDialog trialDialog = new CountdownBundleDialog(this, null, 557, false);
              	trialDialog.show();
              	}
      		}
    	}
    catch(Exception e)
    {
    	CountdownBundleDialog.resultShown = false;
    }
   }
    
    /**
     * Refreshes the offer timer in the top banner, or hides the banner
     * when no offer time is left.
     */
    private void refreshOfferTimer()
    {
    	try
    	{
    	// The banner stays up while either offer has time left. For a power-up only its first
    	// offer counts, and an empty offer list throws, so nothing changes.
    	if((GameState.selectedBMOffer!= null && GameState.selectedBMOffer.getLastUpdate()>0)|| (GameState.selectedPowerUp != null && ((Feature) GameState.selectedPowerUp.getFeatures().get(0)).getRemainingTime()>0))
		{	
			// When both offers exist, the godfather offer's time is the one shown.
			if (GameState.selectedBMOffer!= null)
			{
				((TextView) findViewById(R.id.txtInappTimeBaseOffer)).setText(""+GameUtils.formatHmsCompact((int)GameState.selectedBMOffer.getLastUpdate()));
			}
			
			else if (GameState.selectedPowerUp != null)
			{
				((TextView) findViewById(R.id.txtInappTimeBaseOffer)).setText(""+GameUtils.formatHmsCompact((int)((Feature) GameState.selectedPowerUp.getFeatures().get(0)).getRemainingTime()));		
			}
			
			// Visibility is changed only when the banner is not already visible.
			if(((RelativeLayout) findViewById(R.id.rl_timebasedoffer)).getVisibility() != View.VISIBLE)
			{
				((RelativeLayout) findViewById(R.id.rl_timebasedoffer)).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			hideOfferBanner();
		}
    	}
    	catch (Exception e) {
    	}
	}
    
    /**
     * Runs the private startOfferSession for classes outside this one (a subclass's method of
     * the same name must not override it).
     */
    public final void beginOfferSession() {
    	startOfferSession();
    }

    /** Runs the private refreshOfferTimer for the offer update task. */
    final void refreshOfferBanner() {
    	refreshOfferTimer();
    }

    private void hideOfferBanner(){
    	((RelativeLayout) findViewById(R.id.rl_timebasedoffer)).setVisibility(View.INVISIBLE);
    	
    	stopOfferThread();
    	// Clearing both offers also keeps startOfferThread from starting the thread again.
    	GameState.selectedBMOffer = null;
    	GameState.selectedPowerUp = null;
    }
    
  
    
    /**
     * Sets up the offer timer with the number of seconds specified, when no
     * timer and no power up offer is active.
     * 
     * @param seconds Time in number of seconds for the offer timer.
     */
    public void setOfferTimer(int seconds) {
    	try
    	{
    	if (GameState.isPremium) {

    		if(GameState.selectedPowerUp == null){
    			// The timer starts only for premium players, with no power-up offer and no timer
    			// already running (seconds <= 0). The task is posted once here.
    			if(GameConstants.offerTimerSeconds <= 0){
    				GameConstants.offerTimerSeconds = seconds;

    				offerHandler.post(offerTimerTask);
    			}
    		}
    	}
    	}
    	catch (Exception e) {
    	}
    }
    
    /**
     * Handles the result returned by the time offer dialog.
     * Closes this screen unless it is the dashboard.
     * 
     * @param resultCode Result of the dialog
     * @param data Details returned by the dialog
     */
    public void handleOfferResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        	// 556 is the request code that onClick passes to TimeOfferDialog.
        	case 556 :
				if(!((this.getClass()).getName().equalsIgnoreCase(GameConstants.dashBoard.getClass().getName())))
				{
					finish();
				}
				break;
        	
		  }
    }
    
    public void onMessageReceived(String Message)
    {
    	
    }
    
    public void onOfferUpdate()
    {
    	
    }
    
    public void handleOfferPurchaseResult(int requestCode, int resultCode, Intent data){

        switch(requestCode) {
        
        	// 557 is the request code used for CountdownBundleDialog.
        	case 557 :

        		try
        		{
        			// The flag is cleared first, so the dialog can be shown again whatever the
        			// result.
        			CountdownBundleDialog.resultShown = false;
                     
                    if (resultCode == Activity.RESULT_OK) 
                    {
                        // The offer is taken only when the result is RESULT_OK and data is not
                        // null.
                        if (data != null) // Data will contain the details about the item purchased.
                        {
                        	GodfatherOffers offers = new GodfatherOffers(this);
                        	offers.availOffer((Feature) GameConstants.roleplayHelper.getFeatures().get(0), true, 0);
                        } 
                    } 
        	    }
        		catch (Exception e) {
				}
                 
                break;
        	}
    }

     public void onOfferHidden()
     {
     }
     
     public void onOfferDismissed() {
     }
     
 	public void onOfferTick(){
 	}
 	
 	public void onOfferClosed(){
 	}
     
    /**
	 * Hides the offer banner when no offer is active, otherwise sets it up and animates its timer badge.
	 */
 	public void setupOfferBanner()
 	{
 		try
 		{
 		
 			if(GameState.selectedBMOffer == null && GameState.selectedPowerUp == null)
 			{
 				((RelativeLayout) findViewById(R.id.rl_timebasedoffer)).setVisibility(View.INVISIBLE);
 			}
 			else
 			{
 				// The banner takes clicks only while an offer exists.
 				findViewById(R.id.rl_timebasedoffer).setOnClickListener(this);
 			
		 		//load the animation up down for the timer background
		 		Animation scapupdown = AnimationUtils.loadAnimation(this, R.anim.scapupdown);

		 		((RelativeLayout) findViewById(R.id.timerbg_badge)).startAnimation(scapupdown);			            	    
	 		}
 		}
 		catch (Exception e) {
		}
 		
 	}
 	
 	/**
 	 * Shows the base offer dialog once after the offer fetch was started.
 	 */
 	public void stopOfferSession(){
    	// The dialog is shown at most once for each startOfferSession.
    	if(offerFetched){
    		offerFetched = false;
    		
    		try{
    		showTimedOfferDialog();
    		}
    		catch (Exception e) {
    		}
    	}
    	
    }

 	public void onOfferReady()
 	{
 	}
 	
	/**
	 * Opens the matching offer dialog when the offer banner is clicked
	 * and logs clicks on the back button.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			if (v.getId() == R.id.rl_timebasedoffer)
			{
				
					// The godfather offer takes priority, and TimeOfferDialog.shown keeps a second
					// copy from opening.
					if(GameState.selectedBMOffer != null && !TimeOfferDialog.shown){
						TimeOfferDialog.shown = true;
						TimeOfferDialog timeOfferDialog = new TimeOfferDialog(this, 556);
						timeOfferDialog.show();
						 
					}
					else if(GameState.selectedPowerUp != null){
						if (!CountdownBundleDialog.resultShown)
		              	{
		              	CountdownBundleDialog.resultShown = true;
		              	CountdownBundleDialog trialDialog = new CountdownBundleDialog(this, null, 557, false);
		              	trialDialog.show();
		              	}
					}
				
			}
		}
		catch (Exception e) {
			
		}
		try
		{
	        
	        if (v.getId() == R.id.btnBack) {
	        UiUtils.logEvent(this.getClass().getSimpleName() + AnalyticsEvents.topBackEvent);
	        UiUtils.logEvent(AnalyticsEvents.backButtonEvent);
	        }
		}
		catch (Exception e) {
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setupOfferBanner();
        try{
        // Failures from this request are ignored so creating the screen goes on.
        new OpenRequest().send(this);
        }
        catch (Exception e) {
        }
    }
    


    @Override
  	protected void onDestroy() {
    	super.onDestroy();
    	stopOfferThread();
    	try{
          	CountdownBundleDialog.resultShown = false;
        		}
          catch(Exception e)
          {
         }
  	}

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	try
    	{
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        UiUtils.logEvent(this.getClass().getSimpleName() + ", " + AnalyticsEvents.backEvent);
	        UiUtils.logEvent(AnalyticsEvents.menuBackEvent);
	        }
    	}
    	catch (Exception e) {
		}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	try{
        	// The analytics session ends on every pause and starts again on every resume.
        	GameAnalytics.stopSession();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	stopOfferThread();
    	if(GameConstants.stateThree == GameConstants.stateOne)
    	{
    	Log.e("Constants.SCREEN_BUNDLE","onPause = " + GameConstants.offerTimerSeconds);
    	}
    }
    
    @Override
    public void onResume() {
    
    	if(GameConstants.stateThree == GameConstants.stateOne)
    	{
    	Log.e("Constants.SCREEN_BUNDLE","onResume = " + GameConstants.offerTimerSeconds);
    	}
    	super.onResume();
    	
    	try
    	{
    		GameAnalytics.startSession(this);
    	}
    	catch(Exception e)
    	{}
    	
    	// While returnToDashboard is set, every screen but the dashboard closes on resume. It
    	// returns before the offer thread or UnityAds are touched.
    	if(GameConstants.returnToDashboard)
    	{
    	    String name = this.getClass().getName();
    	    try {
				if(!(name.equalsIgnoreCase(GameConstants.dashBoard.getClass().getName())))
				{
					finish();
					return ;
				}
			} catch (Exception e) {
			}  
    	   	}

    	if(offerThreadEnabled)
    		startOfferThread();
    	
    	try{
    		// Gives UnityAds the activity now in front.
    		UnityAds.changeActivity(this);
    		}
      	catch(Exception e)
      	{
     }
    	
    	
    }

    @Override
	protected void onStart() {
		super.onStart();
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		try{
        	CountdownBundleDialog.resultShown = false;
        		}
          catch(Exception e)
          {
         }
	}
	
	
	public void onOfferRefresh(){
		
	}
	
	/** Starts the offer thread if an offer is active and the thread is stopped */
	public void startOfferThread(){
		try{
		// The thread starts only when some offer is active and no offer thread is running.
		if(!(GameState.selectedBMOffer == null && GameState.selectedPowerUp == null))
		{ 
			if(offerThread == null)
			{
				offerThread = new Thread(new RPGParentActivityTickRunnable(this));
				offerThread.start();
			}
		}
		}
		catch (Exception e) {
		}
	}
	
	/** Stops the offer refresh thread. */
	public void stopOfferThread(){
		try
		{
			if (offerThread != null) 
			{ 
				offerThread.interrupt();
				// The reference is dropped so startOfferThread can create a new thread later.
				offerThread = null;
			} 
		}
		catch (Exception e) {
		}
	}
}
