/*
 * Screen that shows the selected player's stats header and, once a server page is fetched and
 * parsed, a feature gallery, a category list and a promo item list; it also routes results from
 * child activities and placement content into offer actions. onCreate builds the header and, when
 * GameState.selectedProperty exists, starts one ticker thread, wires header clicks, creates
 * offerController and calls loadOffers, which shows a progress dialog and starts a helper thread
 * built with this activity. Package-visible final methods such as fetchOfferPage,
 * showLoadedContent, updateTimerLabels and updateCurrentStats are not called inside this class.
 * offerMap gates every click in onClick, refreshThread holds at most one ticker, and
 * GameConstants.godfatherNew exposes this instance until onDestroy.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.PlayHavenView;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.PlayHavenConfig;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.CategoryList;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.UI.Views.FeatureGallery;
import com.zenlenix.streetracing.UI.Views.PromoItemList;
import com.zenlenix.streetracing.lite5pp.GodfatherOffers;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

/**
 * onClick handles header and offer clicks, onItemClick handles taps on the feature gallery, and
 * the PlacementListener callbacks react to placement content loading.
 */
public class GodfatherNew extends RPGParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlacementListener
{
	FeatureGallery infoView;
	/**
	 * Set only by fetchOfferPage from the parsed page; while it is null or empty, onClick returns
	 * before its switch, so header buttons and offers do nothing.
	 */
	LinkedHashMap<Integer, Category> offerMap;
	/**
	 * Holds the offer chosen before a child activity opens, so the 1701 and 1702 results in
	 * onActivityResult can apply the returned name or face code to it.
	 */
	Feature selectedOffer;
	public GodfatherOffers offerController;
	private ProgressDialog progressDialog;
	private TextView cashTimeText;
	private TextView energyTimeText;
	private TextView healthTimeText;
	private TextView staminaTimeText;
	private ProgressBar levelProgressBar;
	private Timer timer;
	/**
	 * Only one ticker at a time: startOfferSession creates a thread only while this is null, and
	 * showTimedOfferDialog interrupts it and sets it back to null.
	 */
	private Thread refreshThread = null;
	final Handler mainHandler = new Handler();
	final Handler delayHandler = new Handler();
	/**
	 * Set in onPause and read once in onResume, so the launcher check and header refresh run only
	 * on a return from a pause, not on the first resume.
	 */
	private boolean wasPaused = false;
	/**
	 * Set in onStop and on back; onRestart refreshes the header only when it is set and then
	 * clears it.
	 */
	private boolean stopped = false;
	private boolean exiting = false;	
	String statusText = "";
	private int counter = 0;
	/**
	 * Category shown when the intent has no "categoryId" extra; it is passed to both CategoryList
	 * and PromoItemList.
	 */
	private int categoryId = 1;
	Placement placement = new Placement(PlayHavenConfig.placementName);
	final Runnable offersRunnable = new GodfatherNewLoadTask(this);
	/**
	 * Becomes true only after the promo list is added in showLoadedContent without an exception.
	 */
	boolean contentReady = false;
	final Runnable refreshRunnable = new GodfatherNewRefreshTask(this);
	Handler uiHandler = new Handler();
	/**
	 * Posted to uiHandler from contentLoaded; since that handler is created while the activity is
	 * constructed, the task runs on the main thread.
	 */
	final Runnable updateRunnable = new GodfatherNewSaveTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			contentReady = false;
			// Display the layout
			setContentView(LayoutProviderFactory.getInstance().getGodfatherNewLayout());
			super.onCreate(savedInstanceState);
			
			// Needs the layout above, because it caches the four time TextViews that
			// updateTimerLabels later writes into.
			refreshOfferTimer();

			Bundle extras = getIntent().getExtras();
			// Static back-reference to this screen; onDestroy sets it to null again.
			GameConstants.godfatherNew = this;
			setOfferTimer(11);
			if (extras != null)
			{
				if(extras.containsKey("categoryId"))
				{
					categoryId = extras.getInt("categoryId");
				}
			}
			// Without a selected player nothing on this screen can be filled, so the user is sent
			// to StartGame and this activity finishes.
			if(GameState.selectedProperty == null)
			{
				goToStartGame();
			}
			else
			{
				// The order matters: the ticker starts, the header is filled, clicks are wired,
				// and offerController is created before loadOffers, so result and click handlers
				// find a controller. Any exception here is swallowed and can leave the screen
				// partly built.
				startOfferSession();
				hideOfferBanner();
				
				onOfferUpdate();
				offerController = new GodfatherOffers(this);
				loadOffers();				
			}
		}
		catch (Exception ex)
		{
		}
	}	
	
	@Override
	public void onDestroy() {
		
		// Clearing the static reference first stops other code reaching a destroyed activity; the
		// root view tree is then recycled before the parent teardown.
		GameConstants.godfatherNew = null;
		System.gc();
		View mainView = GodfatherNew.this.findViewById(R.id.Root_Godfather);		
		UiUtils.recycleView(mainView);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Only applies typefaces and the level progress drawable, then caches the cash, energy, health
	 * and stamina time labels; it sets no text.
	 */
	private void refreshOfferTimer()
	{ 	
		// Text Cash, Exp:
		((TextView) findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelGodfather)).setTypeface(Typefaces.bodyTypeface);
		
		// ProgressBar
		((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
		((TextView)findViewById(R.id.rp_value)).setTypeface(Typefaces.bodyTypeface);
		
		// Quick Stats
		cashTimeText = (TextView) findViewById(R.id.txtCashTime);
		energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
		healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
		staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
	}

	private void loadOffers() {
				
		// This dialog stays up until showLoadedContent dismisses it.
		showProgress(getString(R.string.msg_load_godfather_offers) + "...");
		
		GodfatherNewStartThread launcher = new GodfatherNewStartThread(this);
		launcher.start();
	}
	
	/**
	 * Creates a fresh indeterminate dialog on each call and stores it in progressDialog.
	 */
	private void showProgress(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}	

	/**
	 * Opens ReportErr with the given package name and finishes this screen.
	 */
	private void reportError(String packageName) {
		Intent reportIntent = new Intent(this, ReportErr.class);
		reportIntent.putExtra("packageName", packageName);
		startActivity(reportIntent);
		finish();
	}

	/**
	 * Fills the header with cash, energy, health, stamina, gang size, level and experience from
	 * GameState.selectedProperty, or goes to StartGame if there is none. Any failure while filling
	 * shows an alert instead.
	 */
	private void hideOfferBanner()
	{
		if(GameState.selectedProperty == null)
		{
			goToStartGame();
		}
		else
		{
			try
			{
				String thisCashStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				// Text Cash, Exp:
				((TextView) findViewById(R.id.txtCash)).setText(thisCashStr);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy() + "");
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth() + "");
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina() + "");
				((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
				
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				
				// The max is set before the progress because setProgress clamps to the current
				// max: with an old max of 100, a new max of 200 and experience 150, this order
				// keeps 150 instead of clamping it to 100.
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());				
				((TextView) findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");
			}
			catch (Exception e)
			{
				UiUtils.showAlert(this,getString(R.string.msg_load_godfather_offers_failed));
			}
		}
	}
	
	/**
	 * Touches views, so it must run on the main thread. It dismisses the loading dialog, shows
	 * respect points and the body, then builds the gallery, the category panel at the small panel
	 * width and the promo panel at the large panel width. Each part has its own try, so one
	 * failing part does not stop the others.
	 */
	final void showLoadedContent()
	{
		try
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch(Exception e)
		{
			
		}
		((TextView)findViewById(R.id.rp_value)).setText(GameState.selectedProperty.getRespectPoints() + "");
		((LinearLayout)findViewById(R.id.Godfather_Body)).setVisibility(View.VISIBLE);
		try
		{
			// If this fails, infoView stays null, and onItemClick's catch absorbs the resulting
			// exception on a tap.
			infoView = new FeatureGallery(this);
			infoView.bind();
		}
		catch(Exception e)
		{
			
		}
		{
			try {
				// Never thrown; keeps the ClassNotFoundException handler reachable
				if(false) throw new ClassNotFoundException();
				((RelativeLayout)findViewById(R.id.Catagories)).setLayoutParams(new LinearLayout.LayoutParams(UiUtils.getSmallPanelWidth(), ViewGroup.LayoutParams.FILL_PARENT));
				CategoryList tmpCategoryList = new CategoryList(this,categoryId);
				RelativeLayout.LayoutParams tmpLayoutParams1 = new RelativeLayout.LayoutParams(UiUtils.getSmallPanelWidth(), ViewGroup.LayoutParams.FILL_PARENT);
				((LinearLayout)findViewById(R.id.categoriesList)).addView(tmpCategoryList,tmpLayoutParams1);			
				((LinearLayout)findViewById(R.id.categoriesList)).setGravity(Gravity.CENTER_HORIZONTAL);
			} catch (ClassNotFoundException e) {
				Log.e("ClassNotFoundException", "Catagories = " + e.getMessage());
			} catch(Resources.NotFoundException e){
				Log.e("NotFoundException", "Catagories = " + e.getMessage());
			} catch(Exception e){
				Log.e("Exception", "Catagories = " + e.getMessage());
			}
			try {
				// Never thrown; keeps the ClassNotFoundException handler reachable
				if(false) throw new ClassNotFoundException();
				((LinearLayout)findViewById(R.id.Offers)).setLayoutParams(new LinearLayout.LayoutParams(UiUtils.getLargePanelWidth(), ViewGroup.LayoutParams.FILL_PARENT));
				PromoItemList tmpPromoItemList = new PromoItemList(this,categoryId);
				((LinearLayout)findViewById(R.id.OffersList)).addView(tmpPromoItemList, new LinearLayout.LayoutParams(UiUtils.getLargePanelWidth(),ViewGroup.LayoutParams.FILL_PARENT));
				// Only after the promo list is in place does the screen count as ready; the ticker
				// is then ensured and the header refreshed again.
				contentReady = true;
				startOfferSession();
				hideOfferBanner();
				} catch (ClassNotFoundException e) {
					Log.e("ClassNotFoundException", "Offers = " + e.getMessage());
				} catch(Resources.NotFoundException e){
					Log.e("NotFoundException", "Offers = " + e.getMessage());
				} catch(Exception e){
					Log.e("Exception", "Offers = " + e.getMessage());
				}
		}
	}
	
	/**
	 * Makes a blocking network call, so it has to run off the main thread; for that reason its
	 * error alert is posted back through mainHandler.
	 */
	final void fetchOfferPage()
	{		
		// Stays empty when the request throws, which skips parsing and leaves offerMap as it was.
		String responseText = "";
		
		// Make Server Call
		try
		{
			HashMap<String, String> gfPage = new HashMap<String, String>();
			gfPage.put("gangId", GameState.selectedProperty.getGangId() + "");
						
			// The request body is only the selected player's gangId.
			responseText = RequestClient.postRequest("getgfPage.aspx", gfPage);
		}
		catch (GameException gameEx)
		{
			Log.e("GameException", "Godfather page = " + gameEx.getMessage());
			mainHandler.post(new Runnable() {
				public void run() {
					// Skips the alert if the activity is already closing, because an alert cannot
					// be shown on a finishing activity.
					if (!isFinishing())
						UiUtils.showAlert(GodfatherNew.this, getString(R.string.msg_load_godfather_offers_failed));
				}
			});
		}

		// Parse Offers
		if(!responseText.equals(""))
		{
			try
			{
				// Never thrown; keeps the GameException handler reachable
				if(false) throw (GameException) null;
				// The parsed map is stored globally and in offerMap; a parse failure leaves both
				// unchanged.
				GameState.trainingsById = ResponseParser.parseGodfatherPage(responseText);
				offerMap = GameState.trainingsById;
				
			}
			catch(GameException e)
			{
				
			}
		}
	}
	
	private void goToStartGame()
	{
		// Besides this screen, the dashboard activity held in GameConstants is also finished; any
		// exception from that, such as it being null, is ignored.
		startActivity(new Intent(this, StartGame.class));
		finish();
		try {
			GameConstants.dashBoard.finish();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Expects at least four strings in the order cash, energy, health, stamina; a shorter array or
	 * missing cached views throw, and the exception is swallowed.
	 */
	final void updateTimerLabels()
	{
		try
		{			
			String[] statLabels = GameUtils.clampStatsNonNegative();
			
			cashTimeText.setText(statLabels[0]);
			energyTimeText.setText(statLabels[1]);
			healthTimeText.setText(statLabels[2]);
			staminaTimeText.setText(statLabels[3]);
		}
		catch (Exception e)
		{
		}
	}	

	final void updateCurrentStats()
	{
		try
		{
			// The first three values are written as current energy, health and stamina, in that
			// order.
			int[] statVals = GameUtils.getStatLabels();						
			
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(statVals[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(statVals[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(statVals[2] + "");			
		}
		catch (Exception e)
		{
		}
	}
	
	final void startStatsUpdate()
	{
		try
		{
			// Starts a GodfatherNewAdThread bound to this activity; a failure to start is ignored.
			GodfatherNewAdThread launcher = new GodfatherNewAdThread(this);
			launcher.start();
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	protected void onStart() {
		try
		{
			// The listener is set before preload so that contentLoaded can reach this activity
			// when the content arrives.
			placement.setListener(this);
			placement.preload(this);
		}
		catch(Exception e)
		{
			
		}
		super.onStart();
	}	
	
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1711 clears the ProfileTypeDialog flag whenever data is present; only on
		// RESULT_OK does it read gender and profile and start the offer with a new Feature whose
		// id is 1000.
		if ((requestCode == 1711) && (data != null)){
			int gender = 0;
			int profile = 0;			
			try
			{
				ProfileTypeDialog.isShowing = false;
				
				if (resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					
					gender = extras.getInt("genderValue");
					profile = extras.getInt("profileValue");
					
					selectedOffer = null;
	    			selectedOffer = new Feature();
	    			selectedOffer.setId(1000L);
	    			
					offerController.startAvailWithCount(selectedOffer, gender, profile);
				}
			}
			catch (Exception ex){
			}	
		}else if ((requestCode == 555) && (data != null)) {			
			if (resultCode == Activity.RESULT_OK)
			{									
				try{
					selectedOffer = GameState.selectedOffer;
					offerController.availOffer(selectedOffer, true, 0);		
				} catch(Exception e){}
			}
		}		
		// During the tutorial, request 1234 opens Registration with request 1235, whose result
		// finishes this screen in onActivityResult.
		if(requestCode == 1234 && GameConstants.tutorialMode) {
			Intent registration = new Intent(this, Registration.class);
			startActivityForResult(registration, 1235);
		}		
		super.handleOfferResult(requestCode, resultCode, data);		
	};
	
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
	    if((paramInt1 == 1234) && (GameConstants.tutorialMode)) {		    	
	    	Intent registration = new Intent(this, Registration.class);
			startActivityForResult(registration, 1235);
	    }
	    
	    // When Registration returns, this screen finishes no matter what the result is.
	    if(paramInt1 == 1235) {
	    	finish();
	    }
		
		if (paramInt1 == 1701)
		{
	        if (paramInt2 == Activity.RESULT_OK) {
				Bundle extras = paramIntent.getExtras();
	    		
	    		// An action value of 2 returns at once, so super.onActivityResult is not called
	    		// for that result.
	    		if(extras.getInt("action") == 2) {
	    			return;
	    		} else {
		    		String firstName = extras.getString("newName");
		    		// Uses the selectedOffer chosen before the child opened, together with the
		    		// returned name.
		    		offerController.startOfferAvailThread(selectedOffer, false, firstName, false, 0);
	    		}
	        }
		}
		else if (paramInt1 == 1702)
		{
			if (paramInt2 == Activity.RESULT_OK) {
				Bundle extras = paramIntent.getExtras();
				if(extras.getInt("action") == 2) {
					return;
				}
	    		String faceCode = extras.getString("newFCode");
	    		offerController.startOfferAvailThread(selectedOffer, false, faceCode, false, 0);
			}				
		}
		
		// Request 9898 carries placement dismissal data; any exception while it is handled is
		// ignored.
		if(paramInt1 == 9898)
		{
			try {
				handlePurchaseResult(paramIntent);
			} catch(Exception e){}		
		}
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
	}
	
	/**
	 * Acts only when the dismissal type is Purchase. The nested loops end only through the return
	 * when the iterator is exhausted or through an exception, which the outer catch absorbs.
	 * Outside the tutorial, each SKU containing "2co" in any case opens gangWarPageUrl, for
	 * example base?id=42&code=X for gang 42 and stripped code X, or just base?id=42 when the code
	 * is empty. Any other SKU is stored as the share message and purchase, and the activity
	 * finishes.
	 */
	private void handlePurchaseResult(Intent paramIntent) {
		try {
	        PlayHavenView.DismissType localDismissType = (PlayHavenView.DismissType)paramIntent.getSerializableExtra("dismissType");
	        if (localDismissType == PlayHavenView.DismissType.Purchase)
	        {
	          Bundle localBundle = paramIntent.getBundleExtra("data");
	          if (localBundle != null)
	          {
	            ArrayList<Purchase> localArrayList = localBundle.getParcelableArrayList("data.purchase");
	            Iterator<Purchase> localIterator = localArrayList.iterator();
	            while (true){
		              while (true)
		              {		                
		            	  if (!(localIterator.hasNext())) {
		            		  return;
		            	  }  
		            	  Purchase localPurchase = (Purchase)localIterator.next();			            	  
		            	  if(!GameConstants.tutorialMode && localPurchase != null) {
		            		  String strSKUTemp = "";
		            		  
		            		  strSKUTemp = localPurchase.getSKU();
		                                            
		                      if (strSKUTemp.toLowerCase().contains("2co".toLowerCase())){
		                    	  // When no page URL is known, the share message is cleared and
		                    	  // nothing opens.
		                    	  if(!GameState.gangWarPageUrl.equals("")) {								
									  String strCode=""; 
									  strCode = GameUtils.stripPrefix(strSKUTemp);									  
									  String strShareUrl = "";				    					
				    					if(strCode!=null && !strCode.equals("")) {
				    						strShareUrl = GameState.gangWarPageUrl + "?id="+GameState.selectedProperty.getGangId()+"&code=" + strCode;
				    					} else {
				    						strShareUrl = GameState.gangWarPageUrl + "?id="+GameState.selectedProperty.getGangId();
				    					}
									  Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strShareUrl));
					    	          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	          startActivity(intent);
		                    	  } else {
	                    			  GameConstants.shareMessage = "";
	                    		  }
		                    	  
		                      } else {
								  // Finishing here does not stop the loop, so any later purchases
								  // in the list are still processed.
								  GameConstants.shareMessage = strSKUTemp;
		                    	  GameConstants.playHavenPurchase = localPurchase;
		                    	  finish();
		                      }
		            	  }
		            	  
			              
			              // Runs for each purchase, including those skipped in the tutorial; a
			              // null purchase throws here, and the outer catch ends processing.
			              Log.d("PH-UPSight", "Purchase: (" + localPurchase.getSKU() + ") " + localPurchase.getTitle());
		              }
		              
		            }
		          }
		        }
		} catch (Exception e) {}
	}
	
	@Override
	public void onOfferUpdate()
	{
		// Header clicks are wired only outside the tutorial, so in tutorial mode those views do
		// not call onClick.
		if(!GameConstants.tutorialMode)
		{
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.BuyRPLayout).setOnClickListener(this);		
		}	
	}
	
	@Override
	public void onOfferHidden()
	{
		// Saves the user-data flag, then makes the overlay clickable so that onClick's tutorial
		// branch can stop these animations.
		SharedPrefs.setLikeDialogShown(this, "md_userdata", UiUtils.userDataFlag);
		GameConstants.overlayLayout.setOnClickListener(this);
		
		ImageView arrow = (ImageView)GameConstants.overlayLayout.findViewById(R.id.ArrowGF);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);	
		// The arrow shake lasts 10 seconds per cycle and repeats until onClick clears it.
		animation.setDuration(10000);
		animation.setRepeatCount(Animation.INFINITE);
		arrow.setVisibility(View.VISIBLE);
		arrow.setAlpha(GameConstants.arrowAlpha);
		arrow.startAnimation(animation);
		
		animation = AnimationUtils.loadAnimation(this, R.anim.scapupdown);	
		GameConstants.overlayLayout.startAnimation(animation);
	}
	
	public void startOfferSession()
	{
		// Not synchronized, so it relies on being called only from the main thread, as every
		// caller in this class is.
		if(refreshThread == null)
		{
			refreshThread = new Thread(new GodfatherNewTickerTask(this));
			refreshThread.start();
		}
	}
	
    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long l)
	{	
		try{
			// The adapter view's tag is expected to hold the feature list that matches the gallery
			// positions.
			List<Feature> tmpList = (List<Feature>)adapterView.getTag();
      	
	      	// Only a tap on the item already selected in the gallery opens the confirmation; a tap
	      	// on any other item does nothing here.
	      	if(index == infoView.selectedIndex)
	      	{
	      		GameConstants.drawableBorder = infoView.drawables.get(index);
	      		offerController.showAvailConfirmation(tmpList.get(index));
	      	}
		} catch(Exception e){
		}
	}
  
	public void showTimedOfferDialog()
	{
		// Despite its name, it only stops the ticker; interrupt merely signals the thread, which
		// must react to it itself.
		if(refreshThread != null)
		{
			refreshThread.interrupt();
			refreshThread = null;
		}
	}  
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// In the tutorial, back opens ExitDialog and is consumed. Otherwise the timer is
		// cancelled, the stopped and exiting flags are set, and the screen finishes before the key
		// is passed to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if(GameConstants.tutorialMode) {
					ExitDialog exit = new ExitDialog(this, 10);
					exit.show();
					return true;
				} else {
					timer.cancel();
				}				
				} catch (Exception e){}
			try {
				timer.cancel();
				} catch (Exception e){}
			timer = null;
			stopped = true;
			exiting = true;
			finish();
			}
		return super.onKeyDown(keyCode, event);
	}  

	@Override
	public void onPause()
	{	
		// The ticker stops before the pause; onResume restarts it through startOfferSession.
		showTimedOfferDialog(); 
		wasPaused = true;
		super.onPause();
	}
	
	@Override
	public void onRestart() { 
		// After a stop, the header is refreshed from the current stats before the parent restart
		// runs.
		if (stopped) {
			hideOfferBanner();
			stopped = false;
		}
		super.onRestart();
	} 	
	
	@Override
	public void onResume()
	{
		if(wasPaused)
		{
			// A non-empty launcher package sends the user to ReportErr, which also finishes this
			// screen; otherwise the ticker and header resume.
			String launcher = UiUtils.getLauncherPackage(this);
			if(launcher != null && !launcher.equals(""))
			{
				reportError(launcher);
				stopped = false;
			}
			else
			{
				startOfferSession();
				hideOfferBanner();
			}
			wasPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop()
	{
		// Marks the stop so that onRestart refreshes the header.
		stopped = true;
		super.onStop();
	}
	
	@Override
	public void onClick(View v)
	{
		// The parent handles the click first; then, in the tutorial with the arrow shown, the
		// arrow and overlay animations are cleared and the clicked view stops listening.
		super.onClick(v);
		if(GameConstants.tutorialMode && GameConstants.tutorialArrowShown) {
			v.findViewById(R.id.ArrowGF).clearAnimation();
			v.findViewById(R.id.ArrowGF).setVisibility(View.GONE);
			v.setOnClickListener(null);			
			v.findViewById(R.id.PromotionalItem).clearAnimation();
			GameConstants.overlayLayout.clearAnimation();
		}
		
		// Until the server page has been parsed, every button below is ignored, including back.
		if (offerMap == null || offerMap.size() == 0) {
			return;
		}
		
		switch(v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.txtCash:				
			startActivity(new Intent(this, Bank.class));
			finish();
			break;
		case R.id.ExperienceBox:
			Intent infoDialog = new Intent(this, GangInfoDialog.class);
			infoDialog.putExtra("gang", GameState.selectedProperty);
			// The gang info dialog is started for result, but this screen finishes right away.
			startActivityForResult(infoDialog, 1901);
			finish();
			break;
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
		case R.id.BuyRPLayout:
			Intent inAppProductsDialog = new Intent(this, InAppProducts.class);
			inAppProductsDialog.putExtra("inAppFrom", "GodfatherNew");
			startActivity(inAppProductsDialog);
			break;
		default:
			// Offer views carry their Feature as the tag; a missing tag does nothing, and a tag of
			// another type throws a ClassCastException that is swallowed.
			try {
				selectedOffer = (Feature)v.getTag();
				if(selectedOffer != null){
					offerController.availOffer(selectedOffer, false, 0);
				}
				} catch (Exception e){}
			break;
		}
	}

	@Override
	public void contentDismissed(Placement arg0, PlayHavenView.DismissType arg1, Bundle arg2) {
	}

	@Override
	public void contentFailed(Placement arg0, PlayHavenException arg1) {
	}

	@Override
	public void contentLoaded(Placement arg0) {
		try
		{
			if(!GameConstants.tutorialMode)
			{
				// Skipped in the tutorial; otherwise the save task runs on the main thread through
				// uiHandler.
				uiHandler.post(updateRunnable);
			}
		}
		catch(Exception e){}
	}
}
