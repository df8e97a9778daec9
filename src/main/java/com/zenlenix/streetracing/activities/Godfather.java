/*
 * Activity screen that shows the selected property's cash, energy, health, stamina, gang size,
 * level and respect points, loads a named map of offers from the server, and lets the player spend
 * respect points on them. onCreate sends the player to StartGame when GameState.selectedProperty
 * is null; otherwise it fills the header, shows a progress dialog and starts a load thread.
 * fetchOffers fills godfatherOffers and showOffers renders the weapon card and any non-null
 * GameState offer lists. A click goes through handleOfferClick and validateOffer, which shows an
 * alert, opens a name or friend-code dialog, or starts a purchase thread. requestOffer,
 * changeGangName and changeFriendCode set the shared resultMessage, applyOfferEffect updates
 * GameState and lastOfferId on success, and showOfferResult reports the outcome from those two
 * fields.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Quest;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.OfferList;
import com.zenlenix.streetracing.UI.Views.PromoListView;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The activity is its own click listener, so attachClickListeners registers this one instance on
 * the header and weapon views and onClick dispatches on the view id.
 */
public class Godfather extends RPGParentActivity implements View.OnClickListener{

	/**
	 * One dialog field is shared by the load and purchase flows; each new request replaces it, and
	 * showOffers and showOfferResult dismiss whichever instance is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the outcome of the last server call: "success", a parsed server message, or empty when
	 * the request or parse failed. showOfferResult replaces an empty value with a generic failure
	 * text.
	 */
	private String resultMessage = "";
	/**
	 * hideOfferBanner writes these four labels from the string array returned by
	 * GameUtils.clampStatsNonNegative, in the order cash, energy, health, stamina.
	 */
	private TextView cashTimeView,energyTimeView,healthTimeView,staminaTimeView;
	/**
	 * applyOfferEffect sets this after a successful purchase so that showOfferResult can choose
	 * the matching success text; it stays 0 until the first success.
	 */
	private int lastOfferId = 0;
	/**
	 * Only used on the back key, where it is cancelled inside a try block so that a null timer is
	 * ignored.
	 */
	Timer countdownTimer;
	/**
	 * restoreWeaponImage sets this as the weapon background; while it is null, that call clears
	 * the background.
	 */
	Drawable weaponDrawable = null;
	/**
	 * Offers keyed by name, such as "weapon", "energy" or "changeGangName"; applyOfferEffect reads
	 * each cost from here. It is null before the first fetch and an empty map after a failed one,
	 * and in both cases onClick ignores clicks.
	 */
	private HashMap<String,Quest> godfatherOffers;
	private ProgressBar levelProgressBar;
	/**
	 * paused and stopped let onResume and onRestart skip the work onCreate already did, so the
	 * ticker and header refresh run again only after the screen was really paused or stopped.
	 */
	boolean paused = false, stopped = false , finishing = false;
	private boolean showRespectToast = false;
	/**
	 * At most one ticker thread exists at a time: startRefreshThread creates one only when this is
	 * null, and stopRefreshThread interrupts it and clears the field.
	 */
	private Thread refreshThread = null;
	final Handler uiHandler = new Handler();  // to update UI from background process/thread
	/**
	 * Like uiHandler, this is bound to the looper of the thread that constructs the activity,
	 * which is the main thread, so work posted to it may touch views.
	 */
	final Handler updateHandler = new Handler();
	/**
	 * Set from the "isFromPowerUpFeature" intent extra in showOffers; when true, the scroll view
	 * is moved to the promotions list.
	 */
	private boolean fromPowerUpFeature = false;
	 
	// Create runnable for posting
	final Runnable fetchTask = new GodfatherRefreshRunnable(this);
	/**
	 * Each runnable is built with this activity, so when it is posted it can reach the
	 * package-private methods below.
	 */
	final Runnable timerTask = new GodfatherLoadRunnable(this);
	final Runnable dialogTask = new GodfatherTickRunnable(this);
	final Runnable finishTask = new GodfatherResultRunnable(this);

	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup is in one try block, so a failure at any step, including a missing view, logs
		// the error and shows the load-failure alert instead of crashing.
		try{
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getGodfatherLayout());
			// Swaps in layout params cached in UiUtils for the screen background.
			findViewById(R.id.BG_Screen_Godfather).setLayoutParams(UiUtils.cachedLayoutParams);
			// Despite its name, this only applies typefaces and the progress drawable; it runs
			// before any text is bound.
			showTimedOfferDialog();
			
			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

			// These shared lists are cleared here, and showOffers builds a list section only for
			// those that are non-null by the time it runs.
			GameState.doctorOffers=null;
			GameState.storageList = null;
			GameState.loanOffers=null;
			GameState.hitlist=null;
			
			// Without a selected property there are no stats to show, so control passes to
			// StartGame and both this screen and the dashboard are finished.
			if(GameState.selectedProperty == null){
				startOfferSession();
			}
			else {
				// The header is filled and listeners attached first; the dialog is shown before
				// the load thread starts so that it is visible for the whole load.
				startRefreshThread();
				refreshOfferTimer();
				attachClickListeners();
				progressDialog=new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_godfather_offers) + "...");	
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				new GodfatherRefreshThread(this).start();
				// Publishes this activity in a static field, so other code can reach the live
				// screen through GameConstants.
				GameConstants.godfather = this;
				// Makes the first showOffers call show the respect-points toast once; showOffers
				// clears the flag right after.
				showRespectToast = true;
				// In marketState stateFive the buy button is hidden, though txtRewardPoints still
				// leads to InAppProducts when clicked.
				if(GameConstants.marketState == GameConstants.stateFive ) 
					findViewById(R.id.BuyRespectPoints).setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e){
			Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN Godfather: " + e.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_godfather_offers_failed) );
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	
	}
	

	@Override
	public void onRestart() {
		// Refreshes the header only when onStop ran, because stats in GameState may have changed
		// while the screen was hidden.
		if(stopped) {
			refreshOfferTimer();
            stopped = false;
		}
		super.onRestart();
	}
		
	@Override
	public void onPause()
    {
        // The ticker is stopped while the screen is not in front and restarted in onResume.
        stopRefreshThread();
        paused = true;
        super.onPause();
    }
	
	
	@Override
	public void onResume(){
		// The paused guard skips this block on the first onResume after onCreate, which has
		// already started the ticker. When UiUtils.getLauncherPackage returns a non-empty name,
		// the screen hands off to ReportErr with that name and finishes; otherwise the ticker and
		// header resume.
		if(paused) {
			String packageName = UiUtils.getLauncherPackage(this);
			if(packageName != null && !packageName.equals("")) {
				reportError(packageName);
				stopped = false;
			}else{
				startRefreshThread();
				refreshOfferTimer();
			}	    
		    paused = false;
		}
		super.onResume();
	}
	
	

	@Override
	public void onStop() {
		stopped = true;
		super.onStop();
	}
	
	

	@Override
	public void onDestroy(){
		// Views are recycled before super.onDestroy, while the view tree can still be found by id.
		UiUtils.recycleView(findViewById(R.id.Root_Godfather));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the countdown timer is cancelled and dropped and both stopped and finishing are
		// set before finish, so onRestart will not redraw this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				this.countdownTimer.cancel();
			}
			catch(Exception e){
			}
			this.countdownTimer = null;
			stopped = true;
			finishing = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		
		// The arrow is looked up inside the clicked view, so it is cleared only when it belongs to
		// that view.
		if(GameConstants.tutorialMode && GameConstants.tutorialArrowShown) {
			v.findViewById(R.id.ArrowGF).clearAnimation();
			v.findViewById(R.id.ArrowGF).setVisibility(View.GONE);
		}

		//Check for the case where the offers are not loaded
		if(godfatherOffers==null || godfatherOffers.size()==0)
			return;
		
		// Header and navigation views are matched by id; any other view, such as the weapon card
		// or an offer list entry, falls to the default branch.
		Intent intent = null;
		
		switch (v.getId()) {
			case R.id.txtRewardPoints:
			case R.id.BuyRespectPoints:
				intent = new Intent(this,InAppProducts.class);
				intent.putExtra("inAppFrom", "Godfather");
				startActivity(intent);
				break;
			// Each navigation case except txtRewardPoints and BuyRespectPoints finishes this
			// screen after starting the next one, so returning does not land here again.
			case R.id.txtCash:
				intent = new Intent(this,Bank.class);
	            startActivity(intent);
	            finish();
	            break;
	    	case R.id.btnBack:
	    		finish();
	    		break;
	    	case R.id.ExperienceBox:
	    		intent = new Intent(this, GangInfoDialog.class);
				intent.putExtra("gang", GameState.selectedProperty);
				
				startActivityForResult(intent, 1901);
				
	    		finish();
	    		break;
	        case R.id.HealthBox:
	    		intent = new Intent(this, Doctor.class);
	            startActivity(intent);
	            finish();
	            break;
	        case R.id.GangBox:
	    		intent = new Intent(this, Recruit.class);
	            startActivity(intent);
	            finish();
	            break;
	        // Offer views carry their offer as a view tag; handleOfferClick reads it, and any
	        // exception becomes a simple alert.
	        default:
	        	try{
	        		handleOfferClick(v);
	        	}catch(Exception e){
					new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage("Could not avail the offer")
					.setPositiveButton(getString(R.string.txt_ok), null)
					.show();
				}
	       }
	}
	

	/********************* Custom Functions Here ************************/

	
	
	public void startRefreshThread(){
		// Guarded by the null check, so repeated onResume calls do not start a second ticker.
		if(refreshThread == null) {
			refreshThread = new Thread(new GodfatherTickerTask(this));
			refreshThread.start();
		}
	}
	
	/**
	 * interrupt only signals the ticker task; clearing the field lets the next startRefreshThread
	 * create a fresh thread.
	 */
	public void stopRefreshThread(){
		if(refreshThread != null){
			refreshThread.interrupt();
			refreshThread = null;
		}
	}
	  
	//Apply the typefaces to the header and offer views
	private void showTimedOfferDialog(){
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
		
		((TextView)findViewById(R.id.labelGodfather)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		
		// The level bar uses the shared foreground drawable from GameConstants.
		ProgressBar progressBar = ((ProgressBar)findViewById(R.id.levelProgress));
		progressBar.setProgressDrawable(GameConstants.drawableForeground);
		
		
		((TextView)findViewById(R.id.txtRewardPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtWeaponPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.lblWeaponPoints)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtWeaponName)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtAttack)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtDefence)).setTypeface(Typefaces.bodyTypeface);

	} 
	
	/**
	 * Used when the session state is missing or a list view fails to build.
	 */
	private void startOfferSession() {

		// Ends both this screen and the activity stored in GameConstants.dashBoard once StartGame
		// has been started.
		Intent intent = new Intent(this,StartGame.class);
		
		startActivity(intent);
		finish();
		
		GameConstants.dashBoard.finish();
	}
	
	/**
	 * Passes the launcher package name on to ReportErr and closes this screen.
	 */
	private void reportError(String packageName) {
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Rebinds every header stat from GameState.selectedProperty; with no selected property it
	 * redirects like onCreate, and any exception shows the load-failure alert.
	 */
	private void refreshOfferTimer(){
		try{
			if(GameState.selectedProperty == null){
				startOfferSession();
			}
			else{
				// txtLevel is first set to "0" and then overwritten with getLevel a few lines
				// down, so the level value is what shows.
				String formattedCash=GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView)findViewById(R.id.txtCash)).setText(formattedCash);
				
				((TextView)findViewById(R.id.txtLevel)).setText("0");
				((TextView)findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
				((TextView)findViewById(R.id.txtMaxEnergy)).setText("/"+GameState.selectedProperty.getMaxEnergy());
				((TextView)findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
				((TextView)findViewById(R.id.txtMaxHealth)).setText("/"+GameState.selectedProperty.getMaxHealth());
				((TextView)findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
				((TextView)findViewById(R.id.txtMaxStamina)).setText("/"+GameState.selectedProperty.getMaxStamina());
				((TextView)findViewById(R.id.txtGangSize)).setText(String.valueOf(GameState.selectedProperty.getGangSize()));
				((TextView)findViewById(R.id.txtLevel)).setText(String.valueOf(GameState.selectedProperty.getLevel()));
				
				// Max is set before progress because ProgressBar clamps progress to the current
				// max. For example, with max 200 and experience 150 the bar is three quarters full
				// and the label reads "(150/200)".
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				((TextView)findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() +
						"/" + GameState.selectedProperty.getMaxExperience() +")") ;
			}
		}
		catch(Exception e){
			UiUtils.showAlert(this, getString(R.string.msg_load_failure) );
		}
	}
	
	//Update the cash and vitals timer labels
	final void hideOfferBanner() {
		// Any exception, such as an array shorter than four entries, stops at that label and
		// leaves the remaining labels unchanged.
		try{
						
			String[] times = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(times[0]);
			energyTimeView.setText(times[1]);
			healthTimeView.setText(times[2]);
			staminaTimeView.setText(times[3]);		
			
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Reads energy, health and stamina, in that order, from the int array returned by
	 * GameUtils.getStatLabels; failures are ignored, like in hideOfferBanner.
	 */
	final void updateVitals() {
		try{
			int[] vitals = GameUtils.getStatLabels();
			((TextView)findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(vitals[0]));
			((TextView)findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(vitals[1]));
			((TextView)findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(vitals[2]));
		}
		catch(Exception e){
		}
	}
	
	//Fetches the Godfather offers
	final void fetchOffers() {
		// responseMessage stays empty when postRequest throws a GameException, and the parse step
		// is then skipped.
		String responseMessage = "";
		try {
			HashMap<String,String> postValues=new HashMap<String,String>();
			postValues.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));
			
			responseMessage = RequestClient.postRequest("godfatherPage.aspx", postValues);
		} catch (GameException e) {
		}
		
		// The map is replaced with an empty one before parsing, so a failed fetch or parse leaves
		// no offers rather than the previous ones, and showOffers then shows the failure alert.
		godfatherOffers = new HashMap<String, Quest>();
		if(!responseMessage.equals("")) {
			try {
				godfatherOffers = ResponseParser.parseGodfatherOffers(responseMessage);
			} catch (GameException e) {
			}
		}
	}

	//Show the fetched Godfather offers
	final void showOffers() {
		
		// Dismissal is wrapped in a try because the dialog may no longer be attached to a window.
		try {
			if(progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		
		if(showRespectToast) {
			Toast.makeText(this, getString(R.string.msg_purchase_respect_points), Toast.LENGTH_LONG).show();
			showRespectToast = false;
		}
		refreshCashAndVitals();
		String weaponImage = "";
		// With no offers, the only action left is the alert, whose OK handler is
		// GodfatherExitListener.
		if(godfatherOffers==null || godfatherOffers.size()==0) {
			//Show Load failed message
			AlertDialog.Builder ab=new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(getString(R.string.msg_load_godfather_offers_failed))
			.setPositiveButton(getString(R.string.txt_ok), new GodfatherExitListener(this));
			ab.show();
		}
		else {
			
			// Respect Points
			((TextView)findViewById(R.id.txtRewardPoints)).setText(String.valueOf(GameState.selectedProperty.getRespectPoints()));
			
			// This assumes the map has a "weapon" entry whenever it is non-empty; its cost and
			// reward item fill the weapon card.
			Quest weapon = godfatherOffers.get("weapon");
			((TextView)findViewById(R.id.txtWeaponPoints)).setText(String.valueOf(weapon.getCost()));
			((TextView)findViewById(R.id.txtWeaponName)).setText(weapon.getRewardItem().getName());
			((TextView)findViewById(R.id.txtAttack)).setText(String.valueOf(weapon.getRewardItem().getAttack()));
			((TextView)findViewById(R.id.txtDefence)).setText(String.valueOf(weapon.getRewardItem().getDefense()));
		
			weaponImage = weapon.getRewardItem().getImageUrl();
			((ImageView)findViewById(R.id.imgWeapon)).setBackgroundResource(R.drawable.questions_mark_box);
			
			findViewById(R.id.WeaponStats).setVisibility(View.VISIBLE);
			// Tagging the card with the weapon Quest makes handleOfferClick use that quest's id as
			// the offer id.
			findViewById(R.id.WeaponStats).setTag(weapon);
			
			// Each section is added only when its GameState list is non-null; resource or class
			// lookup failures restart the session through StartGame.
			try{
				if(GameState.hitlist!=null) {
					// Hitlist Offers
					OfferList offersList = new OfferList(this, GameState.hitlist);
					((LinearLayout)findViewById(R.id.Godfather_List)).addView(offersList, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				
				if(GameState.doctorOffers!=null) {
					// Promotions
					PromoListView promoList = new PromoListView(this, GameState.doctorOffers, "Promotions");
					((LinearLayout)findViewById(R.id.Promotions_List)).addView(promoList, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				
				if(GameState.storageList!=null) {
					// Consumable Weapons
					PromoListView cwPromoList = new PromoListView(this, GameUtils.removeDuplicateProducts(GameState.storageList) , getString(R.string.heading_attacker_power_ups));
					((LinearLayout)findViewById(R.id.ConsumableWeapons_List)).addView(cwPromoList, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				
				if(GameState.loanOffers!=null) {
					// Black Market Offers
					try{
						PromoListView blkMrktOfrs = new PromoListView(this, GameState.loanOffers, getString(R.string.heading_black_market));
						((LinearLayout)findViewById(R.id.BlackMarketWeapons_List)).addView(blkMrktOfrs, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					}
					catch(Resources.NotFoundException e){
						startOfferSession();
						return;
					}
					catch(ClassNotFoundException e){
						startOfferSession();
						return;
					}
					catch(Exception e){
						Log.e("PromotionsView","CONSUMABLE_WEAPONS_GODFATHER");
						return;
					}
				}
				
			}catch(Resources.NotFoundException e){
				startOfferSession();
				return;
			}catch(ClassNotFoundException e){
				startOfferSession();
				return;
			}
			
			// The first-visit flag is saved to preferences before the notice opens and then read
			// back into UiUtils, so the notice is not repeated while that flag is set.
			if(!GameConstants.tutorialMode && !UiUtils.godfatherVisitShown) {
				SharedPrefs.setGfeat(this, "md_userdata", true);
				UiUtils.godfatherVisitShown = SharedPrefs.getGfeat(this, "md_userdata");
				Intent i = new Intent(this, CustomAlertDialog.class);
				i.putExtra("msg", getString(R.string.msg_gf_visit));
				i.putExtra("title", getString(R.string.msg_godfather_h));
				i.putExtra("isGodfather", true);
				startActivity(i);
			}
			
			/* Jump to Directly Promotional Items */
			
			Bundle bundle =this.getIntent().getExtras();
			// The extra only switches fromPowerUpFeature on when the key is present, so a missing
			// extra leaves the field as it was.
			if(bundle != null && bundle.containsKey("isFromPowerUpFeature"))
				this.fromPowerUpFeature=bundle.getBoolean("isFromPowerUpFeature");
			
			if(fromPowerUpFeature){
				 // getTop is read before the post, relative to the list's parent, and that value
				 // is handed to GodfatherScrollTask to scroll MainScroll.
				 int location = ((LinearLayout)findViewById(R.id.Promotions_List)).getTop();
				 ((ScrollView)findViewById(R.id.MainScroll)).post(new GodfatherScrollTask(this,location));
				
			}
			// Started last, after the views above exist, with the weapon's image URL.
			new GodfatherFetchThread(this,weaponImage).start();
		}
	}
	
	
	/**
	 * Unlike refreshOfferTimer, this has no null check or try block, so it needs
	 * GameState.selectedProperty to be set.
	 */
	private void refreshCashAndVitals(){
		//Get the latest Cash and Vitals info
		String formattedCash=GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		((TextView)findViewById(R.id.txtCash)).setText(formattedCash);
		((TextView)findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
		((TextView)findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
		((TextView)findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
	}
	
	//Set the image of the weapon
	final void restoreWeaponImage() {
		((ImageView)findViewById(R.id.imgWeapon)).setBackgroundDrawable(weaponDrawable);
	}
	
	//Attach Click Listeners
	final void attachClickListeners() {
		// In tutorial mode no listener is set here, so only views wired elsewhere can reach
		// onClick.
		if(!GameConstants.tutorialMode) {
			findViewById(R.id.WeaponStats).setOnClickListener(this);
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.BuyRespectPoints).setOnClickListener(this);
			findViewById(R.id.txtRewardPoints).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1234 in tutorial mode chains to Registration as 1235, and a result for 1235
		// closes this screen.
		if(requestCode == 1234 && GameConstants.tutorialMode) {
			startActivityForResult(new Intent(this, Registration.class), 1235);
		}
		
		if(requestCode == 1235) {
			finish();
		}
		
		// For the name dialog, action 2 returns without a request; otherwise the new name is
		// posted on GodfatherLoadThread while a progress dialog shows.
		if(requestCode == 1701){
			if (resultCode == RESULT_OK) {
				Bundle bundle=data.getExtras();
				int action= bundle.getInt("action");
				if(action == 2)
					return;
				
				String newName = bundle.getString("newName");
				
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_availing_godfather_offers) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				new GodfatherLoadThread(this, newName).start();
			}
		}
		
		// Same as 1701 but for the friend code: the new code is passed to GodfatherSyncThread.
		if(requestCode == 1702){
			if (resultCode == RESULT_OK) {
				Bundle bundle=data.getExtras();
				int action= bundle.getInt("action");
				if(action == 2)
					return;
				
				String newFCode = bundle.getString("newFCode");
				
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_availing_godfather_offers) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				new GodfatherSyncThread(this, newFCode).start();
			}
		}
		
		if(requestCode == 1801){
            // The item dialog flag is cleared for any result, and only RESULT_OK goes on to look
            // up the item.
            ItemDialog.dialogShowing = false;
            if (resultCode == RESULT_OK) {
                    Bundle bundle=data.getExtras();
                    int offerId = bundle.getInt("offerId");
                    ActivityRecord offerItem = null;
                    // Finds the first storage entry whose offer id matches; with no match, nothing
                    // further happens.
                    for(int index=0;index<GameState.storageList.size();index++) {
                            if(GameState.storageList.get(index).getOfferId() == offerId ) {
                            		offerItem= GameState.storageList.get(index);
                                    break;
                            }
                    }
                    if(offerItem != null) {
                    		// Goes through the same checks as a click, with no Quest, so the
                    		// required points come from the item's target.
                    		validateOffer(offerId,null,offerItem);
                    } 
            }
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void openFriendCodeDialog() {
		Intent intent = new Intent(this, GangFriendCodeDialog.class);
		intent.putExtra("oldFriendCode", GameState.selectedProperty.getFriendCode());
		// The result comes back as request 1702 in onActivityResult.
		startActivityForResult(intent, 1702);
	}
	
	private void openNameDialog(){
		Intent intent = new Intent(this, GangNameDialog.class);
		intent.putExtra("oldName", GameState.selectedProperty.getName());
		// The result comes back as request 1701 in onActivityResult.
		startActivityForResult(intent, 1701);
	}
	
	private void validateOffer(int offerId,Quest selectedOffer,ActivityRecord offerItem){
		//Check if respect points reached zero
		int respectPoints=GameState.selectedProperty.getRespectPoints(), reqd = 0;
		String resultMessage = "";
		
		if(selectedOffer != null) {
			reqd = selectedOffer.getCost();
		} else if (offerItem != null) {
			reqd = offerItem.getTarget();
		}
		
		//Check if the vitals(Energy,Health,Stamina are maximum), if yes, does not allow the transaction
		if(offerId==4 && GameState.selectedProperty.getEnergy()==GameState.selectedProperty.getMaxEnergy())
			resultMessage=getString(R.string.msg_energy_maximum);
		else if(offerId==5 && GameState.selectedProperty.getHealth()==GameState.selectedProperty.getMaxHealth()) {
			if(!GameConstants.tutorialMode)			
				resultMessage=getString(R.string.msg_health_maximum);
		}
		else if(offerId==6 && GameState.selectedProperty.getStamina()==GameState.selectedProperty.getMaxStamina())
			resultMessage=getString(R.string.msg_stamina_maximum);
			
		if(!resultMessage.equals("")) {
			AlertDialog.Builder ab=new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(resultMessage)
			.setPositiveButton(getString(R.string.txt_ok), null);
			ab.show();
		}
		else {
			
			// A player with 0 points always gets the buy prompt, even when reqd is 0. For example,
			// with 5 points and a cost of 8 the insufficient message is set and the buy prompt is
			// shown.
			if(respectPoints==0) {
				resultMessage=getString(R.string.msg_no_respectpoint);
			}
			else if(respectPoints < reqd) {
				resultMessage=getString(R.string.msg_insufficient_respectpoints);
			}
			
			// The outcome is judged by comparing against the two localized strings, so any other
			// value, including empty, counts as allowed.
			if(!resultMessage.equals(getString(R.string.msg_no_respectpoint))
					&& !resultMessage.equals(getString(R.string.msg_insufficient_respectpoints))) {
				// Offers 9 and 173 first collect input in a dialog, offer 10 goes to
				// purchaseOffer, and all others go straight to a purchase thread.
				if(offerId == 9){
					openNameDialog();
				} else if (offerId == 10) {
					purchaseOffer(reqd);
				} else if (offerId == 173) {
					openFriendCodeDialog();
				}else{
					startOfferThread(selectedOffer, offerId, offerItem);
				}
			}
			else {
				// Yes leads through GodfatherInAppListener and No through GodfatherNoOpListener.
				AlertDialog.Builder ab=new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(getString(R.string.msg_buy_respectpoints))
				.setPositiveButton(getString(R.string.txt_yes), new GodfatherInAppListener(this))
				.setNegativeButton(getString(R.string.txt_no), new GodfatherNoOpListener(this));
				
				ab.show();
			}
		}
	}	

	private void purchaseOffer(int respectPoints) {
		// No action is taken for this offer
	}

	/**
	 * Runs only after the server reported "success". Each branch subtracts that offer's cost from
	 * the local respect points; for example, 20 points and a weapon cost of 8 leave 12. Named
	 * offers read their cost from godfatherOffers, so the matching key has to be present.
	 */
	private void applyOfferEffect(int offerId, ActivityRecord offerItem ){
		
		if(offerId==1) {
			
			// The reward item from the fetched map is the same object that may be added to the
			// group list below.
			Item2 reward = godfatherOffers.get("weapon").getRewardItem();
			//Check if this Weapon is already in the User's Arsenal
			int index=-1;
			//Search in private arsenal
			List<Item2> arsenal=GameState.selectedProperty.getArsenal();
			// A match in the private arsenal gains one unit; the group list is still searched
			// afterwards, so both lists can change.
			if(arsenal!=null && arsenal.size()!=0) {
				//Search for this Weapon Index in private arsenal
				for(int i=0;i<arsenal.size();i++) {
					if(arsenal.get(i).getId()==reward.getId()) {
						//Match Found in private arsenal
						index=i;
						break;
					}
				}
				// Update the respective list to set the Item2 quantity
				if (index != -1) {
					arsenal.get(index).addQuantity(1);
				}
			}
			
			
			//Search in group arsenal
			index=-1;
			if(GameState.fightersByGang!=null) {
				// When fightersByGang exists, this assumes it has a "special" list.
				for(int i=0;i<GameState.fightersByGang.get("special").size();i++) {
					if(GameState.fightersByGang.get("special").get(i).getId()==reward.getId()) {
						//Match Found in group arsenal
						index=i;
						break;
					}
				}
			}
			
			if(index!=-1) {
				//Group arsenal found, update its Item2 count
				GameState.fightersByGang.get("special").get(index).addQuantity(1);
				
			}
			else {
				// With no group entry, the reward is added with a quantity of 1, and the map is
				// created on first use.
				reward.setQuantity(1);
				
				if(GameState.fightersByGang==null){
					List<Item2> temp=new ArrayList<Item2>();
					temp.add(reward);
					GameState.fightersByGang=new HashMap<String,List<Item2>>();
					GameState.fightersByGang.put("special",temp);
				}
				else {
					GameState.fightersByGang.get("special").add(reward);
				}
				
			}
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("weapon").getCost());
		}
		else if(offerId==2) {
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("cash").getCost());
		}
		else if (offerId == 3) {
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints() - godfatherOffers.get("gangsters").getCost());
		}		
		else if (offerId == 4) {
			//Maximise the Energy
			GameState.selectedProperty.setEnergy(GameState.selectedProperty.getMaxEnergy());
			// Mirrors the refill in GameState.serverConfig, with its delta set to 0 and the
			// running flag set.
			GameState.serverConfig.setEnergy(GameState.selectedProperty.getMaxEnergy());
			GameState.serverConfig.setEnergyDelta(0);
			GameState.serverConfig.setRunning(true);
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("energy").getCost());
		}
		 
		else if (offerId == 5) {
			//Maximise the Health
			GameState.selectedProperty.setHealth(GameState.selectedProperty.getMaxHealth());
			// Health clears only the health delta in serverConfig; stamina below does not touch
			// serverConfig.
			GameState.serverConfig.setHealthDelta(0);
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("health").getCost());
		}
		else if (offerId == 6) {
			//Maximise the Stamina
			GameState.selectedProperty.setStamina(GameState.selectedProperty.getMaxStamina());
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("stamina").getCost());
		}
		else if (offerId == 7) { //CAMOUFLAGED
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("camouflage").getCost());
			
		}
		else if (offerId == 9) {
			//CHANGE GANG NAME
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("changeGangName").getCost());
		}
		else if (offerId == 10) {
			// No local change for this offer
		}
		else if (offerId == 173) {
			//CHANGE FRIEND CODE
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("changeFriendCode").getCost());
		}else if (offerId == 174) {
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("powerBoostAttackTwo").getCost());
		}else if (offerId == 175) {
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("powerBoostAttackFour").getCost());
		}else if (offerId == 176) {
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("powerBoostDefenceTwo").getCost());
		}else if (offerId == 177) {
			
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-godfatherOffers.get("powerBoostDefenceFour").getCost());
		}else{
		
			// Any other id needs a non-null offerItem; only categories 10, 11 and 12 are added to
			// the arsenal, but the target is charged for all of them.
			if(offerItem.getPenalty()==10 ||offerItem.getPenalty()==11 ||offerItem.getPenalty()==12){
				addPromotionalItem(offerId,offerItem);
			}
			//Charge the user's respect points
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()-offerItem.getTarget());
		}
		
		// Recorded after the state change, including for offer 10, so showOfferResult picks the
		// matching success text.
		this.lastOfferId = offerId;

		// The returned strings are not used here.
		GameUtils.clampStatsNonNegative();
	}
	
	
    private void startOfferThread(Quest selectedOffer, int offerId,
			ActivityRecord offerItem) {

		try{
			progressDialog=new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_availing_godfather_offers) + "...");
			// The dialog cannot be cancelled, so the player waits for the purchase thread; a
			// failure while showing it does not stop the thread from starting.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		catch(Exception e){
		}
		
		// The thread is built with the offer and the item as chosen in validateOffer; one of them
		// may be null.
		GodfatherUpdateThread gup = new GodfatherUpdateThread(this, selectedOffer, offerId, offerItem);
		gup.start();
			
	}
	
	//Handles the Godfather Offers
	private void handleOfferClick(View v) {
		
		try{
			Quest selectedOffer=null;
			ActivityRecord offerItem = null;
			int offerId = 0;
			
			// An ActivityRecord tag uses its start time, narrowed to int, as the offer id; a Quest
			// tag uses its id; any other tag leaves the id at 0 with both objects null.
			Object tag = v.getTag();

			if(tag instanceof ActivityRecord) {
				offerItem = (ActivityRecord) tag;
				offerId = (int)offerItem.getStartTime();
			} else if(tag instanceof Quest ) {
				selectedOffer = (Quest) tag;
				offerId = (int)selectedOffer.getId();
			}
			
			validateOffer(offerId,selectedOffer,offerItem);
		}catch(Exception e){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage("Could not avail the offer")
			.setPositiveButton(getString(R.string.txt_ok), null)
			.show();
		}

	}
	
	/**
	 * Posts the new friend code. The local code is changed and points are charged only on
	 * "success". On a failed request or parse, resultMessage stays empty.
	 */
	final void changeFriendCode(String gangFriendCode,int offerId) {
		resultMessage = "";
	
			String responseMessage = "";
			try {
				HashMap<String,String> postValues=new HashMap<String,String>();
				postValues.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));
				postValues.put("newfriendcode", gangFriendCode);
				// A GameException from the request leaves responseMessage empty, which skips
				// parsing and leaves resultMessage empty.
				responseMessage = RequestClient.postRequest("changeFriendcode.aspx",postValues);
			} catch (GameException e) {
			}
			
			if(!responseMessage.equals("")) {
				try {
					resultMessage = ResponseParser.parseChangeFriendCode(responseMessage);
				} catch (GameException e) {
				}
			}
			
			// On success, applyOfferEffect with id 173 charges the changeFriendCode cost and
			// records lastOfferId for showOfferResult.
			if(resultMessage.equals("success")) {
				//update friend code
				GameState.selectedProperty.setFriendCode(gangFriendCode);
				applyOfferEffect(offerId,null);
				
			}
			
		
	}
	
	final void changeGangName(String newName,int offerId) {
		resultMessage = "";
		
		String responseMessage = "";
		try {
			HashMap<String,String> postValues=new HashMap<String,String>();
			postValues.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));
			postValues.put("newName", newName);
			// Reads the cost from godfatherOffers, so a "changeGangName" entry has to be present
			// before the request can be built.
			postValues.put("respectPoints", String.valueOf(godfatherOffers.get("changeGangName").getCost()));
			responseMessage = RequestClient.postRequest("changeName.aspx",postValues);
		} catch (GameException e) {
		}
		
		if(!responseMessage.equals("")) {
			try {
				resultMessage = ResponseParser.parseChangeName(responseMessage);
			} catch (GameException e) {
			}
		}
		
		// Only a "success" result renames the property locally and charges the points through
		// applyOfferEffect.
		if(resultMessage.equals("success")) {
			//update gang name
			GameState.selectedProperty.setName(newName);
			
			applyOfferEffect(offerId,null);
			
		}
		
	
	}

	final void requestOffer(Quest selectedOffer, int offerId,
			ActivityRecord offerItem) {
		resultMessage = "";
		// Promotional items go to one endpoint with item id, type, offer id and points; named
		// offers go to another with just the offer id.
		if(offerItem != null) {
			
			String responseMessage = "";
			try {
				HashMap<String,String> postValues=new HashMap<String,String>();
				postValues.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));
				postValues.put("itemId", String.valueOf(offerItem.getStartTime()));
				postValues.put("type", String.valueOf(offerItem.getPenalty()));
				postValues.put("offerid", String.valueOf(offerItem.getOfferId())); 
				postValues.put("respectPoints", String.valueOf(offerItem.getTarget()));
				responseMessage = RequestClient.postRequest("availPromotionalItems.aspx",postValues);
			} catch (GameException e) {
			}
			
			if(!responseMessage.equals("")) {
				try {
					this.resultMessage =   ResponseParser.parseAvailOffer(responseMessage, 1);
					//update Item2 quantity in local model
					if(this.resultMessage.equals("success") && offerItem.getPenalty() == 4){
						if(offerItem.getAmount() == 0){
							GameUtils.updateItemQuantity(offerItem.getStartTime(), 1);
						}else
							GameUtils.updateItemQuantity(offerItem.getStartTime(), offerItem.getAmount());
					}					
					
					
				} catch (GameException e) {
				}
			}
			
			// On success the item path also charges the target through applyOfferEffect and may
			// add the item to the arsenal.
			if(resultMessage.equals("success")) {
				applyOfferEffect(offerId,offerItem);
				
			}
		}		
		else
		{	
			
			String responseMessage = "";
			try {
				HashMap<String,String> postValues=new HashMap<String,String>();
				postValues.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));
				postValues.put("offerId",String.valueOf(offerId));
				responseMessage = RequestClient.postRequest("availGodfatherOffer.aspx",postValues);
			} catch (GameException e) {
			}
			
			if(!responseMessage.equals("")) {
				try {
					this.resultMessage = ResponseParser.parseAvailOffer(responseMessage, 0);
					// For the energy offer, a stored GameState.lastSelectedIndex other than -1 is
					// written as the energy and reset to -1 right after parsing; on success,
					// applyOfferEffect then sets energy to its maximum.
					if (offerId == 4 && GameState.lastSelectedIndex != -1) {
						GameState.selectedProperty.setEnergy(GameState.lastSelectedIndex);
						GameState.lastSelectedIndex = -1;
					}
				} catch (GameException e) {
				}
			}
			
			if(resultMessage.equals("success")) {
				
				applyOfferEffect(offerId,offerItem);
			} 
		}
	}

	/**
	 * Builds an Item2 from the offer record and merges it into the arsenal lists.
	 */
	private void addPromotionalItem(int offerId, ActivityRecord offerItem) {
		Item2 item = new Item2();
		item.setId(offerItem.getStartTime());
		item.setName(offerItem.getTitle());
		item.setAttack(offerItem.getEnergy());
		item.setDefense(offerItem.getBonus());
		item.setCategory(offerItem.getPenalty());
		item.setQuantity(offerItem.getOwnedQuantity());
		// Quantity is set twice, so the amount is what remains.
		item.setQuantity(offerItem.getAmount());
		item.setImageUrl(offerItem.getKind());
		item.setRpPrice(offerItem.getTarget());
		
		// The group key follows the category: 10, 11, 12 and 16 each map to a list name, and any
		// other category leaves the key empty. For example, category 11 with amount 3 goes to
		// "consumableDefencers" with quantity 3.
		String group = "";
		if(item.getCategory() == 10 )
			group = "consumableAttackers";
		if(item.getCategory() == 11)
			group = "consumableDefencers";
		if(item.getCategory() == 12)
			group = "BlackMarketWeapons";
		if(item.getCategory() ==16)
			group = "mecrenaries";
				
		//Check if this Weapon is already in the User's Arsenal
		int index=-1;
		//Search in private arsenal
		List<Item2> arsenal=GameState.selectedProperty.getArsenal();
		// A private arsenal match gains the new quantity; the group list is then searched
		// separately.
		if(arsenal!=null && arsenal.size()!=0) {
			//Search for this Weapon Index in private arsenal
			for(int i=0;i<arsenal.size();i++) {
				if(arsenal.get(i).getId()==item.getId()) {
					//Match Found in private arsenal
					index=i;
					break;
				}
			}
			if(index != -1)
				arsenal.get(index).addQuantity(item.getQuantity()); //updating old quantity
		}
			
			
			//Search in group arsenal
			index=-1;
			if(GameState.fightersByGang!=null) {
				// When fightersByGang exists, this assumes it has a list for the group key.
				for(int i=0;i<GameState.fightersByGang.get(group).size();i++) {
					if(GameState.fightersByGang.get(group).get(i).getId()==item.getId()) {
						//Match Found in group arsenal
						index=i;
						break;
					}
				}
			}
			
			// The item is added only when it is not already in the group list; a group match
			// changes nothing, unlike the weapon path in applyOfferEffect.
			if(index==-1) {
				if(GameState.fightersByGang==null){
					List<Item2> temp=new ArrayList<Item2>();
					temp.add(item);
					GameState.fightersByGang=new HashMap<String,List<Item2>>();
					GameState.fightersByGang.put(group,temp);
				}
				else {
					GameState.fightersByGang.get(group).add(item);
				}
			}			
	}
	
	//Shows up the status of the offer result
	final void showOfferResult() {

		// Reads the resultMessage field set by the last request, together with lastOfferId from
		// applyOfferEffect.
		try {
			if(progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}	
				
		// Any value other than "success" is shown as is, except empty, which becomes the generic
		// failure text.
		if(!resultMessage.equals("success")) {
			if(resultMessage.equals(""))
				resultMessage=getString(R.string.msg_avail_gf_offer_fail);
				
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(resultMessage)
			.setPositiveButton(getString(R.string.txt_ok), null)
			.show();
		}
		else {
			// This local variable shadows the field, so the field keeps "success" while the
			// success text is built here.
			String resultMessage="";
			
			if(lastOfferId==1)
				resultMessage=getString(R.string.msg_avail_gf_offer_weapon_success);
			else if(lastOfferId==2) {
				
				String formattedCash=GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView)findViewById(R.id.txtCash)).setText(formattedCash);
				
				// Changes the shared GameTimers calendar in place, setting its minutes and seconds
				// to zero.
				Calendar today = GameTimers.calendar;
				today.set(Calendar.MINUTE,0);
				today.set(Calendar.SECOND,0);
				
				resultMessage=getString(R.string.msg_avail_gf_offer_cash_success);
			}
			else if(lastOfferId==3) {
				((TextView)findViewById(R.id.txtGangSize)).setText(String.valueOf(GameState.selectedProperty.getGangSize()));
				resultMessage=getString(R.string.msg_avail_gf_offer_newgangsters_success);
			}
			else if(lastOfferId==4) {
				((TextView)findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
				// A refill resets the matching timer to 0 seconds and clears a GameState flag;
				// energy, health and stamina each have their own timer and flag.
				GameTimers.energyTimer.setSeconds(0);
				GameState.isAdsEnabled = false;
				resultMessage=getString(R.string.msg_avail_gf_offer_energy_success);
			}
			else if(lastOfferId==5) {
				((TextView)findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
				GameTimers.healthTimer.setSeconds(0);
				GameState.isRewardsEnabled = false;
				resultMessage=getString(R.string.msg_avail_gf_offer_health_success);
			}
			else if(lastOfferId==6) {
				((TextView)findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
				GameTimers.staminaTimer.setSeconds(0);
				GameState.isInviteOpen = false;
				resultMessage=getString(R.string.msg_avail_gf_offer_stamina_success);
			}
			else if(lastOfferId==7)
				resultMessage=getString(R.string.msg_avail_gf_offer_camouflage_success);
			else if(lastOfferId==9)
				resultMessage=getString(R.string.msg_avail_gf_offer_changegangname_success);
			else if(lastOfferId==173)
				resultMessage=getString(R.string.msg_avail_gf_offer_changefriendcode_success);
			else if(lastOfferId==174)
				resultMessage=getString(R.string.msg_avail_gf_offer_powerboostattcktwo_success);
			else if(lastOfferId==175)
				resultMessage=getString(R.string.msg_avail_gf_offer_powerboostattackfour_success);
			else if(lastOfferId==176)
				resultMessage=getString(R.string.msg_avail_gf_offer_powerboostdefencetwo_success);
			else if(lastOfferId==177)
				resultMessage=getString(R.string.msg_avail_gf_offer_powerboostdefencefour_success);
			else
				resultMessage=getString(R.string.msg_avail_gf_promotionalItem_success);
			
			((TextView)findViewById(R.id.txtRewardPoints)).setText(String.valueOf(GameState.selectedProperty.getRespectPoints()));
						
			AlertDialog.Builder ab =new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(resultMessage)
			.setPositiveButton(getString(R.string.txt_ok), new GodfatherConfirmListener(this));
			
			// The success alert cannot be dismissed without OK, so GodfatherConfirmListener always
			// runs.
			ab.setCancelable(false);
			ab.show();
		}

	}
	
}
