/*
 * Shows the player's stats and a list of server-provided offers, then opens a chosen offer's link
 * in a viewer. onCreate binds the layout and fonts, sends the player to StartGame if there is no
 * selected property, and otherwise starts a background poll thread, fills the stat panel and
 * starts OffersPollThread behind a progress dialog; fetchOffers and showOffers then load and
 * display the list. Clicking an offer goes through checkOffer, which records it and starts
 * OffersTimerThread before openOffer launches it. The pause, resume and stop callbacks use the
 * wasPaused and stopped flags to stop the poll thread and restart it, reload the stats, or go to
 * ReportErr.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.ReportData;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.OfferListView;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class Offers extends RPGParentActivity implements View.OnClickListener {
	
	/**
	 * Stays null until ResponseParser returns a list, so null means loading or parsing failed and
	 * an empty list means the server listed no offers.
	 */
	private List<ReportData> offers = null;	
	/**
	 * Set by checkOffer before the timer thread starts; openOffer uses its category string as the
	 * link to open.
	 */
	private ReportData selectedOffer;
	
	private Timer timer;
	private ProgressDialog progressDialog;
	private ProgressBar levelProgressBar;
	/**
	 * Set to true by checkOffer and read by openOffer; it is never reset to false here.
	 */
	private boolean offerReady = false;
	
	/**
	 * Set in onPause and cleared in onResume, so only a resume that follows a pause runs the
	 * launcher check and reload.
	 */
	boolean wasPaused = false;
	/**
	 * Set by onStop and by the back key; onRestart reloads the stats only while it is true, then
	 * clears it.
	 */
	boolean stopped = false;
	
	//TextViews showing the stat timers.
	private TextView cashTimeText;
	private TextView staminaTimeText;
	private TextView healthTimeText;
	private TextView energyTimeText;
	
	//offer polling variables.
	private Thread refreshThread = null;
	/**
	 * A Handler with no arguments binds to the looper of the thread that creates it, which is the
	 * main thread for an activity, so work posted to either handler may touch views.
	 */
	final Handler handler = new Handler();
	final Handler uiHandler = new Handler();
	
	boolean exiting = false;
	
	//Runnables for offers refresh 
	final Runnable offersTask = new OffersInitRunnable(this);
	
	
	final Runnable statsTask = new OffersLoadRunnable(this);
	
	final Runnable timesTask = new OffersRefreshRunnable(this);
	
	private void loadPlayerStats()
	{
		try
		{
			// With no selected property there is nothing to show, so the player is sent to
			// StartGame instead.
			if (GameState.selectedProperty == null){
				refreshOfferTimer();
			}
			else{
				String cash = "";
				
				cash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		    	
		    	((TextView)findViewById(R.id.txtCash)).setText(cash);
		    	((TextView)findViewById(R.id.txtLevel)).setText("0");
		    	((TextView)findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
		    	((TextView)findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
		    	((TextView)findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
		    	((TextView)findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
		    	((TextView)findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
		    	((TextView)findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
		    	((TextView)findViewById(R.id.txtGangSize)).setText(String.valueOf(GameState.selectedProperty.getGangSize() ));
		    	((TextView)findViewById(R.id.txtLevel)).setText(String.valueOf(GameState.selectedProperty.getLevel() ));

		    	// The bar's maximum is set before its progress so the progress is measured against
		    	// the current level's range, e.g. 40 of 100 experience fills 40%.
		    	levelProgressBar = (ProgressBar)findViewById(R.id.levelProgress);
		    	levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
		    	levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
		    	
		    	((TextView)findViewById(R.id.txtExpPoints))
		    	.setText("(" + GameState.selectedProperty.getExperience() + "/" +
		    			GameState.selectedProperty.getMaxExperience() +")" );

			}
		}
		catch (Exception e)
		{
			// Any failure, such as a missing view or a null value from the property, leaves the
			// panel partly filled and shows one alert.
			UiUtils.showAlert(Offers.this, getString(R.string.msg_load_failure));
		}//end catch
	}	
	
	final void	 updateTimeTexts(){
		try
		{

				// The four strings are read by index as cash, energy, health and stamina. An array
				// shorter than four throws, the exception is swallowed, and the texts already set
				// stay in place.
				String[] sArr = GameUtils.clampStatsNonNegative();

				cashTimeText.setText(sArr[0]);
				energyTimeText.setText(sArr[1]);
				healthTimeText.setText(sArr[2]);
				staminaTimeText.setText(sArr[3]);
		}
		catch (Exception e)
		{
		}
	}
	
	final void updateVitals(){
		try
		{
			// Indexes 0, 1 and 2 hold energy, health and stamina; the maximum values set by
			// loadPlayerStats are not changed here.
			int[] iArr = GameUtils.getStatLabels();
			
	    	((TextView)findViewById(R.id.txtCurrentEnergy)).setText(Integer.toString(iArr[0]));
	    	((TextView)findViewById(R.id.txtCurrentHealth)).setText(Integer.toString(iArr[1]));
	    	((TextView)findViewById(R.id.txtCurrentStamina)).setText(Integer.toString(iArr[2]));
		}
		catch (Exception e)
		{
			//ignore.
		}
	}
	
	final void fetchOffers(){
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phoneId", GameConstants.appPrefsKey);	
			params.put("applicationID", "67");
			
			// On a GameException the response stays empty, so the parse below is skipped and
			// offers keeps its old value, which is null on the first load.
			response = RequestClient.postRequest(getString(R.string.server_url) + "client/offers.aspx", "", params);
		}
		catch (GameException e){
			//offers stay null.
		}

		if (!response.equals("")){
			try {
				// A parse error leaves offers unchanged, and showOffers then reports a failed
				// load.
				offers = ResponseParser.parseOffers(response);
			}
			catch (GameException e){
				//do nothing...
			}
		}
		
	}
	
	final void showOffers(){
		String txtMessage = "";
		
		
		//dismiss progress dialog...
		try
		{
			// Dismissal can throw, for example once the window has gone, and that must not stop
			// the list from being shown.
			if (progressDialog != null) progressDialog.dismiss();
		}
		catch (Exception ex)
		{	
		}
		
		//populate list!
		if (offers == null)
		{
			txtMessage = getString(R.string.msg_load_offers_failed);
		}
		else if (offers.size() == 0)
		{
			txtMessage = getString(R.string.msg_no_offers_avail);
		}
		

		// An empty message means the list has at least one offer; the message and the list view
		// are never shown together.
		if (!txtMessage.equals(""))
		{
			((TextView)findViewById(R.id.txt_OffersResult)).setText(txtMessage);
			findViewById(R.id.txt_OffersResult).setVisibility(View.VISIBLE);
		}
		else{
			// The offer view is made with this activity, and the offer clicks handled in onClick
			// arrive with id 1400 and the offer on the view's tag.
			OfferListView offersView = new OfferListView(Offers.this, offers) ;

			((LinearLayout)findViewById(R.id.Offers_List)).addView(offersView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));	
		}
	}
	
	final void openOffer(){
		Intent browserIntent = null;
		
		//dismiss progress dialog.
		try
		{
			if (progressDialog != null) progressDialog.dismiss(); 
		}
		catch (Exception ex)
		{}
		
		
		// offerReady is only set by checkOffer, so this screen opens nothing unless an offer was
		// picked first.
		if (offerReady)
		{
			try{
				// The offer's category string is used as the URI to view. If parsing or launching
				// throws, an alert is shown and this screen stays open.
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedOffer.getCategory()));		    	
		    	startActivity(browserIntent);
		    	// The screen finishes only after startActivity returns, so a launch that throws
		    	// leaves the player here with the alert.
		    	finish();
			}
			catch (Exception ex)
			{
				new AlertDialog.Builder(Offers.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_avail_offer_failed))
					.setPositiveButton("OK", null)
					.show();
			}
		}
		else
		{
	    	new AlertDialog.Builder(Offers.this)
	    		.setTitle(getString(R.string.dialog_title))
	    		.setMessage(getString(R.string.msg_avail_offer_failed))
	    		.setPositiveButton("OK", null)
	    		.show();
		}
	}
	
	private void checkOffer(ReportData offer){
		offerReady = true;
		selectedOffer = offer;
		
		// The field is replaced by this new dialog, and openOffer dismisses it through the same
		// field.
		progressDialog = new ProgressDialog(Offers.this);
		progressDialog.setMessage(getString(R.string.msg_avail_offer) + "...");
	    progressDialog.setIndeterminate(true);
	    progressDialog.show();
	    	
 	    OffersTimerThread oTimerThread = new OffersTimerThread(this);
	    oTimerThread.start();      
	}
	
	public void startOfferSession(){
		//start seperate thread if there isn't one!
		if (this.refreshThread == null){
			// The runnable gets this activity. The thread is only created while the field is null,
			// so calls from onCreate and onResume start at most one.
			this.refreshThread = new Thread(new OffersPollRunnable(this));
			this.refreshThread.start();			
		}
	}
	
	
	public void showTimedOfferDialog(){
		//stop the refresh thread if it is running.
		if (this.refreshThread != null)
		{
			// Interrupting only asks the thread to stop; clearing the field lets the next
			// startOfferSession start a fresh thread.
			this.refreshThread.interrupt();
			this.refreshThread = null;
		}
	}
	
	private void refreshOfferTimer(){
	    startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.StartGame.class));
	    finish();
	    
	    // The dashboard is held in a static field of GameConstants and is closed too, so leaving
	    // this screen also removes that screen behind it.
	    GameConstants.dashBoard.finish();		
	}
	
	private void reportError(String installedApps){
    	Intent reportErr = new Intent(this, com.zenlenix.streetracing.activities.ReportErr.class);
    	// The launcher package found in onResume is passed under the key "packageName" for the
    	// error screen.
    	reportErr.putExtra("packageName", installedApps);
    	startActivity(reportErr);
    	finish();			
	}

	
	/**
	 * Needs the content view to be set first, because every lookup here and the progress drawable
	 * call use views from the layout.
	 */
	private void hideOfferBanner(){
		//set fonts...
		((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);		
		((TextView)findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.labelOffers)).setTypeface(Typefaces.bodyTypeface);		
		
		//set progress drawable.
		ProgressBar bar =  (ProgressBar)findViewById(R.id.levelProgress);
    	// The same drawable object from GameConstants is given to this bar.
    	Drawable barDrawable = GameConstants.drawableForeground;
    	
    	bar.setProgressDrawable(barDrawable);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  try
		  {
			// super.onCreate must come before setContentView, and the layout must be set before
			// any findViewById below.
			super.onCreate(savedInstanceState);
		    
			//show screen
			setContentView(LayoutProviderFactory.getInstance().getOffersLayout());

			//set background layout params...
		    (findViewById(R.id.BG_Screen_Offers)).setLayoutParams(UiUtils.cachedLayoutParams);
		    
		    hideOfferBanner();
		    //offers activity button clicks.
		    findViewById(R.id.btnBack).setOnClickListener(Offers.this);
		   
		    findViewById(R.id.txtCash).setOnClickListener(Offers.this);
		    findViewById(R.id.EnergyBox).setOnClickListener(Offers.this);
		    findViewById(R.id.StaminaBox).setOnClickListener(Offers.this);
		    findViewById(R.id.HealthBox).setOnClickListener(Offers.this);
		    findViewById(R.id.GangBox).setOnClickListener(Offers.this);
		    findViewById(R.id.ExperienceBox).setOnClickListener(Offers.this);
		    
		    //establish text holders.
		    cashTimeText = (TextView)findViewById(R.id.txtCashTime);
		    energyTimeText = (TextView)findViewById(R.id.txtEnergyTime);
		    healthTimeText = (TextView)findViewById(R.id.txtHealthTime);
		    staminaTimeText = (TextView)findViewById(R.id.txtStaminaTime);
		    
		    //load local player stats...
		    	if (GameState.selectedProperty == null){
		    		//kick to start page!
		    		refreshOfferTimer();
		    	}
		    	else {	     
		    		
		    	// The poll thread starts before the stats are filled; if loadPlayerStats throws,
		    	// its own alert is shown and the list load below still runs.
		    	this.startOfferSession();
			    this.loadPlayerStats();
			    
					//now, fetch offers from network!
					progressDialog = new ProgressDialog(Offers.this);
					progressDialog.setMessage(getString(R.string.msg_load_offers) + "...");
				    progressDialog.setIndeterminate(true);
				    progressDialog.show();
			
					// The progress dialog is shown before the thread starts so that it exists when
					// showOffers dismisses it.
					OffersPollThread thread = new OffersPollThread(this);
					thread.start();
		    	}
			
		}
		catch (Exception e)
		{
			// Any failure during setup is logged with the exception text and reported as a failed
			// offers load.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Offers: " + e.toString());
		    UiUtils.showAlert(Offers.this, getString(R.string.msg_load_offers_failed));
		}
	} //end of onCreate
	
	public void onClick(View v) {
		//handle clicks
		switch(v.getId()){
		// Each tile below opens its matching screen and finishes this one, so going back does not
		// return here.
		case R.id.btnBack:
			//back button clicked!
			
			Offers.this.finish();
			   
			break;
		case R.id.txtCash:
	    	startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.Bank.class));
	    	finish();			
			break;
		case R.id.EnergyBox:
	    	startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.GodfatherNew.class));
	    	finish();			
			break;
		case R.id.StaminaBox:
	    	startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.GodfatherNew.class));
	    	finish();			
			break;		
		case R.id.HealthBox:
	    	startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.Doctor.class));
	    	finish();			
			break;		
		case R.id.GangBox:
	    	startActivity(new Intent(Offers.this, com.zenlenix.streetracing.activities.Recruit.class));
	    	finish();			
			break;	
		case R.id.ExperienceBox:
			Intent intent = new Intent(Offers.this, com.zenlenix.streetracing.activities.GangInfoDialog.class); 
			intent.putExtra("gang", GameState.selectedProperty);
			// The gang data goes under the key "gang" with request code 1901, and this screen
			// finishes right after.
			startActivityForResult(intent, 1901);  
			finish();			
			break;
		// 1400 is the id given to offer views; their tag must hold a ReportData, or the cast
		// throws.
		case 1400:
			//some offer clicked!! The offer is stored on the view tag.
			this.checkOffer( (ReportData) v.getTag());
			break;
		default:
			break;
		} //end of switch
	} //end of OnClick

	
	@Override
    public void onDestroy() {
		// Views under the root are recycled before super.onDestroy while the layout can still be
		// reached.
		View someView = findViewById(R.id.Root_Offers);
		UiUtils.recycleView(someView);
		
		System.gc();
		
        super.onDestroy();
        
    }	

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	try{
	    		// If timer is null the call throws inside the try and is ignored, so the back
	    		// handling goes on.
	    		timer.cancel();
	    	}
	    	catch (Exception ex){
	    		//do nothing...
	    	}
	    	
	    	timer = null;
	    	// Marking the screen as stopped and exiting before finish lets the lifecycle callbacks
	    	// that follow see that the player left.
	    	stopped = true;
	    	exiting = true;	    	
	    	
	    	Offers.this.finish();
	    }
		
	    // The key event is still passed to the superclass, which may handle the back press too.
	    return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	public void onPause() {
		// Stops the poll thread on every pause so that it never runs while the screen is hidden;
		// onResume starts it again.
		this.showTimedOfferDialog();		
		
		wasPaused = true;
		super.onPause();
	}

	@Override
    public void onRestart() {
         // Trace: onStop sets stopped, the player comes back, onRestart reloads the stats and
         // clears the flag, and then onResume runs.
         if (this.stopped){         
        	 //reload player stats.
        	 this.loadPlayerStats();
        	 this.stopped = false;
         }
         
        super.onRestart();

    }
	
	@Override
	public void onResume() {
		if (this.wasPaused){
			// An empty or null result counts as the normal case: the session restarts and the
			// stats reload. Any package name sends the player to ReportErr and finishes this
			// screen.
			String installedApps = UiUtils.getLauncherPackage(Offers.this) ;
			
			if ((installedApps == null) || (installedApps.equals(""))){
			    this.startOfferSession();
			    this.loadPlayerStats();				
			}
			else{
				this.reportError(installedApps);
				this.stopped = false;
			}

			// Cleared on both branches, so a second resume without a pause skips the check.
			this.wasPaused = false;			
		}

		
		super.onResume();
	}
	
	@Override
    public void onStop() {
		// Set before super.onStop so that onRestart knows the stats may be out of date and must be
		// reloaded.
		this.stopped = true;

		super.onStop();
	}
}
