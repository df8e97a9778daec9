/*
 * Runs an item shop screen: it loads the player's items, splits them by category into the shared
 * GameState.fightersByGang map, and shows the chosen category as rows in a ListView. onCreate
 * fills the stat header and calls showItemCategories, which filters local items and starts a
 * helper thread; fetchWeaponsList leaves an error text or an empty string in loadResult, and
 * onWeaponsLoaded reads it to show the first category or a failure dialog. A trade starts when
 * ItemDialog returns to handleOfferResult: confirmTransaction checks cash, income or owned
 * quantity, runTransaction hands off to a thread, executeTransaction changes
 * GameState.serverConfig and the local property, and applyTransactionResult updates labels. Header
 * boxes store a destination in pendingScreen and call syncBeforeExit, which uploads queued
 * progress through syncPlayerData before navigateAfterSync leaves the screen.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.ItemRow;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.UI.Views.WeaponRowAdapter;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Implements the cancel listener so that cancelling the loading dialog can offer to leave. It also
 * implements the click listener, so a single onClick handles header boxes, category buttons and
 * item rows.
 */
public class Weapons extends RPGParentActivity implements DialogInterface.OnCancelListener, View.OnClickListener  {

	/**
	 * Set by runTransaction just before the buy thread starts, so the item being traded stays
	 * reachable while the thread runs.
	 */
	Item2 pendingItem = null;

	private TextView cashTimeLabel;
	private TextView energyTimeLabel;
	private TextView healthTimeLabel;
	private TextView staminaTimeLabel;
	private Timer refreshTimer;
	/**
	 * Computed in hideOfferBanner from the panel width, and used by groupIntoRows as the number of
	 * items per list row.
	 */
	private int itemsPerRow;
	WeaponRowAdapter adapter;
	ListView weaponsList;
	/**
	 * 1 means buy; executeTransaction and applyTransactionResult treat every other value as a
	 * sale.
	 */
	private int transactionType;
	/**
	 * executeTransaction sets this to "success", and applyTransactionResult shows an error dialog
	 * whenever it holds anything else.
	 */
	private String transactionStatus = "";
	/**
	 * An empty string marks a successful load. fetchWeaponsList stores an error message or the
	 * parser result here, and onWeaponsLoaded branches on it.
	 */
	private String loadResult = "";
	/**
	 * Written by checkMarketInstalled and read by refreshOfferTimer and onClick to decide between
	 * opening the store and opening the item dialog.
	 */
	private boolean marketInstalled = false;
	/**
	 * The package from the last checkMarketInstalled call; refreshOfferTimer appends it to the
	 * store URL prefix.
	 */
	String packageName ="";
	/**
	 * Set in onPause, so onResume only re-checks the launcher and restarts polling after a real
	 * pause.
	 */
	private boolean paused = false;
	/**
	 * Set by onStop and by the back key; onRestart then refreshes the header once and clears it.
	 */
	private boolean needsReload = false;
	private boolean exiting = false;
	/**
	 * True from the start of confirmTransaction until the trade is rejected or executeTransaction
	 * finishes. While it is true, the back key is swallowed.
	 */
	private boolean purchasePending = false;
	/**
	 * The row view that was clicked last; in tutorial mode applyTransactionResult clears its buy
	 * arrow.
	 */
	private LinearLayout selectedRow = null;
    /**
     * Time of the last accepted click, used by onClick to ignore clicks that come less than 600 ms
     * later.
     */
    private long lastClickTime = 0;
    /**
     * Becomes true only after onWeaponsLoaded sees an empty loadResult. Until then,
     * showLoadingDialog shows its dialog and onCancel offers to exit.
     */
    private boolean loaded;
    /**
     * Category code that resetSelectedCategory shows again after clearing all button highlights.
     */
    private int selectedCategoryIndex = 0;
    /**
     * resetSelectedCategory dereferences this and then sets it to null, so it must hold a button
     * again before every call.
     */
    private Button selectedCategory = null;
	/**
	 * At most one polling thread is tracked: startOfferSession creates one only when this is null,
	 * and showTimedOfferDialog interrupts it and clears the reference.
	 */
	private Thread refreshThread = null;
	/**
	 * Counts buy and sell results handled in handleOfferResult. When it reaches
	 * GameState.lastSelectedWeaponsCount, the screen syncs and finishes.
	 */
	private int pendingCount = 0;
	/**
	 * True while syncPlayerData is uploading, so syncBeforeExit does not start a second sync
	 * thread.
	 */
	private boolean syncing = false;
	private ProgressBar levelProgress;
	private String syncStatus = "";
	/**
	 * Destination for navigateAfterSync: 1 Bank, 2 GodfatherNew, 3 Doctor, 4 Recruit, 5
	 * GangInfoDialog, 6 finish only; 0 or any other value opens nothing.
	 */
	private int pendingScreen = 0;
	/**
	 * Shared by the loading, category and sync dialogs. Each show replaces the reference, so a
	 * later dismiss only reaches the dialog created last.
	 */
	ProgressDialog progressDialog;

	/**
	 * Handlers built with no arguments bind to the looper of the thread that constructs the
	 * activity, so runnables posted to them run on that thread.
	 */
	final Handler mainHandler = new Handler();
	final Handler refreshHandler = new Handler();

	final Handler loadHandler = new Handler();
	private final Handler syncHandler = new Handler();

	final Handler buyHandler = new Handler();

    /**
     * Each task receives this activity so it can call back into its package-visible methods.
     */
    final Runnable cashRefreshTask = new WeaponsSetupRunnable(this);
    final Runnable experienceRefreshTask = new WeaponsUpdateRunnable(this);
    final Runnable levelRefreshTask = new WeaponsNavigateRunnable(this);
    final Runnable weaponsLoadedTask = new WeaponsLoadedRunnable(this);
    final Runnable downloadDialogTask = new WeaponsDownloadDialogRunnable(this);
    final Runnable memoryDialogTask = new WeaponsMemoryDialogRunnable(this);
    final Runnable categoryResetTask = new WeaponsCategoryResetRunnable(this);

	/**
	 * Resets all seven category buttons to the unselected look before one is highlighted; any
	 * exception stops the remaining resets without being reported.
	 */
	final void deselectAllCategories() {
		try {
			deselectCategory((Button)findViewById(R.id.btnCategory_weapons));
			deselectCategory((Button)findViewById(R.id.btnCategory_armor));
			deselectCategory((Button)findViewById(R.id.btnCategory_vehicles));
			deselectCategory((Button)findViewById(R.id.btnCategory_mecrenaries));
			deselectCategory((Button)findViewById(R.id.btnCategory_consumableAttackers));
			deselectCategory((Button)findViewById(R.id.btnCategory_BlackMarketWeapons));
			deselectCategory((Button)findViewById(R.id.btnCategory_special));
		}catch(Exception e) {

		}

	}

     /**
      * The OK button is handled by WeaponsExitListener; failures while building the dialog are
      * ignored.
      */
     private void showLoadFailedDialog() {
    	 try{
	    	 new AlertDialog.Builder(this)
	         .setTitle(getString(R.string.dialog_title))
	         .setMessage(getString(R.string.msg_load_weapons_failed))
	         .setPositiveButton(getString(R.string.txt_ok),
	         new WeaponsExitListener(this))
	         .show();
    	 }catch(Exception e) {

    	 }
     }

	 /**
	  * Rewrites cash, energy, health and stamina from GameState.selectedProperty; runs after
	  * loading and after every transaction.
	  */
	 private void refreshStatsText() {
		 try {
			 String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
			 ((TextView)findViewById(R.id.txtCash)).setText(cashText);
			 ((TextView)findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
			 ((TextView)findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");  //Health
			 ((TextView)findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
		 }catch(Exception e) {

		 }
	 }

	/**
	 * Copies GameState.lastError into GameConstants.downloadMessage and shows it. Download goes to
	 * WeaponsOfferRefreshListener, while cancel only closes the dialog.
	 */
	final void showDownloadDialog() {

		 GameConstants.downloadMessage = GameState.lastError;
		 new AlertDialog.Builder(this)
		 .setTitle(getString(R.string.dialog_title))
		 .setMessage(GameConstants.downloadMessage)
		 .setPositiveButton(getString(R.string.txt_download),
		 new WeaponsOfferRefreshListener(this))
		 .setNegativeButton(getString(R.string.txt_zoo_cancel),
		 null).show();
	 }

	 /**
	  * Informational only; the OK button has no listener, so it just closes the dialog.
	  */
	 final void showInsufficientMemoryDialog() {

		 String tmsg = getString(R.string.msg_insufficient_memory);
		 new AlertDialog.Builder(this)
		 .setTitle(getString(R.string.dialog_title))
		 .setMessage(tmsg)
		 .setPositiveButton(getString(R.string.txt_ok),null)
		 .show();

	 }

    /**
     * GameState.serverConfig.isRunning is set by executeTransaction, so upload happens only after
     * at least one trade since the last successful sync.
     */
    final void syncBeforeExit() {
        if (!GameState.serverConfig.isRunning()) {
            // No pending progress to save.
            navigateAfterSync();
        } else {
            // The dialog cannot be cancelled, which keeps the user on this screen until
            // navigateAfterSync dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_syncing_stats) + "...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // If a sync is already running, only the dialog is shown, and the running sync is left
            // to finish.
            if (!syncing)
                new WeaponsSyncThread(this).start();
        }
    }

    //Navigating after User sync
	final void navigateAfterSync() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e2) {

        }
        if (!GameState.isDebugMode) {

            switch (pendingScreen) {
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
                    // The current property travels to GangInfoDialog as the "gang" extra, with
                    // request code 1901.
                    Intent intent = new Intent(this, GangInfoDialog.class);
                    intent.putExtra("gang", GameState.selectedProperty);
                    startActivityForResult(intent, 1901);
                    finish();
                    break;

                case 6:
                    finish();
                    break;
            }

            // Runs after the switch for every pendingScreen value, so a retry prompt can appear
            // even while the activity is finishing.
            showSyncRetryDialog();
        }
    }

	/**
	 * Shows only while GameState.isRefreshing is true. Retry is handled by WeaponsSyncExitListener
	 * and Cancel by WeaponsSaveListener.
	 */
	private void showSyncRetryDialog() {
		if (GameState.isRefreshing) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.msg_sync_fail))
                    .setPositiveButton("Retry",
                            new WeaponsSyncExitListener(this))
                    .setNegativeButton("Cancel",
                            new WeaponsSaveListener(this)).show();


		}
	}

    //Actual player data sync with server
	final synchronized void syncPlayerData() {
        // synchronized keeps two threads from uploading at once. Without queued progress the
        // method returns before touching the syncing flag.
        if (!GameState.serverConfig.isRunning()) {
            return;
        }
        syncing = true;
        // Copies current stats into the upload object: stamina goes into Exp, income into Bonus
        // and health into TrainingsDone, matching executeTransaction.
        GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
        GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
        GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
        GameState.serverConfig.setBonus(GameState.selectedProperty.getIncome());
        GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());
        // Only a true result replaces serverConfig with a fresh PlayerProgress. On failure the
        // queued entries stay, so a later call can send them again.
        if(SyncManager.sync("gw_syncRequest.aspx",GameConstants.appPrefsKey )){
            syncStatus ="success";
            Log.d("Status",syncStatus);
            GameState.serverConfig = new PlayerProgress();
        }
        // Debug mode resets and saves empty progress, finishes the dashboard and this screen, and
        // restarts at StartGame, leaving syncing set to true.
        if (GameState.isDebugMode) {
            GameState.serverConfig = new PlayerProgress();
            UserDataStore.savePlayerProgress(this, GameState.serverConfig);
            GameConstants.dashBoard.finish();
            GameConstants.dashBoard = null;
            startActivity(new Intent(getApplicationContext(), StartGame.class));
            finish();
        } else
            syncing = false;
    }

    //weapons exit dialog
    private void showExitDialog() {
       try {
			new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage("Are you sure to close this screen?")
                    .setPositiveButton("YES",
                            new WeaponsExitListener2(this))
                    .setNegativeButton("NO",
                            new WeaponsLoadingListener(this)).show();
		}catch(Exception e) {

		}

    }

	/**
	 * Shown only before the first successful load. It stays cancellable, and because this activity
	 * is its cancel listener, cancelling reaches onCancel and its exit prompt.
	 */
	final void showLoadingDialog() {
    	try{
	    	if (!loaded) {
		    	 progressDialog = new ProgressDialog(this);
		 		 progressDialog.setMessage(getString(R.string.msg_load_weapons) + "...");
		 		 progressDialog.setIndeterminate(true);
		 		 progressDialog.setOnCancelListener(this);
		 		 progressDialog.show();
	    	}
    	}catch(Exception e) {

    	}
     }

     /**
      * Splits a flat list into rows of itemsPerRow items: 7 items with itemsPerRow 3 give rows of
      * 3, 3 and 1. A null list throws inside the try, and the method returns an empty row list.
      */
     private List<ItemRow> groupIntoRows(List<Item2> items) {
    	 List<ItemRow> rows = new ArrayList<ItemRow>();
    	 try {
    		 int index = 0;
    		 while (index < items.size()) {
    			 ItemRow row = new ItemRow();
    			 List<Item2> row_items = new ArrayList<Item2>();
    			 // Both counters advance together, so index keeps its place across rows while i
    			 // restarts at zero for each row.
    			 for (int i = 0; i < itemsPerRow && index < items.size(); index++, i++) {
    				 row_items.add(items.get(index));
    			 }
    			 row.setItems(row_items);
    			 rows.add(row);
    		 }
    		 return rows;
    	 }catch(Exception e) {

    	 }
    	 return rows;
     }

     /**
      * Shows a non-cancellable progress dialog and hands the category code and its button to
      * WeaponsDelayedButtonThread.
      */
     private void startCategoryLoad(int category, Button catButton) {
    	 showProgressDialog(getString(R.string.msg_load_weapons) + "...");
		 new WeaponsDelayedButtonThread(this, category, catButton).start();
     }

	/**
	 * Gives the button the default category background and a normal typeface, the opposite of the
	 * bold selected style.
	 */
	private void deselectCategory(Button catButton) {
		try {
			catButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_categories));
			catButton.setTypeface(null, Typeface.NORMAL);
		}catch(Exception e) {

		}
	}

    /**
     * All values are passed as strings; typeId is the row's view id minus 1000. Request code 1801
     * is the one handleOfferResult checks when the dialog returns.
     */
    private void showItemDialog(Item2 item, int type) {
    	try {
    		 HashMap<String, String> offerData = new HashMap<String,String>();
    		 offerData.put("itemId", item.getId() + "");
    		 offerData.put("itemName", item.getName());
    		 offerData.put("typeId", type +	"");
    		 offerData.put("builtOn", "");
    		 offerData.put("upkeep", GameUtils.formatCurrency(item.getUpkeep()));
    		 offerData.put("page", "weapons");
    		 offerData.put("isActive", item.isActive() + "");
    		 new ItemDialog(this, null, offerData, 1801, GameConstants.tutorialMode).show();
		}catch(Exception e) {

		}

    }

     /**
      * Validates a trade before running it. For a buy (type 1) at price 100, count 3 and cash 250,
      * cost 300 fails the cash check. For a sale of 5 items when 2 are owned, the quantity check
      * fails. On any rejection an OK dialog is shown and purchasePending is cleared.
      */
     private void confirmTransaction(Item2 item, int count, int transactionType) {
    	 purchasePending = true;
    	 boolean proceed = true;
    	 if (transactionType == 1) {
    		 String msg = "";
    		 double cost = item.getPrice() * count;
    		 // Projected upkeep after the buy: with current upkeep 50, item upkeep 10 and count 3,
    		 // newUpkeep is 80, and an income of 70 then fails the second check.
    		 double newUpkeep = GameState.selectedProperty.getUpkeep() + item.getUpkeep() * count;
    		 // The cash check comes first, so only one message is shown even when both checks
    		 // would fail.
    		 if (GameState.selectedProperty.getCash() < cost) {
    			 msg = getString(R.string.msg_insufficient_cash_weapons);
    		 } else if ((GameState.selectedProperty.getIncome() - newUpkeep) < 0) {
    			 msg = getString(R.string.msg_insufficient_income, GameUtils.formatCurrency(item.getUpkeep() * count));
    		 }
    		 if (!msg.equals("")) {
    			 purchasePending = false;
	    		 new AlertDialog.Builder(this)
	 	         .setTitle(getString(R.string.dialog_title))
	 	         .setMessage(msg)
	 	         .setPositiveButton(getString(R.string.txt_ok),
	 	         new WeaponsEmptyListener(this))
	 	         .show();
    			 proceed = false;
    		 }
    	 } else {
    		 if (item.getQuantity() < count) {
    			 proceed = false;
    			 purchasePending = false;
    			 String msg;
    			 // A quantity of zero gets the "not owned" message; otherwise the message names
    			 // how many are owned and the item.
    			 if (item.getQuantity() == 0 ) {
    				 msg = getString(R.string.msg_not_own_weapons);
    			 } else {
    				 msg = getString(R.string.msg_cant_sell_weapons,item.getQuantity(),item.getName());
    			 }
    			 new AlertDialog.Builder(this)
    			 .setTitle(getString(R.string.dialog_title))
    			 .setMessage(msg)
    			 .setPositiveButton(getString(R.string.txt_ok),
    			 new WeaponsEmptyListener2(this))
    			 .show();
    		 }
    	 }
    	 if (proceed) {
    		 // Kept so applyTransactionResult can word its failure message as buy or sell.
    		 this.transactionType = transactionType;
    		 runTransaction(item, count, transactionType);
    	 }
     }

     /**
      * Stores in GameState.fightersByGang, under categoryKey, the items whose category equals the
      * given code, replacing any list already there. The "special" key ignores the code and
      * collects categories 3 and 4, so items with categories 0, 3, 4 and 1 yield the 3 and the 4.
      */
     private void filterCategory(List<Item2> allItems, String categoryKey, int category) {
    	 List<Item2> filteredItems = new ArrayList<Item2>();
    	 for (int i=0; i<allItems.size(); i++) {
    		 if(categoryKey.equalsIgnoreCase("special")){
	    		if(allItems.get(i).getCategory() == 3){
	    			filteredItems.add(allItems.get(i));
	    		}else if(allItems.get(i).getCategory() == 4){
	    			filteredItems.add(allItems.get(i));
	    		}
    		 }
	    	else if (allItems.get(i).getCategory() == category) {
				 filteredItems.add(allItems.get(i));
			}
    		 }
    	 GameState.fightersByGang.put(categoryKey, filteredItems);
     }

     /**
      * The loading dialog appears only if nothing has loaded yet. The flag is passed unchanged to
      * WeaponsDelayThread.
      */
     private void refreshItemsFromServer(boolean showProgressDialog) {
		 showLoadingDialog();
		 new WeaponsDelayThread(this,showProgressDialog).start();
     }

	/**
	 * Runs WeaponsButtonAsyncTask with no parameters; exceptions from creating or executing it are
	 * ignored.
	 */
	final void loadCategoryInBackground(int cat, Button b) {
    	 try {
    		 new WeaponsButtonAsyncTask(this,cat, b).execute(null, null, null);
    	 }catch (Exception e) {

    	 }
    }

	/**
	 * Finishes a load. The dialog is dismissed and stats refreshed in both cases. An empty
	 * loadResult reveals the body, hides buttons for empty categories, highlights the weapons
	 * button and lists category 0; any other value shows the failure dialog.
	 */
	final void onWeaponsLoaded() {
		try {
			if (progressDialog != null)
		    	progressDialog.dismiss();
		}catch(Exception e) {

		}
		refreshStatsText();
		if(loadResult.equals("") ) {
			loaded = true;
			try {
				((LinearLayout)findViewById(R.id.Body)).setVisibility(View.VISIBLE);
				updateCategoryVisibility();
				deselectAllCategories();
				((Button)findViewById(R.id.btnCategory_weapons)).setBackgroundDrawable(getResources().getDrawable(R.drawable.left_button_selected));
				((Button)findViewById(R.id.btnCategory_weapons)).setTypeface(null, Typeface.BOLD);
				showCategory(0);
			}
			catch(Exception e) {
				e.printStackTrace();

			}
		}
		else {
			showLoadFailedDialog();
		}

	}

	/**
	 * Clears every highlight, relists selectedCategoryIndex, highlights selectedCategory and then
	 * drops the reference.
	 */
	final void resetSelectedCategory() {

		deselectAllCategories();
		showCategory(selectedCategoryIndex);
		selectedCategory.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_button_selected));
		selectedCategory.setTypeface(null, Typeface.BOLD);
    	selectedCategory = null;


	}

	/**
	 * A category button is visible only when its list exists and holds at least one item. The
	 * animals and consumableDefencers lists built in showItemCategories have no button here.
	 */
	private void updateCategoryVisibility() {
		try {
			Log.e("showAndHideCatgoriesButtons","showAndHideCatgoriesButtons start");
			List<Item2> weapons = GameState.fightersByGang.get("weapons");
			if(weapons!=null && weapons.size()>0){
				findViewById(R.id.btnCategory_weapons).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_weapons).setVisibility(View.GONE);
			}

			List<Item2> armor = GameState.fightersByGang.get("armor");
			if(armor!=null && armor.size()>0){
				findViewById(R.id.btnCategory_armor).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_armor).setVisibility(View.GONE);
			}

			List<Item2> vehicles = GameState.fightersByGang.get("vehicles");
			if(vehicles!=null && vehicles.size()>0){
				findViewById(R.id.btnCategory_vehicles).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_vehicles).setVisibility(View.GONE);
			}

			List<Item2> mecrenaries = GameState.fightersByGang.get("mecrenaries");
			if(mecrenaries!=null && mecrenaries.size()>0){
				findViewById(R.id.btnCategory_mecrenaries).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_mecrenaries).setVisibility(View.GONE);
			}

			List<Item2> consumableAttackers = GameState.fightersByGang.get("consumableAttackers");
			if(consumableAttackers!=null && consumableAttackers.size()>0){
				findViewById(R.id.btnCategory_consumableAttackers).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_consumableAttackers).setVisibility(View.GONE);
			}

			List<Item2> BlackMarketWeapons = GameState.fightersByGang.get("BlackMarketWeapons");
			if(BlackMarketWeapons!=null && BlackMarketWeapons.size()>0){
				findViewById(R.id.btnCategory_BlackMarketWeapons).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_BlackMarketWeapons).setVisibility(View.GONE);
			}

			List<Item2> special = GameState.fightersByGang.get("special");
			if(special!=null && special.size()>0){
				findViewById(R.id.btnCategory_special).setVisibility(View.VISIBLE);

			}else{
				findViewById(R.id.btnCategory_special).setVisibility(View.GONE);
			}
			Log.e("showAndHideCatgoriesButtons","showAndHideCatgoriesButtons end");
		}catch(Exception e) {
		}

	}

	/**
	 * Safe to call when no dialog was ever shown, because it checks for null and ignores errors
	 * from dismiss.
	 */
	final void dismissProgress() {
		try{
			if (progressDialog != null )
				progressDialog.dismiss();
		}catch (Exception e) {

		}

	}

	/**
	 * Maps a category code to its list in GameState.fightersByGang, for example 16 to
	 * "mecrenaries". It returns null for empty lists, for unknown codes such as 5 or 11, and for
	 * "special" in tutorial mode. Every key except "special" is dereferenced without a null check.
	 */
	private List<Item2> getItemsForCategory(int category) {

		if (GameState.fightersByGang != null) {
	    	switch(category) {
			 	case 0:
			 		if(GameState.fightersByGang.get("weapons").size()>0)
			 			return GameState.fightersByGang.get("weapons");
			 		break;

			 	case 1:
			 		if(GameState.fightersByGang.get("armor").size()>0)
			 			return GameState.fightersByGang.get("armor");
			 		break;
			 	case 2:
			 		if(GameState.fightersByGang.get("vehicles").size()>0)
			 			return GameState.fightersByGang.get("vehicles");
			 		break;
			 	case 3:
			 		if(!GameConstants.tutorialMode){
				 		if(GameState.fightersByGang.get("special")!=null &&  GameState.fightersByGang.get("special").size()>0)
				 			return GameState.fightersByGang.get("special");
			 		}
			 		break;
			 	case 10:
			 		if(GameState.fightersByGang.get("consumableAttackers").size()>0)
			 			return GameState.fightersByGang.get("consumableAttackers");
			 		break;
			 	case 12:
			 		if(GameState.fightersByGang.get("BlackMarketWeapons").size()>0)
			 			return GameState.fightersByGang.get("BlackMarketWeapons");
			 		break;
			 	case 16:
			 		if(GameState.fightersByGang.get("mecrenaries").size()>0)
			 			return GameState.fightersByGang.get("mecrenaries");
			 		break;
	    	}
		}

    	return null;
    }

    /**
     * Applies a confirmed trade. GameConstants.maxHealth is bumped once per trade, and onClick
     * compares it with the level cap. serverConfig is marked running, so syncBeforeExit will
     * upload. A TrainingEntry is queued with the item id and a signed count.
     */
    final void executeTransaction(Item2 item, int count, int transactionType) {
		GameConstants.maxHealth = GameConstants.maxHealth +1;
 		GameState.serverConfig.setRunning(true);
		TrainingEntry trainingEntry = new TrainingEntry();
    	// The item id goes into the entry's timestamp field, and later the count goes into
    	// trainingId, positive for a buy and negative for a sale.
    	trainingEntry.setTimestamp(item.getId());
		// With price 100 and count 2 the cost is 200: a buy deducts 200, while a sale adds back
		// 100, half the cost.
		double cost = count * item.getPrice();
        double newUpkeep = GameState.selectedProperty.getUpkeep();
        if (transactionType == 1) {
        	newUpkeep = GameState.selectedProperty.getUpkeep() + (item.getUpkeep() * count);
        } else {
        	newUpkeep = GameState.selectedProperty.getUpkeep() - (item.getUpkeep() * count);
        }
        if (transactionType == 1) {
        	trainingEntry.setTrainingId(count);
 			// Set the energy here as item count.
        	trainingEntry.setEnergy(item.getQuantity());
        	// Adjust the cash for server.
    		GameState.serverConfig.setCash(GameState.serverConfig.getCash() - cost);
    		GameState.serverConfig.setIncome(GameState.serverConfig.getIncome() - cost);
    		GameState.serverConfig.setUpkeep(newUpkeep);
    		GameState.serverConfig.addTrainingEntry(trainingEntry);
    		GameState.serverConfig.setBonus(GameState.selectedProperty.getIncome());
    		GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
    		GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
    		GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());
        }else{
        	trainingEntry.setTrainingId(count*-1);
 			// Set the energy here as item count.
        	trainingEntry.setEnergy(item.getQuantity());
 			//Adjust the cash for server.
    		GameState.serverConfig.setCash(GameState.serverConfig.getCash() +cost/2);
    		GameState.serverConfig.setIncome(GameState.serverConfig.getIncome() + (cost/2));
    		GameState.serverConfig.setUpkeep(newUpkeep);
    		GameState.serverConfig.addTrainingEntry(trainingEntry);
    		GameState.serverConfig.setBonus(GameState.selectedProperty.getIncome());
    		GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
    		GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
    		GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getHealth());
        }

		// Update the local cash: a sale returns half the price.
		if (transactionType == 1) {
			GameState.selectedProperty.setCash(GameState.selectedProperty.getCash() - cost);
		}
		else {
			GameState.selectedProperty.setCash(GameState.selectedProperty.getCash() + (cost/2));
		}
		// Success is recorded unconditionally here, and the tutorial buy step is marked as done.
		transactionStatus = "success";
    	GameConstants.tutorialBuyStep=false;
    	GameConstants.weaponStepDone=true;
    	GameState.selectedProperty.setUpkeep(newUpkeep);
    	// Owned counts change after cash and upkeep, and purchasePending is cleared last.
    	updateOwnedCounts(item, count, transactionType);
    	purchasePending = false;
     }

     /**
      * Adds count to the owned quantity on a buy and subtracts it on a sale. It then copies the
      * new quantity into every matching enemy in GameState.messageList; for sales, only enemies
      * whose max quantity is at least count are updated.
      */
     private void updateOwnedCounts(Item2 item, int count, int transactionType) {
    	 if (transactionType == 1) {
    		 item.addQuantity(count);
    	 } else {
    		 item.addQuantity(count * -1);
    	 }
    	 // Update the encounters.
    	 List<Encounter> encounters = GameState.messageList;
		if ((encounters != null) && (encounters.size() != 0)) {
	    	for (int i=0; i<encounters.size(); i++) {
				for (int j = 0; j< encounters.get(i).getEnemies().size(); j++) {
					// The cast assumes each encounter's enemy list holds Item2 objects.
					Item2 enemy = (Item2) encounters.get(i).getEnemies().get(j);
					if (enemy.getId() == item.getId()) {
						if (transactionType == 1) {
							enemy.setQuantity(item.getQuantity());
						}
						else {
							if (enemy.getMaxQuantity() >= count) {
								enemy.setQuantity(item.getQuantity());
							}
						}
					}
	    		}
	    	}
		}
    	// The returned labels are not used here.
    	GameUtils.clampStatsNonNegative();
    }

     /**
      * Shows the result of the last trade. On failure it offers a retry message worded as buy or
      * sell. On success it updates the quantity label and the cash.
      */
     final void applyTransactionResult(Item2 item) {
    	 refreshStatsText();
		 try{
			 if (!transactionStatus.equals("success")) {
				 String action = "buy";
				 if (transactionType != 1) {
					 action = "sell";
				 }
				 String msg = "Unable to " + action + " item. Please try again!";
				 new AlertDialog.Builder(this)
				 .setTitle(getString(R.string.dialog_title))
				 .setMessage(msg)
				 .setPositiveButton("OK",null).show();
			 } else {
				 ((TextView)findViewById((int) (1050 + item.getId()))).setText(item.getQuantity() + "");
				 String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				 ((TextView)findViewById(R.id.txtCash)).setText(cashText);
				// Tutorial: once an item is bought, move the arrow from the item to the back button.
			  if(GameConstants.tutorialMode)
				{
					findViewById(R.id.btnBack).setOnClickListener(this);
					Animation shakeLeftRight = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
					// Each shake cycle lasts ten seconds, and a repeat count of -1
					// (Animation.INFINITE) repeats it until it is cleared.
					shakeLeftRight.setDuration(10*1000L);
					shakeLeftRight.setRepeatCount(-1);
					ImageView arrowImage = (ImageView) findViewById(R.id.ArrowBack);
					arrowImage.setVisibility(View.VISIBLE);
					arrowImage.setAlpha(GameConstants.arrowAlpha);
					arrowImage.startAnimation(shakeLeftRight);

					// Assumes selectedRow was set by the click that opened this trade; a null row
					// throws and the catch below ends the tutorial update silently.
					selectedRow.clearAnimation();
					selectedRow.findViewById(R.id.ArrowBuyWeapon).clearAnimation();
					selectedRow.findViewById(R.id.ArrowBuyWeapon).setVisibility(View.GONE);

					Animation tutAnim = AnimationUtils.loadAnimation(this, R.anim.tutorial_scapupdown);
					findViewById(R.id.btnBack).startAnimation(tutAnim);
				}

			 }
		 }catch(Exception e) {
		 }

     }

     /**
      * Remembers the item and hands the trade to WeaponsBuyThread.
      */
     private void runTransaction(Item2 item, int count, int transactionType) {
    	 pendingItem = item;
    	 new WeaponsBuyThread(this,item, count, transactionType).start();
     }

     /**
      * Replaces progressDialog with a non-cancellable dialog showing the given message.
      */
     private void showProgressDialog(String message) {
    	 try {

	         progressDialog = new ProgressDialog(this);
	         progressDialog.setMessage(message);
	         progressDialog.setIndeterminate(true);
	         progressDialog.setCancelable(false);
	         progressDialog.show();
    	 }catch (Exception e) {

    	 }
     }

	/**
	 * Opens ReportErr with the package name as an extra and closes this screen.
	 */
	private void reportError(String packageName) {
        Intent i = new Intent(this,ReportErr.class);
        i.putExtra("packageName", packageName);
        startActivity(i);
        finish();
	}

    /**
     * Lists one category. A missing resource sends the player back to start, a null pointer shows
     * the load-failure dialog, and other exceptions are ignored.
     */
    public void showCategory(int catIndex) {
    	try {
			showRows(groupIntoRows(getItemsForCategory(catIndex)), catIndex);
		}
		catch (Resources.NotFoundException e) {
			returnToStart();
		}
		catch (NullPointerException e) {
			showLoadFailedDialog();
		}
		catch (Exception e) {

		}

    }

    /**
     * Starts StartGame, finishes this screen and, if one is registered, the dashboard as well.
     */
    private void returnToStart() {
    	Intent i = new Intent(this, StartGame.class);
	    startActivity(i);
	    finish();
	    if (GameConstants.dashBoard != null)
	    	GameConstants.dashBoard.finish();

    }

    /**
     * Builds a new adapter for every category switch, passing the category code so row views know
     * their type.
     */
    private void showRows(List<ItemRow> rows, int category) {
    	 try {
    		adapter = new  WeaponRowAdapter(this,
    				R.layout.weapon_row_layout, rows, category);

             weaponsList.setAdapter(adapter);
    	 }catch(Exception e) {

    	 }
     }

    /**
     * Sets marketInstalled to whether this item's package is installed.
     */
    public void checkMarketInstalled(Item2 item) {
        // Cleared first, so any failure leaves the item counted as not installed.
        marketInstalled = false;
        try {
            packageName = item.getMarketPackage();
            // Only packages with a launcher activity can match, so an installed app without one
            // counts as missing.
            final Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager manager = getPackageManager();
            for (ResolveInfo r : manager.queryIntentActivities(main, 0)) {
                if (r.activityInfo.packageName.equals(packageName)) {
                    marketInstalled = true;
                }
            }
        }catch(Exception e) {

        }

    }

	/**
	 * Labels use the title typeface and values the body typeface. There is no try here, so a
	 * missing view throws into onCreate's catch.
	 */
	private void applyTypefaces() {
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
    	 ((TextView)findViewById(R.id.labelWeapons)).setTypeface(Typefaces.bodyTypeface);

    	 ((ProgressBar)findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
     }

	/**
	 * Fills the whole header from GameState.selectedProperty and returns to start when none is
	 * selected. With 40 of 100 experience, the bar runs 40 of 100 and the label reads (40/100).
	 */
	private void refreshHeader() {
		try {
			if (GameState.selectedProperty == null) {
				returnToStart();
				return;
			}
			String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
			((TextView)findViewById(R.id.txtCash)).setText(cashText);
			((TextView)findViewById(R.id.txtLevel)).setText("0");
			((TextView)findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
			((TextView)findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
			((TextView)findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
			((TextView)findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
			((TextView)findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
			((TextView)findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
			((TextView)findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
			((TextView)findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
			levelProgress = (ProgressBar)findViewById(R.id.levelProgress);
			levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
			levelProgress.setProgress(GameState.selectedProperty.getExperience());
			((TextView)findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");
		}
		catch (Exception e) {
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

    /**
     * GameUtils.clampStatsNonNegative gives cash, energy, health and stamina labels in indices 0 to 3.
     */
    final void refreshTimeLabels() {
    	 // The four labels are assigned in onCreate; a call before that throws on a null label,
    	 // and the catch ignores it.
    	 try {
    		 String[] labels = GameUtils.clampStatsNonNegative();
    		 cashTimeLabel.setText(labels[0]);
    		 energyTimeLabel.setText(labels[1]);
    		 healthTimeLabel.setText(labels[2]);
    		 staminaTimeLabel.setText(labels[3]);
    	 }catch(Exception e) {

    	 }
     }

	 /**
	  * The indices 0, 1 and 2 of the returned array are shown as energy, health and stamina.
	  */
	 final void refreshEnergyHealthStamina() {
		 try {
			 int[] myStats = GameUtils.getStatLabels();
			 ((TextView)findViewById(R.id.txtCurrentEnergy)).setText(myStats[0] + "");
			 ((TextView)findViewById(R.id.txtCurrentHealth)).setText(myStats[1] + "");
			 ((TextView)findViewById(R.id.txtCurrentStamina)).setText(myStats[2] + "");
		 }catch(Exception e) {

		 }
	 }

    /**
     * Without local items the server load runs with the flag true. Otherwise nine category lists
     * are rebuilt from the property's items, for example code 5 into "animals", and a server
     * refresh follows with the flag false.
     */
    private void showItemCategories() {
    	List<Item2> items = GameState.selectedProperty.getItems();
    	if ((items == null) || (items.size() == 0)) {
    		refreshItemsFromServer(true);
    	}
    	else {
    		GameState.fightersByGang = new HashMap<String, List<Item2>>();
    		filterCategory(items, "weapons", 0);
    		filterCategory(items,"armor",1);
    		filterCategory(items,"vehicles",2);
    		filterCategory(items,"special",3);
    		filterCategory(items,"animals",5);
    		filterCategory(items,"consumableAttackers",10);
    		filterCategory(items,"consumableDefencers",11);
    		filterCategory(items,"BlackMarketWeapons",12);
    		filterCategory(items,"mecrenaries",16);

    		refreshItemsFromServer(false);
    	}

    }

    /**
     * Requests the item list for the current gang with type 1, adding a market of google or amazon
     * when GameConstants.marketState matches one of those states. An empty response leaves
     * loadResult as it was; otherwise the parser's return value becomes loadResult.
     */
    final void fetchWeaponsList() {
    	String response = "";
    	try {
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("gangId", GameState.selectedProperty.getGangId() + "");
    		params.put("type", "1");
    		// For any other market state no market parameter is sent.
    		if (GameConstants.marketState == GameConstants.stateFour) {
    			params.put("market", "google");
    		} else if (GameConstants.marketState == GameConstants.stateFive) {
    			params.put("market", "amazon");
    		}
    		response = RequestClient.postRequest("getWeaponsList.aspx", params);
    	} catch (GameException e) {
    		loadResult = getString(R.string.msg_load_weapons_unable);
    	}
    	if (!response.equals("")) {
    		try {
    			loadResult = ResponseParser.parseWeaponsList(response);
    			loadResult.equals("");
    		} catch (GameException e) {
    			loadResult = getString(R.string.msg_load_weapons_unable);
    		}
    	}
    }

    /**
     * Sets itemsPerRow to how many 110 dp cells fit the panel: a 660 px panel with 330 px cells
     * gives 2.
     */
    private void hideOfferBanner() {
    	int itemWidth = UiUtils.dpToPx(110, this);
    	itemsPerRow = UiUtils.getLargePanelWidth() / itemWidth;
     }

    /**
     * A new polling thread is started only when no tracked thread exists, so repeated resumes do
     * not stack threads.
     */
    public void startOfferSession() {
    	if (refreshThread == null) {
    		refreshThread = new Thread(new WeaponsPollingRunnable(this));
    		refreshThread.start();
    	}
    }

    /**
     * Interrupts the polling thread and forgets it, so the next startOfferSession can start a
     * fresh one; onPause calls this.
     */
    public void showTimedOfferDialog() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
    }

	/**
	 * Uses the result of the last checkMarketInstalled call: when the package is missing, a view
	 * intent opens GameConstants.marketUrlPrefix plus the package name.
	 */
	public void refreshOfferTimer() {
		try {
			if (!marketInstalled) {
				String marketUrl = GameConstants.marketUrlPrefix + packageName;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
				startActivity(i);
			}
		}catch(Exception e) {
		}

	}

	/**
	 * Cancelling a dialog before the first successful load asks whether to leave; after loading,
	 * the cancel does nothing.
	 */
	@Override
    public void onCancel(DialogInterface dialog) {
		if (!loaded) {
			Log.e("onCancel","showExitDialog");
			showExitDialog();
    		}
		}

	 @Override
	 public void onClick(View view){
			// The parent's click handling always runs first, before the tutorial gate below.
			super.onClick(view);
			if(GameConstants.tutorialMode){
				if(GameConstants.tutorialBuyStep){
					// Only the cheapest active weapon without upkeep may be bought at this step.
					List<Item2> fightersByGangWeapons = GameState.fightersByGang.get("weapons");
					Item2 cheapestItem = null;
					// The starting minimum is 1e9, so weapons priced at or above it never qualify.
					// If none qualifies, cheapestItem stays null, and the exception below returns
					// without acting.
					double minimumPrice =  1000000000;
					for(int i=0;i<fightersByGangWeapons.size();i++){
						if(fightersByGangWeapons.get(i).isActive()){
							if( fightersByGangWeapons.get(i).getPrice() < minimumPrice && fightersByGangWeapons.get(i).getUpkeep()==0.0d ){
								minimumPrice = fightersByGangWeapons.get(i).getPrice();
								cheapestItem = fightersByGangWeapons.get(i);
							}
						}
					}
					try {
						// The item id comes from the view tag. A view whose tag does not parse
						// ends the click during the tutorial buy step.
						long itemId = Long.parseLong(view.getTag().toString());
						if(cheapestItem.getId() == itemId ){

						}else{
							return;
						}
					}catch(Exception e){
						return;
					}
				}else{
 					// Outside the buy step the tutorial accepts only the back button, and hides
 					// its arrow.
 					if(view.getId() != R.id.btnBack){
 						return;
 					}
 					findViewById(R.id.ArrowBack).clearAnimation();
 					findViewById(R.id.ArrowBack).setVisibility(View.GONE);
				 }
				}

		if (GameState.selectedProperty == null ||  GameState.fightersByGang==null) {
			// No gang selected, return to start.
			returnToStart();

		}
		// Clicks within 600 ms of the last accepted one are ignored: after a click at 1000 ms, one
		// at 1400 ms is dropped and one at 1600 ms is handled.
		if (System.currentTimeMillis() >= lastClickTime + 600) {
			lastClickTime = System.currentTimeMillis();
			// Back closes the screen directly, without the sync that header navigation performs.
			if (view.getId() == R.id.btnBack) {
					finish();
			}
			   else if ( view.getId()>=1000) {

				// A header box, a category button or an item was clicked. See which.
				 if (view.getId() == R.id.txtCash) {
			    		// Each header box stores its destination and syncs before leaving; both
			    		// the energy and the stamina box lead to screen 2.
			    		pendingScreen = 1;
			    		syncBeforeExit();
			        } else if (view.getId() == R.id.EnergyBox) {
			    		pendingScreen = 2;
			    		syncBeforeExit();
			        } else if (view.getId() == R.id.StaminaBox) {
	            		pendingScreen = 2;
	            		syncBeforeExit();
	            	} else if (view.getId() == R.id.HealthBox) {
	            		pendingScreen = 3;
	            		syncBeforeExit();
	            	} else if (view.getId() == R.id.GangBox) {
	            		pendingScreen = 4;
	            		syncBeforeExit();
	            	} else if (view.getId() == R.id.ExperienceBox) {
	            		pendingScreen = 5;
	            		syncBeforeExit();
	            	} else if (view.getId() == R.id.btnSave) {
	            		// Save keeps the current pendingScreen, which is 0 until another box sets
	            		// it, so navigateAfterSync opens nothing new.
	            		syncBeforeExit();
	            	}
				 else {
					 // Category codes 0, 1, 2, 16, 10, 12 and 3 match the cases in
					 // getItemsForCategory.
					 if(view.getId()==R.id.btnCategory_weapons) {
						 startCategoryLoad(0,(Button)findViewById(R.id.btnCategory_weapons));
					 }
					 else if(view.getId()==R.id.btnCategory_armor){
						 startCategoryLoad(1,(Button)findViewById(R.id.btnCategory_armor));
					 }
					 else if(view.getId()==R.id.btnCategory_vehicles){
						 startCategoryLoad(2,(Button)findViewById(R.id.btnCategory_vehicles));
					 }
					 else if(view.getId()==R.id.btnCategory_mecrenaries){
						 startCategoryLoad(16,(Button)findViewById(R.id.btnCategory_mecrenaries));
					 }
					 else if(view.getId()==R.id.btnCategory_consumableAttackers){
						 startCategoryLoad(10,(Button)findViewById(R.id.btnCategory_consumableAttackers));
					 }
					 else if(view.getId()==R.id.btnCategory_BlackMarketWeapons){
						 startCategoryLoad(12,(Button)findViewById(R.id.btnCategory_BlackMarketWeapons));
					 }
					 else if(view.getId()==R.id.btnCategory_special){
						 startCategoryLoad(3,(Button)findViewById(R.id.btnCategory_special));
					 }

					 // Runs for category buttons too. Casting a button to LinearLayout throws, and
					 // the catch ignores it, so only item rows update selectedRow and copy their
					 // image into GameConstants.drawableBackground.
					 try{
						 selectedRow =(LinearLayout)view;
						 GameConstants.drawableBackground = ((ImageView)view.findViewById(R.id.imgWeapon)).getDrawable().getConstantState().newDrawable();
					 }catch (Exception e) {

					}

						try {
							// Row ids are 1000 plus a type, so 1001 selects weapons. Any typeId
							// without a case gets an empty list and finds no item.
							int typeId = view.getId() - 1000;
							List<Item2> items =null;
							switch (typeId) {
								case 1:
									items = GameState.fightersByGang.get("weapons");
									break;

								case 2:
									items = GameState.fightersByGang.get("armor");
									break;

								case 3:
									items = GameState.fightersByGang.get("vehicles");
									break;
								case 4:
									// These types cannot be bought here, so a toast is shown and
									// no item is found.
									Toast.makeText(this, "Special Items are acquired through street jobs only.", Toast.LENGTH_LONG).show();
									items = new ArrayList<Item2>();
									break;
								case 11:
									Toast.makeText(this,getString(R.string.msg_power_ups_weapon_purchase),Toast.LENGTH_LONG).show();
									items = new ArrayList<Item2>();
									break;
								case 13:
									Toast.makeText(this,getString(R.string.msg_black_market_weapon_purchase),Toast.LENGTH_LONG).show();
									items = new ArrayList<Item2>();
									break;
								case 17:
									Toast.makeText(this,getString(R.string.msg_mercenarie_weapon_purchase),Toast.LENGTH_LONG).show();
									items = new ArrayList<Item2>();
									break;
								default:
									items = new ArrayList<Item2>();
									break;
							}
							long id = Long.parseLong(view.getTag().toString());
							Item2 item = null;
							for (int i=0; i<items.size(); i++) {
								if (items.get(i).getId() == id) {
									item = items.get(i);
									break;
								}
							}

							if (item != null) {
								// Below the level cap the item opens; at or above it, AddsDialog
								// opens and the counter resets. With a cap of 5, the click after
								// five trades opens AddsDialog.
								if(GameConstants.maxHealth < GameUtils.levelCap(GameState.selectedProperty.getLevel())){
									// Category 12 items only show a bottom-centred toast and never
									// open the dialog.
									if(item.getCategory()==12){
										Toast show = Toast.makeText(this, getString(R.string.msg_black_market_weapon_purchase),Toast.LENGTH_SHORT);
										show.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
										show.show();
									}
									else if((item.isMarketItem())) {
										checkMarketInstalled(item);
										if(!marketInstalled) {
											new WeaponsPostThread(this).start();
										}
										else {
											showItemDialog(item, typeId);
										}
									}
									else {
										showItemDialog(item, typeId);
									}
								}
								else{
									Intent intent = new Intent(this, AddsDialog.class);
									startActivity(intent);
									GameConstants.maxHealth = 0;
								}
							}

						}
						catch (NumberFormatException e) {
						}
						catch (Exception e) {

						}
				 }
					 }
				}
	}

	/**
	 * Handles ItemDialog results only for request 1801 with data, and acts only on RESULT_OK.
	 * Action 1 buys, 2 sells and 0 does nothing.
	 */
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data) {

			try {
				if (requestCode == 1801 && data != null) {
					ItemDialog.dialogShowing = false;
					if (resultCode== Activity.RESULT_OK) {
						Bundle bundle = data.getExtras();
						int value = bundle.getInt("action");
						int quantity = bundle.getInt("count");
						long itemId = bundle.getLong("itemId");
						if (value != 0) {

							List<Item2> items = null;
							// Type 6 looks up "animals"; other values, including the click types
							// 4, 11, 13 and 17, give an empty list and no item.
							switch (bundle.getInt("typeId")) {
								case 1:
									items = GameState.fightersByGang.get("weapons");
									break;

								case 2:
									items = GameState.fightersByGang.get("armor");
									break;

								case 3:
									items = GameState.fightersByGang.get("vehicles");
									break;

								case 6:
									items = GameState.fightersByGang.get("animals");
									break;
								default:
									items = new ArrayList<Item2>();
									break;

							}
							Item2 item = null;
							for (int i = 0; i < items.size(); i++) {
								if (items.get(i).getId() == itemId) {
									item = items.get(i);
									break;
								}
							}
							// Do the transaction here.
							switch (value) {
								case 1:
									int transactionType = 1;
									confirmTransaction(item, quantity, transactionType);
									try {
										// Each handled trade counts toward
										// GameState.lastSelectedWeaponsCount; reaching it sets
										// destination 6, so the screen syncs and then simply
										// finishes.
										pendingCount = pendingCount + 1;
										if (pendingCount == GameState.lastSelectedWeaponsCount) {
											pendingScreen = 6;
											syncBeforeExit();
										}
									} catch (Exception e) {

									}
								break;

							case 2:
								// Reuses the local transactionType declared in case 1, which stays
								// in scope across the whole switch block.
								transactionType=2;
								confirmTransaction(item, quantity, transactionType);
								try {
									pendingCount = pendingCount + 1;
									if (pendingCount == GameState.lastSelectedWeaponsCount) {
										pendingScreen = 6;
										syncBeforeExit();
									}
								} catch (Exception e) {

								}
							break;
							}
						}
					}
				}
			}catch(Exception e) {

			}

		}

   @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
    	// The layout is set before super.onCreate, so any view lookups during the parent's setup
    	// find this screen's views.
    	setContentView(LayoutProviderFactory.getInstance().getWeaponsLayout());
    	super.onCreate(savedInstanceState);
   		weaponsList = (ListView) findViewById(R.id.weaponsListView);
   		findViewById(R.id.BG_Screen_Weapons).setLayoutParams(UiUtils.cachedLayoutParams);
   		applyTypefaces();
   		hideOfferBanner();

   		// In tutorial mode no header or category listeners are set; the back button gets one only
   		// after the first tutorial purchase in applyTransactionResult.
   		if(!GameConstants.tutorialMode){
	    	findViewById(R.id.btnBack).setOnClickListener(this);
	    	findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnSave).setOnClickListener(this);

	    	findViewById(R.id.btnCategory_weapons).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_armor).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_vehicles).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_mecrenaries).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_consumableAttackers).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_BlackMarketWeapons).setOnClickListener(this);
	    	findViewById(R.id.btnCategory_special).setOnClickListener(this);
   		}

    	cashTimeLabel = (TextView)findViewById(R.id.txtCashTime);
    	energyTimeLabel = (TextView)findViewById(R.id.txtEnergyTime);
    	healthTimeLabel = (TextView)findViewById(R.id.txtHealthTime);
    	staminaTimeLabel = (TextView)findViewById(R.id.txtStaminaTime);
    	// Publishes this activity through GameConstants.weapons for code that reaches it
    	// statically.
    	GameConstants.weapons = this;

        // Without a selected property the screen sends the player back to start; otherwise polling
        // starts, the header fills and categories load.
        if (GameState.selectedProperty == null) {
            returnToStart();
		}
    	else {
    		startOfferSession();
			refreshHeader();
			showItemCategories();
    	}
    	}
    	catch(Exception e) {
    		// Any failure during setup is logged and shown as a load-failure alert instead of
    		// closing the screen.
    		Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Weapons: " + e.toString());
    		UiUtils.showAlert(this, getString(R.string.msg_load_weapons_failed));
    	}
    }

    @Override
    protected void onDestroy() {
    	// Recycles the root view tree and requests a garbage collection before the parent's
    	// teardown.
    	UiUtils.recycleView(this.findViewById(R.id.Root_Weapons));
    	System.gc();
    	super.onDestroy();
     }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean processed = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// During the tutorial, back opens ExitDialog and is consumed. During a pending
    		// purchase it is swallowed with no feedback.
    		if(GameConstants.tutorialMode){
    			ExitDialog exit = new ExitDialog(this, KeyEvent.KEYCODE_BACK);
				exit.show();
				return processed;
    		}
			if (purchasePending) {
				return processed;
			}
			try {
				// refreshTimer is never assigned in this class, so the cancel call on null throws,
				// and the catch ignores it.
				refreshTimer.cancel();
			}
			catch(Exception e) {

			}
			refreshTimer = null;
			needsReload = true;
			exiting = true;
			finish();
		}
   		// The back key still reaches the parent handler after finish; other keys go there
   		// directly.
   		processed = super.onKeyDown(keyCode, event);
    	return processed;
    }

    @Override
    public void onPause() {
    	// Polling stops while the screen is not visible, and paused tells onResume to restart it.
    	showTimedOfferDialog();
    	paused = true;
    	super.onPause();
    }

    @Override
    public void onRestart() {
    	// Refreshes the header only when onStop or the back key requested it, then clears the
    	// request.
    	if (needsReload) {
   			refreshHeader();
   			needsReload = false;
    	}
    	super.onRestart();
    }

    @Override
    public void onResume() {
    	if (paused) {
			// An empty or null launcher package resumes polling and refreshes the header; any
			// other value opens ReportErr with that package and closes this screen.
			String launcher = UiUtils.getLauncherPackage(this);
			if ((launcher == null) || (launcher.equals(""))) {
				startOfferSession();
				refreshHeader();
			}
			else {
				reportError(launcher);
				needsReload = false;
			}
			paused = false;
    	}
    	super.onResume();
     }

    @Override
    public void onStop() {
    	// Marks the header as stale, so a later onRestart reloads it.
    	needsReload = true;
    	super.onStop();
    }

}
