/*
 * Runs the properties screen, where the player buys or sells levels of plots and syncs changed
 * stats to a server before leaving. onCreate fills the stat views and calls loadProperties, which
 * uses the cached plot list or fetches it on a background thread; showPropertiesList then adds a
 * PropertyListView. Tapping a plot goes through loadPropertyScreen and handlePropertyClick to an
 * ItemDialog or a production screen, and the dialog's result returns in handleOfferResult, then
 * validateTransaction, then startTransactionThread. executeTransaction and applyPropertyChange
 * change the shared static GameState and GameConstants data. Navigation buttons store a
 * pendingAction code and call syncStats, whose completion handler switches on that code.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.DevelopmentLevel;
import com.melviren.roleplayinggame.model.JobEvent;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.MessageDialog;
import com.zenlenix.streetracing.UI.Views.PropertyListView;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class Properties extends RPGParentActivity implements View.OnClickListener{

	/**
	 * Holds the result of loading the plot list: "success" from the cached path, or whatever
	 * status or exception message fetchPropertyInfo stored; showPropertiesList builds the list
	 * only for "success".
	 */
	private String loadStatus = "";
	/**
	 * Set to "success" by executeTransaction; updatePropertyViews shows the "unable" dialog for
	 * any other value.
	 */
	private String purchaseStatus = "";
	/**
	 * Last plot handled by a transaction; it is separate from GameState.selectedProperty, which
	 * holds the player's cash and other stats.
	 */
	Plot selectedProperty=null;
	/**
	 * Set in onPause so that onResume reruns its launcher check and refresh only after a real
	 * pause.
	 */
	boolean wasPaused=false;
	/**
	 * Set by onStop and the back key; onRestart refreshes the stat views once and clears it.
	 */
	boolean needsReload=false;
	boolean exiting=false;
	private boolean clickHandled=false;
	/**
	 * True from the start of validateTransaction until a rejection or the end of
	 * executeTransaction; onKeyDown swallows the back key while it is set.
	 */
	private boolean transactionInProgress=false;
	/**
	 * Static, so the re-entry guard in loadPropertyScreen is shared by every instance of this
	 * screen.
	 */
	private static boolean refreshing=false;
	
	/**
	 * True while the player has not finished the properties tutorial; it limits which buttons are
	 * bound and which plot can be tapped.
	 */
	private boolean tutorialActive=false;
	
	private ProgressBar levelProgressBar;
	
	/**
	 * Background thread started by startOfferSession and interrupted by showTimedOfferDialog; null
	 * means none is running.
	 */
	private Thread updateThread=null;
	
	
	/**
	 * Handlers built with no Looper argument bind to the thread that constructs the activity, so
	 * runnables posted to them run on the UI thread.
	 */
	final Handler mainHandler = new Handler();
	final Handler refreshHandler = new Handler();
	//TIME STAMPS
	private TextView cashTimeText;
	private TextView energyTimeText;
	private TextView healthTimeText;
	private TextView staminaTimeText;
	
	/**
	 * One shared reference for every loading dialog; each new dialog replaces it, and every
	 * dismiss is wrapped because the window may already be gone.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Created in showPropertiesList; onDestroy calls stopLoading on it when it exists.
	 */
	private PropertyListView propertyList=null;
	/**
	 * Time of the last accepted click, used for the one-second debounce in onClick.
	 */
	private long lastClickTime=0;
	/**
	 * Set to true by refreshOfferTimer when the checked package has a launcher activity;
	 * handlePropertyClick and hideOfferBanner read it.
	 */
	private boolean liteInstalled=false;
	final Handler clockHandler = new Handler();
	/**
	 * 1 for buy, any other value for sell; only used to pick the verb in the failure dialog.
	 */
	private int transactionType;
	
	/**
	 * Counts buy and sell results, including rejected ones; when it reaches
	 * GameState.lastSelectedWeaponsCount the screen syncs and closes.
	 */
	private int purchaseCount=0;
	/**
	 * Navigation code read by onSyncComplete: 1 Bank, 2 GodfatherNew, 3 Doctor, 4 Recruit, 5
	 * GangInfoDialog, 6 close; other values take the tutorial branch.
	 */
	private int pendingAction=0;
	/**
	 * True while uploadStats is sending, so syncStats does not start a second upload thread.
	 */
	private boolean syncing=false;
	private String syncResult="";
	/**
	 * Serial of the plot tapped during the tutorial, also used as a view id to turn that view's
	 * clicks off and back on.
	 */
	private long pendingViewId;
	
	private Timer timer;
	final Handler syncHandler = new Handler();
	
	final Handler tickHandler = new Handler();

	/**
	 * Each runnable is built once and holds a reference to this activity.
	 */
	final Runnable refreshRunnable = new PropertiesInitRunnable(this);
	
	final Runnable syncRunnable =new PropertiesShowListRunnable(this);
	
	final Runnable saveRunnable=new PropertiesDownloadPromptRunnable(this);
	
	final Runnable buyRunnable=new PropertiesMemoryWarningRunnable(this);	

	final Runnable sellRunnable=new PropertiesRefreshRunnable(this);

	final Runnable tickRunnable = new PropertiesSyncCompleteRunnable(this);
	
	
	/******************************************************************
	 * Description: Asks the player to download the game.
	 ******************************************************************/
	final void showDownloadPrompt() {		
		// Built on the activity context, so it must be shown from the UI thread while the activity
		// is alive.
		AlertDialog.Builder downloadAlert = new AlertDialog.Builder(this);
		downloadAlert.setTitle(this.getString(R.string.dialog_title));
		downloadAlert.setMessage(this.getString(R.string.msg_download_game));
		
		downloadAlert.setPositiveButton(this.getString(R.string.txt_download), new PropertiesActionClickListener(this));
		downloadAlert.setNegativeButton(this.getString(R.string.txt_cancel), new PropertiesNoopClickListener(this));
		
		downloadAlert.show();
	}
	
	
	
	/******************************************************************
	 * Description: Shows the insufficient memory warning.
	 ******************************************************************/
	final void showMemoryWarning() {		
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);    	
    	String lowMemWarning = this.getString(R.string.msg_insufficient_memory);
    	alert.setTitle(this.getString(R.string.dialog_title));
    	alert.setMessage(lowMemWarning);
    	// A null listener makes OK only close the dialog.
    	alert.setPositiveButton(this.getString(R.string.txt_ok), null);
		alert.show();
	}

	
	
	/******************************************************************
	 * Description: Starts syncing the stats when a sync is pending,
	 * 				otherwise continues with the pending action.
	 ******************************************************************/
	final void syncStats() {
		// executeTransaction sets serverConfig running after any buy or sell, so this branch means
		// there are unsent changes; with none, the pending action runs at once through
		// onSyncComplete.
		if(GameState.serverConfig.isRunning()) {			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getString(R.string.msg_syncing_stats)+ "...");
			progressDialog.setIndeterminate(true);
			// The user cannot cancel this dialog; it stays until onSyncComplete dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();						
			// A second tap during an upload shows another dialog but starts no second thread.
			if(!syncing) new PropertiesUploadStatsThread(this).start();			
		} else onSyncComplete();		
	}
	
	
	
	/******************************************************************
	 * Description: Runs the pending action after a sync.
	 ******************************************************************/
	final void onSyncComplete() {
		
		try {
			// dismiss can throw if the dialog's window was already detached, which is why it is
			// wrapped and ignored.
			if(progressDialog!=null) progressDialog.dismiss();
		} catch(Exception e) {			
		}
		// In debug mode uploadStats has already reset progress and gone to StartGame, so no
		// navigation happens here.
		if(GameState.isDebugMode) return;
		
		switch(pendingAction) {
		case 1:			
			startActivity(new Intent(this, Bank.class));
			finish();
			break;

		case 2:			
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;

		case 3: 			
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
			
		case 4: 			
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;

		case 5: 
			// Passes GameState.selectedProperty as the "gang" extra with request code 1901, then
			// closes this screen.
			Intent intent = new Intent(this, GangInfoDialog.class);
	        intent.putExtra("gang", GameState.selectedProperty);
	        this.startActivityForResult(intent, 1901);
	        finish();
			break;

		case 6: 			
			finish();
			break;

		default:
			
			// Default branch, reached by the save button: ends the tutorial by hiding the save
			// arrow, marking it done and rebinding, so bindButtons now attaches every button.
			if(this.tutorialActive) {
				try{
					findViewById(R.id.ArrowSave).clearAnimation();
					findViewById(R.id.ArrowSave).setVisibility(View.GONE);
					this.tutorialActive=false;
					
					GameState.selectedProperty.setPropertiesTutorialDone(true);
					
					bindButtons();
				}
				catch(Exception e)
				{					
				}
				
			}
			break;		
		}		
		// Runs after every branch, even those that just called finish, and shows a dialog only
		// when GameState.isRefreshing is set.
		showSyncFailDialog();
	}
	
	
	
	
	/******************************************************************
	 * Description: Offers a retry when the sync failed.
	 ******************************************************************/
	private void showSyncFailDialog() {				
		// The retry listener and the cancel listener are separate helper classes that receive this
		// activity.
		if(GameState.isRefreshing) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(this.getString(R.string.dialog_title));
			alert.setMessage(this.getString(R.string.msg_sync_fail));
			alert.setPositiveButton("Retry", new PropertiesSyncStatsClickListener(this));
			alert.setNegativeButton("Cancel", new PropertiesPurchaseClickListener(this));
			alert.show();	
		}			
	}
	
	
	
	/******************************************************************
	 * Description: Uploads the Player updated Stats to WEB Server.
	 * 				Also for Debugging Online mode, return to home screen
	 ******************************************************************/
	final synchronized void uploadStats() {
		// synchronized on the activity, so two upload threads cannot interleave their writes to
		// serverConfig.
		if(GameState.serverConfig.isRunning())
		{		
			syncing = true;
			// Copies the current player values into serverConfig through the setter pairings
			// shown, so the upload carries the latest stats.
			GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());	
			GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());	
			GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());	
			GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());	
			GameState.serverConfig.setBonus(GameState.selectedProperty.getIncome());	
			
			// On success serverConfig is replaced by a fresh PlayerProgress, dropping the job
			// events just sent.
			if(SyncManager.sync("gw_syncRequest.aspx", GameConstants.appPrefsKey)) {
				syncResult="success";
				Log.d("Status", syncResult);
				GameState.serverConfig = new PlayerProgress();
				try{
					// Turns clicks back on for the view the tutorial disabled; pendingViewId is a
					// plot serial cast to int, and any failure to find the view is ignored.
					findViewById((int) pendingViewId).setOnClickListener(this);
					findViewById((int)pendingViewId).setClickable(true);
				}
				catch(Exception e)
				{
					
				}
				
			}
			
			// Debug mode resets and saves progress, closes the dashboard, and restarts at
			// StartGame instead of staying on this screen.
			if(GameState.isDebugMode) {
				GameState.serverConfig = new PlayerProgress();
				UserDataStore.savePlayerProgress(this, GameState.serverConfig);
				
				GameConstants.dashBoard.finish();					
				GameConstants.dashBoard = null;
				
				this.startActivity(new Intent(this.getApplicationContext(), StartGame.class));
				this.finish();
			} 
			else
			{
				// syncing is cleared only on this path; the debug path closes the activity
				// instead.
				syncing=false;
			}
		}
	}
		
	
	
	/******************************************************************
	* Description: Calculates the property value based on its level.
	*
	* @param property  The property for which to calculate value
	* @param value   Amount to add to the level
	*
	* @return The calculated property value
	******************************************************************/
	private double calcPropertyValue(Plot property, int value) {
		Plot prop = property;
		
		// Value grows by 10% of base per level. Example: base 1000, level 2, buying 3 gives level
		// 5 and 1000 × 1.5 = 1500. Math.round returns a long, which widens back to double.
		int newLevel = prop.getLevel() + value;
		double calculatedValue = (prop.getValue() * (1 + (0.1 * newLevel)));
		
		return Math.round(calculatedValue);
	}

	
	
	
	/******************************************************************
	* Description: Opens the production screen or the item dialog
	* 				for the tapped property.
	******************************************************************/
	private void handlePropertyClick(View buttonView) {
		
		try {
			// Closes the dialog that loadPropertyScreen opened just before calling this method.
			if(progressDialog != null) progressDialog.dismiss();			
		} catch(Exception e) {			
		}		
		try {
			// newDrawable from the constant state gives a separate drawable for another screen to
			// use, not the instance shown in this list.
			GameConstants.drawableBackground = ((ImageView) buttonView.findViewById(R.id.imgproperty)).getDrawable().getConstantState().newDrawable();
		} catch(Exception e) {			
		}
		Plot property = null;
	
		// Stays -1 if reading the serial throws a NumberFormatException, so no plot matches below.
		long propertyId = -1;
		
		try {
			propertyId = ((Plot) buttonView.getTag()).getSerial();
		} catch (NumberFormatException e) {
		}
		
		// Linear search of the shared plot list by serial; the first match wins.
		if (GameState.blockedUsers != null) {
			for (int i = 0; i < GameState.blockedUsers.size(); i++) {
				if (GameState.blockedUsers.get(i).getSerial() == propertyId) {
					property = GameState.blockedUsers.get(i);
					break;
				}
			}
		}
		
		if(property != null) {
			
			// GameConstants.maxStamina counts committed transactions, incremented in
			// validateTransaction. Below the level cap the plot opens normally; at the cap
			// AddsDialog opens and the counter goes back to 0. If levelCap gave 5, the tap after
			// the fifth commit would open AddsDialog.
			if(GameConstants.maxStamina < GameUtils.levelCap(GameState.selectedProperty.getLevel())) {
				if (property.getDevelopment() == DevelopmentLevel.FACTORIES) {
					// Factories with income 4 first run the synchronous package check; with the
					// package found they open production, otherwise a background thread takes
					// over.
					if(property.getIncome()==4) {
						 refreshOfferTimer();
						if(liteInstalled) {
							Intent intent = new Intent(this, WeaponsProduce.class);
				            intent.putExtra("itemId", property.getSerial());
				            intent.putExtra("itemName",  property.getName());
				            intent.putExtra("factoryType", property.getIncome());
				            this.startActivityForResult(intent, 1902);
						} else {
							new PropertiesSaveThread(this).start();
						}
						
					} else {
						// Every other factory opens production directly; request code 1902 is
						// separate from the item dialog's 1901.
						Intent intent = new Intent(this, WeaponsProduce.class);
			            intent.putExtra("itemId", property.getSerial());
			            intent.putExtra("itemName",  property.getName());
			            intent.putExtra("factoryType", property.getIncome());
			            this.startActivityForResult(intent, 1902);
					}					
		        } else showItemDialog(property);
			}
			else
			{
				
				// Opened instead of the plot once the counter reaches the cap; the counter is
				// reset right after.
				Intent intent = new Intent(this, AddsDialog.class);				
		       
		        this.startActivity(intent);		        
		        GameConstants.maxStamina=0;
			}
		}		
	}
	
	
	private void showItemDialog(Plot property) {
		try {
			// Every value goes in as a string: typeId is 0 for UNDEVELOPED and 1 otherwise, and
			// isActive carries isMortgaged. Request code 1901 is what handleOfferResult accepts.
			HashMap<String, String> itemProperties = new HashMap<String, String>();
			itemProperties.put("itemId",  property.getSerial()+"");
			itemProperties.put("itemName", property.getName()+"");
			itemProperties.put("typeId", (property.getDevelopment() == DevelopmentLevel.UNDEVELOPED ? 0 : 1)+"");
			itemProperties.put("builtOn", property.getOwner()+"");
			itemProperties.put("upkeep", "");
			itemProperties.put("page", "properties");
			itemProperties.put("isActive", property.isMortgaged()+"");
			ItemDialog itemDialog = new ItemDialog(this, null, itemProperties, 1901, tutorialActive);
			itemDialog.show();
			
		} catch(Exception e) {
			// Errors are only printed, so a failed dialog leaves the screen unchanged.
			e.printStackTrace();
		}
	}

	
	
	
	
	private void applyPropertyChange(Plot property, int count, double calculatedValuess, int actionTypes) {
		Plot changedProperty = null;
		Plot replacedProperty=null;
		// One pass finds both the plot itself and the plot whose serial equals its getAcquiredAt
		// value. There is no break, so with repeated serials the last match wins.
		for(int i=0;i<GameState.blockedUsers.size();i++)
			{
				if(GameState.blockedUsers.get(i).getSerial()==property.getAcquiredAt())
				{
					replacedProperty=GameState.blockedUsers.get(i);
				}
				
				if(GameState.blockedUsers.get(i).getSerial()==property.getSerial())
				{
					changedProperty=GameState.blockedUsers.get(i);
				}
			}
		if(actionTypes==1) //buying
		{
			// A buy raises the level and stores the rounded value from calcPropertyValue as the
			// new rent.
			changedProperty.addLevel(count);
			changedProperty.setRent(calculatedValuess);
			// Buying levels of a property that was acquired from a parent removes the same number
			// of levels from the parent. The player is charged half the parent's value per level,
			// which the nested sell below refunds.
			if(replacedProperty!=null)
			{
				// The parent's rent uses the same formula as calcPropertyValue but is not rounded.
				replacedProperty.setLevel(replacedProperty.getLevel()-count);
				replacedProperty.setRent((replacedProperty.getValue()* (1 + (0.1 * replacedProperty.getLevel()))));
				GameState.selectedProperty.setCash(GameState.selectedProperty.getCash()-replacedProperty.getValue()*count/2.0);	
				GameState.serverConfig.setCash(GameState.serverConfig.getCash()-(replacedProperty.getValue()*count/2.0));	
				GameState.serverConfig.setExpenses(GameState.serverConfig.getExpenses()-(replacedProperty.getValue()*count/2.0));
				// updateUI is false, so the nested sell changes only money and records an event,
				// with no recursion back here. Example: parent value 200, count 3: the player is
				// charged 300 above, and the sell refunds round(600 / 2) = 300.
				executeTransaction(replacedProperty, count, 2, false);
			}
		} else { //selling
			// Selling drops the level and recomputes rent from it. Example: value 1000 at level 5,
			// selling 2, gives level 3 and rent 1300. The rounded value passed in is ignored on
			// this path.
			changedProperty.addLevel(count * -1);
			changedProperty.setRent((changedProperty.getValue()* (1 + (0.1 * changedProperty.getLevel()))));
		}
		
		// Kept so later UI updates know which plot changed.
		selectedProperty = changedProperty;
		GameUtils.clampStatsNonNegative();
	}
	

	/******************************************************************
	* Description: Ensures the initiated transaction is valid.
	*
	* @param property  Property the transaction pertains to
	* @param value 	Amount of transaction
	* @param actionType 	Transaction type. 1=purchase, 2=sell
	******************************************************************/
	private void validateTransaction(Plot property, int value, int actionType) {
		boolean commit = false;
		// Set first so the back key is blocked during the checks; every rejection path clears it
		// before showing its dialog.
		transactionInProgress = true;
		
		if(actionType == 1) 
		{			
			// Example: rent 1500 and count 2 cost 3000, so cash of 2500 is rejected.
			double cost = property.getRent() * value;
			
			if(GameState.selectedProperty.getCash() < cost) {
				transactionInProgress = false;
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(this.getString(R.string.dialog_title));
				alert.setMessage(this.getString(R.string.msg_insufficient_cash_prop));
				alert.setPositiveButton(this.getString(R.string.txt_ok), new PropertiesDismissClickListener(this));
				alert.show();
				return;
			}
			commit = true;
				// Zero means the plot has no parent; otherwise the parent must hold at least as
				// many levels as are being bought, because applyPropertyChange removes that many
				// from it. A parent that is not in the list is not checked.
				long parentId = property.getAcquiredAt();
				Plot parent = null;
			
				if(parentId != 0) {
					for (int i = 0; i < GameState.blockedUsers.size(); i++) {
						if (GameState.blockedUsers.get(i).getSerial() == parentId) {
							parent = GameState.blockedUsers.get(i);
							break;
						}
					}
				
					if(parent != null &&  parent.getLevel() < value) {
						transactionInProgress = false;
						
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setTitle(this.getString(R.string.dialog_title));
						alert.setMessage(this.getString(R.string.msg_no_required_prop, parent.getName()));
						alert.setPositiveButton(this.getString(R.string.txt_ok), new PropertiesCancelClickListener(this));
						alert.show();
						return;
					}									
				}
		} else if(actionType == 2) {			
			// Selling more levels than are owned is refused; at level 0 the player sees the "not
			// owned" message instead of the count.
			if(property.getLevel() < value) {
				transactionInProgress = false;
				
				String message;
				
				if(property.getLevel() == 0 ) {
					message = this.getString(R.string.msg_not_own_prop);
				} else {
					message = this.getString(R.string.msg_cant_sell_prop, property.getLevel(), property.getName());
				}
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(this.getString(R.string.dialog_title));
				alert.setMessage(message);
				alert.setPositiveButton(this.getString(R.string.txt_ok), new PropertiesRetryClickListener(this));
				alert.show();
				return;
			} else {				
				// Income after the sale, minus upkeep, must not go below zero. Example: income
				// 500, price 100 × 3 gives 200; with upkeep 250 that is -50, so the sale is
				// refused.
				if(GameState.selectedProperty.getIncome() - (property.getPrice() * value) - GameState.selectedProperty.getUpkeep()  < 0) {
					transactionInProgress = false;
					
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(this.getString(R.string.dialog_title));
					alert.setMessage(this.getString(R.string.msg_sell_prop_failed));
					alert.setPositiveButton(this.getString(R.string.txt_ok), new PropertiesIgnoreClickListener(this));
					alert.show();
					
					return;
				}
				commit = true;
			}
		} else {
			// Any other action type commits with no checks.
			commit = true;
		}
		
		if(commit) {
			// Feeds the counter that handlePropertyClick compares with the level cap.
			GameConstants.maxStamina++;
			startTransactionThread(property, value, actionType);			
		}
	}
	
	
	/******************************************************************
	 * Description: Applies a buy or sell to the player's stats and
	 * 				records it for the next sync.
	 ******************************************************************/
	 final void executeTransaction(Plot property,
	    int value, int actionType, boolean updateUI) {		 
	        double calculatedValue;
	        // Marks serverConfig as having unsent changes; syncStats checks this flag before
	        // uploading.
	        GameState.serverConfig.setRunning(true);
	        
	        JobEvent eventForSelectedProperty = new JobEvent();        
	        // The event's timestamp field carries the plot serial.
	        eventForSelectedProperty.setTimestamp(property.getSerial());
	        
	        // Buys are priced at rent per level; sells refund half of value per level.
	        double defaultValue = property.getRent();
	        double setValue = property.getValue() * value;
	        double purchaseValue=defaultValue*value;
	        
	        @SuppressWarnings("unused")
			double oldBalance = GameState.selectedProperty.getIncome();
	        double newBalance =0;
	        
	        // Income rises by price × count on a buy and falls by it on a sell. Example: price 50,
	        // count 2, income 400 gives 500 or 300.
	        if (actionType == 1) {
	        	 newBalance = GameState.selectedProperty.getIncome() + (property.getPrice() * value);
		        
	        }
	        else
	        {
	        	 newBalance = GameState.selectedProperty.getIncome() - (property.getPrice() * value);
	        }
	        	        

	        calculatedValue = calcPropertyValue(property, value);

	        if (actionType == 1) {
	            // The sign of jobId records the direction: the count on a buy, minus the count on
	            // a sell.
	            eventForSelectedProperty.setJobId(value);
	            eventForSelectedProperty.setCashDelta(defaultValue);
	            eventForSelectedProperty.setExperience(property.getLevel());
	            GameState.serverConfig.setCash(GameState.serverConfig.getCash()-purchaseValue);
	            GameState.serverConfig.setExpenses(GameState.serverConfig.getExpenses()-purchaseValue);
	            GameState.serverConfig.setBonus(newBalance);
	            GameState.serverConfig.addJobEvent(eventForSelectedProperty);
	            GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
	            GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
	            GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
	            GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());         

	        } else {
	            eventForSelectedProperty.setJobId((value) * -1);
	            eventForSelectedProperty.setCashDelta((property.getValue()/2.0));
	            eventForSelectedProperty.setExperience(property.getLevel());
	            // Cash gets the rounded refund but expenses get the exact half. Example: value
	            // 333, count 1: cash +167 (Math.round(166.5)), expenses +166.5.
	            GameState.serverConfig.setCash(GameState.serverConfig.getCash()+ Math.round((setValue/2)));
		        GameState.serverConfig.setExpenses(GameState.serverConfig.getExpenses()+(setValue/2));
		        GameState.serverConfig.setBonus(newBalance);
	            GameState.serverConfig.addJobEvent(eventForSelectedProperty);            
	            GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
	            GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
	            GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
	            GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());  
	    	   }
	        
	        
	        
	        // Applies the same cash change to the local player stats that serverConfig received
	        // above.
	        if (actionType == 1) {
	            GameState.selectedProperty.setCash(GameState.selectedProperty.getCash() - (purchaseValue));	         
	        } else {
	            GameState.selectedProperty.setCash(GameState.selectedProperty.getCash() + Math.round((setValue/2)));
	        }

	        GameState.selectedProperty.setIncome(newBalance);

	        // Read by updatePropertyViews to choose between updating the rows and showing an
	        // error.
	        purchaseStatus = "success";
	        GameConstants.statsChanged= true;
	        
	        // Only top-level transactions update the plot levels; the nested parent sell passes
	        // false.
	        if (updateUI) {
	            applyPropertyChange(property, value, calculatedValue, actionType);
	        }

	        // Cleared only after every stat change, so the back key stays blocked for the whole
	        // update.
	        transactionInProgress = false;
	    }
	

	
	
	
	/******************************************************************
	 * Description: Shows a message dialog that closes on confirm.
	 ******************************************************************/
	private void showMessage(String title, String message) {

		// The Intent only carries the extras bundle; MessageDialog gets request code 1991 and the
		// flag that closes it on confirm.
		Intent intent= new Intent();
		intent.putExtra("msg", message);
		intent.putExtra("title", title);
		intent.putExtra("showMessagAndClose", true);
		
		MessageDialog diag=new MessageDialog(this,1991,intent.getExtras());
    	diag.show();

	}
	
	
	
	/******************************************************************
	 * Description: Shows a loading dialog and handles an out of range
	 * 				purchase count in the background.
	 ******************************************************************/
	private void reloadWithCount(int count) {			    
		// handleOfferResult uses this for counts outside 0 to 100; no transaction happens, and the
		// thread receives the bad count.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		new PropertiesCallThread(this, count).start();
	}
	
	
	
	
	
	/******************************************************************
	 * Description: Shows a loading dialog and handles the tapped property.
	 ******************************************************************/
	private void loadPropertyScreen(View view) {	
		// handlePropertyClick dismisses this dialog as its first step.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.msg_load_properties)+ "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();	
		// The guard is true only while handlePropertyClick runs synchronously, so a nested call
		// during it is skipped.
		if(!refreshing) {
			refreshing=true;
			handlePropertyClick(view);	
			refreshing=false;
		}
	}

	
	
	
	/******************************************************************
	 * Description: Updates the screen after a transaction.
	 ******************************************************************/
	final void updatePropertyViews(Plot property) {
		// Ids 731, 732 and 733 show income, income minus upkeep, and upkeep; replace strips "$"
		// from the formatted currency.
		updateCashDisplay();
		try {
			String statStr = GameUtils.formatCurrency(GameState.selectedProperty.getIncome());
			((TextView) findViewById(731)).setText(statStr.replace("$",""));

			statStr = GameUtils.formatCurrency(GameState.selectedProperty.getIncome() - GameState.selectedProperty.getUpkeep());
			((TextView) findViewById(732)).setText(statStr.replace("$",""));

			statStr = GameUtils.formatCurrency(GameState.selectedProperty.getUpkeep());
			((TextView) findViewById(733)).setText(statStr.replace("$",""));
		} catch(Exception e) {			
		}
		
		if(purchaseStatus.equals("success")) 
		{			
			// After the first successful tutorial purchase, the screen binds the save button,
			// points the arrow at it, hides the buy arrow, marks the tutorial done and disables
			// the tapped plot.
			if(this.tutorialActive) {
				
				findViewById(R.id.btnSave).setOnClickListener(this);
				
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
				// A 10-second animation repeated forever keeps the arrow moving until
				// onSyncComplete clears it.
				anim.setDuration(10000);
				anim.setRepeatCount(Animation.INFINITE);
				
				ImageView arrow=(ImageView) findViewById(R.id.ArrowSave);
				arrow.setVisibility(View.VISIBLE);
				arrow.setAlpha(GameConstants.arrowAlpha);
				arrow.startAnimation(anim);
				
				findViewById(R.id.ArrowBuyProperty).clearAnimation();
				findViewById(R.id.ArrowBuyProperty).setVisibility(View.GONE);
				
				GameState.selectedProperty.setPropertiesTutorialDone(true);
				
				try {
					findViewById((int)pendingViewId).setOnClickListener(null);
					findViewById((int)pendingViewId).setClickable(false);
				}
				catch(Exception e)
				{
					
				}	
				
			}
			
			((TextView) findViewById((int) (500 + property.getSerial()))).setText("" + property.getLevel());			
			// Row views use ids built from the serial: 500 + serial for the level and 1500 +
			// serial for the price; serial 12 uses 512 and 1512.
			String cachStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
			((TextView) findViewById(R.id.txtCash)).setText(cachStr);
			
			String priceStr = GameUtils.formatCurrency(property.getRent());
			((TextView) findViewById((int) (1500 + property.getSerial()))).setText(priceStr.replace("$",""));
						
			Plot parent = null;
			
			// A buy also changed the parent's level and rent, so its row is refreshed too; its
			// price id, 500 + serial + 1000, is the same 1500 + serial.
			for(int i = 0; i < GameState.blockedUsers.size(); i++){
				if(GameState.blockedUsers.get(i).getSerial() == property.getAcquiredAt()) {
					parent = GameState.blockedUsers.get(i);
					break;
				}
			}
			
			if(parent != null) {								
				((TextView) findViewById((int) (500 + parent.getSerial()))).setText("" + parent.getLevel());
				priceStr = GameUtils.formatCurrency(parent.getRent());
				((TextView) findViewById((int) (500 + parent.getSerial() + 1000))).setText(priceStr.replace("$",""));
			}			
		} else {
			// The verb comes from transactionType, stored by startTransactionThread.
			String actionStr = transactionType == 1 ? this.getString(R.string.txt_buy) : this.getString(R.string.txt_sell);			
			String message = this.getString(R.string.msg_unable, actionStr);			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(this.getString(R.string.dialog_title));
			alert.setMessage(message);
			alert.setPositiveButton(this.getString(R.string.txt_ok), null);
			alert.show();
		}		
	}
			
	
	
	
	
	/******************************************************************
	 * Description: Runs the transaction on a background thread.
	 ******************************************************************/
	private void startTransactionThread(Plot property, int value, int actionType) {
		String actionLabel = actionType == 1 ? this.getString(R.string.txt_buying) : this.getString(R.string.txt_selling);
		// Stores the plot and type before the thread starts, so later UI updates can read them.
		selectedProperty = property;		
		transactionType = actionType;
		new PropertiesApplyUnitThread(this, property, value, actionType).start();
	}	
	
	
	
	/******************************************************************
	 * Description: Opens the error report screen for the given package.
	 ******************************************************************/
	private void reportError(String packageName) {
		// Called from onResume when a launcher package name comes back; this screen closes after
		// opening the report.
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}
	
	
	
	
	/******************************************************************
	 * Description: Reports an invalid purchase count to the server.
	 ******************************************************************/
	final void logInvalidPurchase(int count) {
		// postRequest returns the response text, so the call waits for the server; a GameException
		// is only printed.
		HashMap<String, String> postData = new HashMap<String, String>();
		
		try {
			postData.put("gangId", GameState.selectedProperty.getGangId()+"");
			postData.put("weaponCount", count+"");
			postData.put("page", "Property");
			RequestClient.postRequest("logInvalidPurchase.aspx", postData);
		}catch(GameException ge){
			ge.printStackTrace();
		}
	}
	
	
	
	
	/******************************************************************
	 * Description: Sets the click listeners; during the tutorial only
	 * 				the back button is active.
	 ******************************************************************/
	private void bindButtons() {
		// The back button is always bound; other buttons only outside the tutorial, and
		// onSyncComplete rebinds once the tutorial ends.
		findViewById(R.id.btnBack).setOnClickListener(this);
		if(!tutorialActive) {
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnSave).setOnClickListener(this);
		}
	}
	
	
	
	
	/******************************************************************
	* Description: Load the start game view
	******************************************************************/	
	private void returnToStartGame() {
		// Also closes the dashboard activity, if one is stored, so StartGame is not stacked over
		// it.
		this.startActivity(new Intent(this, StartGame.class));
		finish();
		if(GameConstants.dashBoard != null) 
		{					
			GameConstants.dashBoard.finish();					
		}
	}
	
	
	
	
	/******************************************************************
	 * Description: Applies the fonts to the stat views.
	 ******************************************************************/
	private void applyTypefaces() {		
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

		((TextView) findViewById(R.id.labelProperties)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		
		((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
		
				
	}	
	
	
	
	
	/******************************************************************
	 * Description: Fills the stat views from the player's data.
	 ******************************************************************/
	private void refreshStatsView() {
		try {
			// With no player stats the screen cannot be filled, so it goes back to StartGame.
			if(GameState.selectedProperty == null) {
				returnToStartGame();
			} else {		
				/*//-- CASH --//*/
				String statStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(statStr);
				
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				
				/*//-- ENERGY --//*/
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());

				/*//-- HEALTH --//*/
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());

				/*//-- STAMINA --//*/
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());

				//-- GANG SIZE AND LEVEL --
				((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
				
				//-- EXPERIENCE --
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
			
				// The bar shows experience within the level. Example: max 200 and experience 50
				// fill a quarter.
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");
			}
		} catch(Exception e) {
			// Any failure while filling the views shows one generic load-failure alert.
			UiUtils.showAlert(this, this.getString(R.string.msg_load_failure));
		}
	}
	

	/******************************************************************
	 * Description: Updates the time labels.
	 ******************************************************************/
	final void updateTimers() {
		try {
			// The four returned strings fill the cash, energy, health and stamina time labels in
			// that order; failures, such as labels not yet assigned, are ignored.
			String[] statStrs = GameUtils.clampStatsNonNegative();
			cashTimeText.setText(statStrs[0]);
			energyTimeText.setText(statStrs[1]);
			healthTimeText.setText(statStrs[2]);
			staminaTimeText.setText(statStrs[3]);
		} catch(Exception  e) {			
		}
	}
	
	

	
	/******************************************************************
	 * Description: Updates the energy, health and stamina values.
	 ******************************************************************/
	final void updateEnergyStats() {
		try {			
			// The returned ints are energy, health and stamina, in that order.
			int[] stats = GameUtils.getStatLabels();
					
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
						
		} catch(Exception e) {
		}
	}
	
	
	
		
	/******************************************************************
	 * Description: Loads the Players Owned Properties
	 * fetches them from the server if none are cached
	 ******************************************************************/
	private void loadProperties() {
		// A non-empty cached list becomes the shared GameState.blockedUsers and is shown at once;
		// null or empty triggers a server fetch.
		List<Plot> blocks = GameState.selectedProperty.getSpells();
		if(blocks != null && blocks.size() != 0) {
			GameState.blockedUsers = blocks;
			this.loadStatus = "success";
			showPropertiesList();
		} else {
			fetchPropertiesFromServer();
		}
	}
	
	
	
	
	
	/******************************************************************
	 * Description: Shows a loading dialog and loads the properties
	 * 				in the background.
	 ******************************************************************/
	private void fetchPropertiesFromServer() {
		// The fetch thread is handed this activity; showPropertiesList dismisses the dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.msg_load_properties)+ "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		new PropertiesFetchInfoThread(this).start();
	}
	
	
	
			
	/******************************************************************
	* Description: Get the property info from the remote server and
	* 				store the result status
	******************************************************************/
	final void fetchPropertyInfo() {
		// response starts empty, so if the request throws, parsing is skipped and loadStatus keeps
		// the exception message.
		String response = "";
		HashMap<String, String> postData = new HashMap<String, String>();
		
		try {
			postData.put("gangId", GameState.selectedProperty.getGangId()+"");
			postData.put("myStats", "1");
			response = RequestClient.postRequest("getPropertyInfo.aspx", postData);
		}catch(GameException ge){
			this.loadStatus = ge.getMessage();
		}
		
		if(!response.equals("")) {
			try {
				// loadStatus takes the status string returned by the parser.
				this.loadStatus = ResponseParser.parsePropertyInfo(response);
				this.loadStatus.equals("success");
			} catch(GameException ge) {
				this.loadStatus = ge.getMessage();
			}
		}
	}
	
	
	/******************************************************************
	* Description: Shows the properties list or feedback on load action.
	* 				Removes the load animation proxy.
	******************************************************************/
	final void showPropertiesList() {
		try {
			// Closes the loading dialog from either load path before anything else is shown.
			if(progressDialog!=null) progressDialog.dismiss();			
		} catch(Exception e) {			
		}	
		
		updateCashDisplay();				 
		if(this.loadStatus.equals("success")) {
			try {
				// The list fills the Properties_List container in both directions.
				propertyList = new PropertyListView(this);				
				((LinearLayout) findViewById(R.id.Properties_List)).addView(propertyList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				stopOfferSession();
			} catch(Resources.NotFoundException e) {
				returnToStartGame();
			} catch(Exception | Error e) {
				returnToStartGame();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(this.getString(R.string.dialog_title));
			alert.setMessage(this.getString(R.string.msg_load_properties_failed));
			alert.setPositiveButton(this.getString(R.string.txt_ok), null);
			alert.show();
		}
	}
	
			
	
	
	/******************************************************************
	 * Description: Shows the current cash, energy, health and stamina.
	 ******************************************************************/
	private void updateCashDisplay() {
		// Reads GameState.selectedProperty directly, so it must be set before this runs.
		String statStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(statStr);
		
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");		
	}
	
	
	
	/******************************************************************
	 * Description: Handles the buy or sell chosen in the item dialog.
	 ******************************************************************/	
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data) {
		try
		{		    
		    // 1901 is the request code given to ItemDialog; results with no data are ignored.
		    if(requestCode==1901 && data!=null) {		    		
		    	
	    		// Clears the static showing flag whether or not the result is OK.
	    		ItemDialog.dialogShowing=false;		    	
		    	if(resultCode == Activity.RESULT_OK){
		    		Bundle extras = data.getExtras();	    		
		    		int actionType = extras.getInt("action");		    		
		    		// Action 0 means no buy or sell was chosen.
		    		if(actionType==0) return;
		    		int purchaseCount = extras.getInt("count");
		    		// Counts outside 0 to 100 skip the transaction. Example: a count of 150 goes
		    		// to reloadWithCount and stops here.
		    		if(purchaseCount > 100 || purchaseCount < 0)
		    		{
		    			reloadWithCount(purchaseCount);
		    			return;
		    		}
		    		long propertyId = extras.getLong("itemId");		    	
		        	Plot property = null;
		    		
		    		for(int i = 0; i < GameState.blockedUsers.size(); i++) {
		    			if(GameState.blockedUsers.get(i).getSerial() == propertyId) {
		    				property = GameState.blockedUsers.get(i);
		    				break;
		    			}
		    		}	
		    		
		    		// Only 1 (buy) and 2 (sell) are validated; the counter below also rises when
		    		// validation rejects. Example: with lastSelectedWeaponsCount 3, the third
		    		// result sets action 6 and syncs, which closes the screen.
		    		if(actionType == 1 || actionType == 2) {
		    			validateTransaction(property, purchaseCount, actionType);
		    			try {
		    				this.purchaseCount++;
		    				if(this.purchaseCount == GameState.lastSelectedWeaponsCount) {
		    					this.pendingAction = 6;
		    					syncStats();
		    				}
		    			} catch(Exception e) {
		    			}
		    		}
		    	}
		    }
		} catch(Exception e) {
		}
	}	
	
	
	/******************************************************************
	 * Description: Starts the update thread if it is not running.
	 ******************************************************************/
	public void startOfferSession(){
		// At most one update thread per instance; a new one starts only after showTimedOfferDialog
		// clears the reference.
		if(updateThread == null){
			updateThread = new Thread(new PropertiesTickRunnable(this));
			updateThread.start();
		}
	}
	
	/******************************************************************
	 * Description: Stops the update thread.
	 ******************************************************************/
	public void showTimedOfferDialog(){
		if(updateThread != null){
			// interrupt only sets the thread's interrupt flag, so the runnable must react to it to
			// stop; the reference is cleared so a later start makes a new thread.
			updateThread.interrupt();
			updateThread = null;
		}
	}	
	
	/******************************************************************
	 * Description: Checks whether the lite package is installed.
	 ******************************************************************/
	public void refreshOfferTimer(){
		try {		
			// Lists every launcher activity and checks its package name against a fixed one; the
			// flag is only ever set to true here, and errors leave it unchanged.
			Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> pkgAppsList = this.getPackageManager().queryIntentActivities(mIntent, 0);
		
			for(int i=0; i<pkgAppsList.size();i++) {	
				ResolveInfo info = pkgAppsList.get(i);
				if(info.activityInfo.packageName.equals("com.zenlenix.streetracing.lite5pp")) {
					this.liteInstalled = true;
					break;
				}		    
			}
		} catch(Exception e) {			
		}
	}
	
	/******************************************************************
	 * Description: Opens the download page if the lite package is
	 * 				not installed.
	 ******************************************************************/
	public void hideOfferBanner(){
		try {
			// Opens GameConstants.marketUrl with ACTION_VIEW only when the package was not found;
			// errors, such as no app to handle the link, are ignored.
			if(!this.liteInstalled) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameConstants.marketUrl)));
		} catch(Exception e) {
		}
	}
	
	
	/******************************************************************
	 * Description: Handles clicks; during the tutorial only the
	 * 				cheapest undeveloped property can be chosen.
	 ******************************************************************/
	@Override
	public void onClick(View v) {		
		super.onClick(v);
		
		// During the tutorial, only the plot with the lowest rent among those that return
		// isMortgaged() true and are UNDEVELOPED is accepted; the large start value lets the first
		// match win.
		if(this.tutorialActive) {
			Plot p = null;
			double d = 1000000000000000l;
			
			for(int i=0;i<GameState.blockedUsers.size();i++)
			{
				if(GameState.blockedUsers.get(i).isMortgaged())
				if(GameState.blockedUsers.get(i).getRent()<d)						
					if(GameState.blockedUsers.get(i).getDevelopment()== DevelopmentLevel.UNDEVELOPED)
					{
						d=GameState.blockedUsers.get(i).getRent();
						p=GameState.blockedUsers.get(i);						
					}
			}
			
			
			try {
				// A tap on any other plot returns here. Views without a Plot tag, or a case with
				// no candidate, throw into the catch; there only the back button closes the
				// screen, and other buttons such as save go on to the normal handling below.
				pendingViewId=((Plot) v.getTag()).getSerial();
				if(p.getSerial()!=pendingViewId)
				return;
			}
			catch(Exception e){				
				if(v.getId() == R.id.btnBack){
					this.finish();
				}				
			}
			
		}
				
		if(GameState.selectedProperty == null || GameState.blockedUsers == null) returnToStartGame();
	
		// One-second debounce. Example: a click at 5000 ms is handled, one at 5800 is ignored, and
		// one at 6000 is handled.
		if(System.currentTimeMillis() >= lastClickTime+1000) {
			lastClickTime=System.currentTimeMillis();
			clickHandled=true;
			
			if(v.getId() == R.id.btnBack){
				this.finish();
				
			} else if (v.getId() == 499) {
				
				this.loadPropertyScreen(v);			
			
			} else if (v.getId() == R.id.txtCash) {
							
				this.pendingAction = 1;
				syncStats();
				
			} else if (v.getId() == R.id.EnergyBox) {						
							
				// The energy and stamina boxes both use code 2.
				this.pendingAction = 2;
				syncStats();
							
			} else if (v.getId() == R.id.StaminaBox) {			
				
				this.pendingAction = 2;
				syncStats();
							
			} else if (v.getId() == R.id.HealthBox) {
				this.pendingAction = 3;
				syncStats();
												
			} else if (v.getId() == R.id.GangBox) {
				this.pendingAction = 4;
				syncStats();
							
			} else if (v.getId() == R.id.ExperienceBox) {
				this.pendingAction = 5;
				syncStats();
							
			} else if(v.getId() == R.id.btnSave) {
				// Save keeps the current pendingAction, which is 0 unless a button set it, so
				// onSyncComplete takes its default branch.
				syncStats();			
			}
		}
	}
	
	
	/******************************************************************
	* Description: Life cycle event. Invoked when the activity is created
	******************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(LayoutProviderFactory.getInstance().getPropertiesLayout());					
						
			super.onCreate(savedInstanceState);
			
			findViewById(R.id.BG_Screen_Properties).setLayoutParams(UiUtils.cachedLayoutParams);
			
			// A player who has not finished the tutorial gets the tutorial message and the
			// restricted button set.
			if(GameState.selectedProperty != null && !GameState.selectedProperty.isPropertiesTutorialDone()) {
				tutorialActive=true;
				showMessage(this.getString(R.string.txt_properties_h).toUpperCase(), this.getString(R.string.msg_tut_properties));
			}
			
			setOfferTimer(9);
			bindButtons();			
			applyTypefaces();
									
			//TIME STAMPS
			cashTimeText = (TextView) findViewById(R.id.txtCashTime);
			energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
									
			// Static reference through which other code can reach this screen.
			GameConstants.properties=this;
			
			// Order matters: the update thread starts, then the stats fill, then the plot list
			// loads.
			if(GameState.selectedProperty == null){
				returnToStartGame();
			} else {
				startOfferSession();
				refreshStatsView();					
				loadProperties();
			}

		} catch(Exception ex){
			// Any setup failure is logged and shown as the load-failure alert.
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN Properties: "+ex.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_properties_failed));
		}
	}	
	
	
	/******************************************************************
	* Description: Life cycle event. Invoked when the activity is destroyed
	******************************************************************/
	@Override
	public void onDestroy() {		
		// Recycles the view tree under the root before the list stops loading.
		UiUtils.recycleView((View) findViewById(R.id.Root_Properties));
		System.gc();
		if(propertyList!=null) propertyList.stopLoading();
		super.onDestroy();	
	}
	
	
	
	/******************************************************************
	* Description: Lifecycle event. Callback when key is pressed
	******************************************************************/
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		
		if (keyCode==KeyEvent.KEYCODE_BACK) {			
			// While a transaction runs, the back key is consumed and does nothing.
			if(transactionInProgress) return isConsumed;
			try {
				// timer may be null, so cancel is wrapped.
				timer.cancel();
			} catch(Exception e) {				
			}
			timer=null;
			needsReload=true;
			exiting=true;
			finish();
		}
		isConsumed = super.onKeyDown(keyCode, event);		
		return isConsumed;
	}
	
	
	/******************************************************************
	* Description: Life cycle event
	******************************************************************/	
	@Override
	public void onPause() {	
		// Stops the update thread while the screen is not visible; onResume restarts it.
		showTimedOfferDialog();
		wasPaused=true;
		super.onPause();
	}
	
	
	
	/******************************************************************
	* Description: Life cycle event
	******************************************************************/	
	@Override
	public void onRestart() {
		// needsReload is set by onStop, so coming back after a stop refreshes the stat views once.
		if(needsReload) {			
			refreshStatsView();	
			needsReload=false;
		}		
		super.onRestart();
	}
	
	
	
	/******************************************************************
	* Description: Life cycle event
	******************************************************************/	
	@Override
	public void onResume() {
		// After a pause, a non-empty launcher package name opens the error report; otherwise the
		// update thread restarts and the stats refresh.
		if(wasPaused ){
			String packageName = UiUtils.getLauncherPackage(this);				
			if(packageName!=null && !packageName.equals("")) {
				reportError(packageName);
				needsReload=false;
			} else {
				startOfferSession();
				refreshStatsView();
			}
			wasPaused=false;
		}		
		super.onResume();
	}
	
	
	
	/******************************************************************
	* Description: Life cycle event
	******************************************************************/
	@Override
	public void onStop() {
		// Makes the next onRestart refresh the stat views.
		needsReload=true;
		super.onStop();
	}
}
