/*
 * Runs one factory screen, where the player places a production order, waits out a countdown,
 * collects the goods, buys tools and raises the per-order count; factoryType 1 to 4 picks weapon,
 * vehicle, armour or animal wording. Slow steps show a ProgressDialog and start a worker thread
 * built with this activity. The request methods post form data and store the outcome in
 * errorMessage or buyResult, and the result methods dismiss the dialog and read that field. A
 * click is recorded in clickedView, optionally preceded by syncUserData, and then routed by
 * showTimedOfferDialog according to factoryState and the clicked view. The countdown lives in
 * remainingSeconds, and progress is written to GameState statics.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.WeaponProduceLayout;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeaponsProduce extends RPGParentActivity implements
		android.view.View.OnClickListener {

	private WeaponProduceLayout weaponsView;
	
	private TextView timeLeftView;
	boolean paused = false;
	boolean stopped = false;
	boolean backPressed = false;
	private boolean busy = false;
	private Thread updateThread = null;
	private Thread timerThread = null;
	/**
	 * Handler() binds to the looper of the thread that builds the activity, normally the main
	 * thread, so anything posted to these handlers runs where views may be touched.
	 */
	final Handler uiHandler = new Handler();
	
	final Handler refreshHandler = new Handler();
	final Handler tickHandler = new Handler();
	/**
	 * Time of the last accepted click; onClick ignores any click within 600 ms of it.
	 */
	private long lastClickTime = 0;
	/**
	 * Countdown in seconds for the current order; hideOfferBanner lowers it by one on each call.
	 */
	private int remainingSeconds = 0;

	// Create runnable for posting
	final Runnable refreshTask = new WeaponsProduceFactoryRunnable(this);

	/**
	 * Each runnable holds this activity so that, once posted, it can call back into its methods.
	 */
	final Runnable syncTask = new WeaponsProduceLoadRunnable(this);
	final Runnable loadWeaponsTask = new UpdateStateRunnable(this);
	final Runnable buyTask = new RefreshViewRunnable(this);
	final Runnable upgradeTask = new ReloadItemRunnable(this);
	final Runnable produceTask = new ResetViewRunnable(this);

	private int respectPoints = 0;
	final Handler mainHandler = new Handler();
	final Runnable countTask = new LoadDataRunnable(this);
	final Runnable reloadTask = new UpdateDisplayRunnable(this);

	private boolean syncInProgress = false;
	/**
	 * Set while syncUserData runs; onClick starts neither a sync nor the click handling while it
	 * is true.
	 */
	private boolean syncStarted = false;
	private String syncStatus = "";
	private String itemName;
	private long propertyId;
	Item2 currentItem;
	private String buyResult;
	String dialogMessage;
	/**
	 * An empty string means the last request succeeded; onProduceResult, showFactoryView and
	 * onFinishCheck test for it.
	 */
	String errorMessage = "";
	private int factoryType;
	private String factoryName = "";
	private String itemsName = "";

	private String firstVisitKey = "firstVisit";
	private ProgressDialog progressDialog;
/**
 * Per-order count last written to the description text, compared with the level capacity to decide
 * whether the text needs refreshing.
 */
private    int shownWeaponCount ;
/**
 * The view from the latest accepted click; showTimedOfferDialog reads it later, possibly after a
 * sync thread has finished.
 */
private View clickedView;
/**
 * Factory stage: 0 idle, 1 producing (set by onProduceResult), 2 ready to collect (set by
 * showCollectReady); onCollectSuccess sets it back to 0.
 */
private	int factoryState=0;
	private boolean loaded = false;
	
	/**
	 * Writes the next countdown text; calling hideOfferBanner also decrements the counter. Any
	 * exception, for example from a missing view, is dropped so the tick keeps going.
	 */
	final void updateTimeLeft()
	{
		try{
		timeLeftView.setText(hideOfferBanner());
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Called when the countdown ends: the first rival item in state 1 moves to state 2 and its row
	 * switches to the collect button.
	 */
	private void showCollectReady()
	{
		
		List<Item2> items = GameState.rivalList;
		long itemID = 0;
		for (int i = 0; i < items.size(); i++) {
			Item2 item = items.get(i);
			if(item.getState() ==1)
			{
				factoryState = 2;
				item.setState(2);
				itemID= item.getId();
				break;
			}
		}
		// An itemID of 0 means no producing item was found, so no row is changed; an item whose id
		// really is 0 is treated the same way.
		if(itemID!=0)
		{
			// Each item row uses the item id plus 1000 as its view id.
			RelativeLayout listItem = (RelativeLayout) findViewById((int) itemID + 1000);
		Button btnAvailable = (Button) listItem.findViewById(R.id.btnAvilable);
			Button btnInProcess = (Button) listItem.findViewById(R.id.btnInProcess);
			Button btnCollect = (Button) listItem.findViewById(R.id.btnCollect);
			
			btnAvailable.setVisibility(View.GONE);
			btnInProcess.setVisibility(View.GONE);
			btnCollect.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Reads the launch extras itemName, itemId (stored as propertyId) and factoryType, then starts
	 * loading. Any failure is logged and shown as a load-failed alert instead of crashing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "Weapons.java");
		System.gc();
		
	try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getWeaponProduceLayout());
			GameConstants.weaponsProduce = this;
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnUpgrade).setOnClickListener(this);
			Bundle extra = getIntent().getExtras();
			itemName = extra.getString("itemName");
			propertyId = extra.getLong("itemId");

			factoryType = extra.getInt("factoryType");
			// A factoryType outside 1 to 4 leaves both labels as empty strings.
			if (factoryType == 3) {
				factoryName = this
						.getString(R.string.msg_armour_factory);
				itemsName = this.getString(R.string.msg_armours);
			} else if (factoryType == 4) {
				factoryName = this
						.getString(R.string.msg_private_zoo);
				itemsName = this.getString(R.string.msg_animals);
			} else if (factoryType == 2) {
				factoryName = this
						.getString(R.string.msg_car_factory);
				itemsName = this.getString(R.string.msg_vehicles);
			} else if (factoryType == 1) {
				factoryName = this
						.getString(R.string.msg_weapons_depot);
				itemsName = this.getString(R.string.msg_weapons);

			}
		
			timeLeftView = (TextView) findViewById(R.id.timeLeft);

		
			// Without a selected property nothing can be requested, so the player is sent back to
			// the start screen before any load begins.
			if (GameState.selectedProperty == null) {
				returnToStartGame();
				return;
			}
			loadProduceWeapons();

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Weapons: " + e.toString());
StringWriter sw = new StringWriter();
PrintWriter pw = new PrintWriter(sw);
e.printStackTrace(pw);
			UiUtils.showAlert(WeaponsProduce.this,
					getString(R.string.msg_load_weapons_failed));
		
		}
	}

	/**
	 * Starts StartGame and finishes this screen plus the stored properties and dashboard
	 * activities; if either of those references is null or fails, the exception is ignored.
	 */
	private void returnToStartGame() {
		Intent intent = new Intent(WeaponsProduce.this, StartGame.class);
		startActivity(intent);
		this.finish();
		try {
		
			GameConstants.properties.finish();
			GameConstants.dashBoard.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void openErrorReport(String packagename) {
		Intent intent = new Intent(WeaponsProduce.this, ReportErr.class);
		intent.putExtra("packageName", packagename);
		startActivity(intent);
		this.finish();
	}

	

	

	/**
	 * Shows a progress dialog and starts the loading thread; reload paths such as handleBuyResult
	 * and onActivityResult call it again.
	 */
	private void loadProduceWeapons() {

		
		// An existing dialog is reused, so repeated reloads do not stack several progress dialogs.
		if(progressDialog==null)
			 progressDialog = new ProgressDialog(WeaponsProduce.this);
		progressDialog.setMessage(
				getString(R.string.msg_load_produce_weapons,
						itemsName));

		progressDialog.setIndeterminate(true);
		progressDialog.show();
		// Start thread and load weapons.
		new SaveStateThread(this).start();
	}

	/**
	 * Handles a click after a 600 ms debounce, for example a second tap 400 ms after the first is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {

		
		if (System.currentTimeMillis() >= lastClickTime + 600) {
			lastClickTime = System.currentTimeMillis();
			clickedView = v;
			// While the server config is marked running, stats are synced on a thread before the
			// click is handled; otherwise the click goes straight to showTimedOfferDialog.
			if (GameState.serverConfig.isRunning()) {
				if (!syncStarted) {

					progressDialog = new ProgressDialog(WeaponsProduce.this);
					progressDialog.setMessage(getString(R.string.msg_syncing_stats) + "...");
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					new WeaponsProduceSyncThread(this).start();
				}
			} 
			else {
				if (!syncStarted) {
				showTimedOfferDialog();				
			}
		}
	}
	} 

	/**
	 * Synchronized so two sync threads cannot interleave. It copies the property's energy, stamina
	 * (as exp), upkeep and income into the server config and sends it.
	 */
	final synchronized void syncUserData() {
			if (GameState.serverConfig.isRunning()) {
				syncStarted = true;

				GameState.serverConfig.setEnergy(GameState.selectedProperty.getEnergy());
				GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
				GameState.serverConfig.setUpkeep(GameState.selectedProperty
						.getUpkeep());
				GameState.serverConfig.setIncome(GameState.selectedProperty.getIncome());

				// After a successful send, the config is replaced by a fresh PlayerProgress, so it
				// no longer reads as running.
				if (SyncManager.sync("gw_syncRequest.aspx", GameConstants.appPrefsKey)) {
					syncStatus = "success";
					Log.d("Status", syncStatus);
					GameState.serverConfig = new PlayerProgress();
				}
				
				// In debug mode the config is reset and saved, the dashboard is closed and the app
				// returns to StartGame. syncStarted stays true because this screen finishes.
				if (GameState.isDebugMode) {
					GameState.serverConfig = new PlayerProgress();
						UserDataStore.savePlayerProgress(
								WeaponsProduce.this, GameState.serverConfig);
					
					try {
						GameConstants.dashBoard.finish();
					} catch (Exception e) {
					}
					GameConstants.dashBoard = null;
					Intent intent = new Intent(getApplicationContext(),
							StartGame.class);
					startActivity(intent);
					finish();
				} else {
					
					// Clearing the flag lets the next click start another sync.
					syncStarted = false;
				}
			}

	}

	/**
	 * Runs after the sync thread and continues the pending click unless the refresh flag reports a
	 * server problem.
	 */
	final void onSyncDone() {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		
		} catch (Exception e) {
		}
	
		// With isRefreshing set, the click is dropped and an unreachable-server alert is shown
		// instead.
		if(GameState.isRefreshing==false)
			showTimedOfferDialog();
		else
			new AlertDialog.Builder(WeaponsProduce.this)
				
			.setTitle(getString(R.string.dialog_title))			
			.setMessage(this.getString(R.string.msg_unreachable_server))
			.setPositiveButton(getString(R.string.txt_ok),
					new WeaponsProduceClearListener2(WeaponsProduce.this)).show();
	}

	private void startLoadTools() {
		progressDialog = new ProgressDialog(WeaponsProduce.this);
		progressDialog.setMessage(getString(R.string.msg_load_tools, itemName) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		new RefreshThread(this).start();
	}

	/**
	 * Asks the server for the upgrade tools of this property. On a thrown request, response stays
	 * empty, so the failure text in errorMessage is kept.
	 */
	final void loadUpgradeTools() {
		String response = "";
		try {
			// Create data variable for sent values to server
			final HashMap<String, String> data = new HashMap<String, String>();

			data.put("gangId",""+GameState.selectedProperty.getGangId());
			data.put("propertyid", ""+propertyId);
			response = RequestClient.postRequest(
					"getUpgradeFactoryTools.aspx", data);

		} catch (Exception e) {
errorMessage = getString(R.string.msg_load_tools_failed, itemName);
			
		}

		// A non-empty response replaces errorMessage with the parser result; a parse error is only
		// logged and leaves the earlier value.
		if (!response.equals("")) {
			try
			{
				errorMessage = ResponseParser.parseUpgradeTools(response);
			}
			catch(GameException e)
			{
				Log.e("errorMsgFactory",
						String.valueOf(e.getMessage()));
			
			}
			
		}
	}

	/**
	 * Asks a yes/no question using the dialogMessage field and removes any progress dialog still
	 * showing.
	 */
	final void showToolsDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(dialogMessage)
				.setPositiveButton(getString(R.string.txt_yes),
						new ShowListListener(this))
				.setNegativeButton(getString(R.string.txt_no),
						new NoOpClickListener(this)).show();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	

	
	/**
	 * Records a placed order in the server config: running flag, one job, the item id, the current
	 * count (staminaMax), this property id and a matching training entry, plus the property stats.
	 */
	void queueOrder(Item2 item) {
		boolean isFound = false;
		GameState.serverConfig
				.setRunning(true);
		GameState.serverConfig
				.setJobsCompleted(1);
		GameState.serverConfig.setLastSync(item.getId());
		GameState.serverConfig.setLastJobId(GameState.staminaMax);
		GameState.serverConfig
				.setNextSync(propertyId);

		TrainingEntry trainingEntry = new TrainingEntry();
		trainingEntry.setTimestamp(item.getId());
		trainingEntry.setTrainingId(GameState.staminaMax);
		GameState.serverConfig
				.addTrainingEntry(trainingEntry);
		GameState.serverConfig
				.setIncome(GameState.selectedProperty.getIncome());

		GameState.serverConfig
				.setEnergy(GameState.selectedProperty.getEnergy());
		GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());

		List<Item2> myItems = GameState.selectedProperty.getItems();

		// A null or empty owned-items list returns early, so the item is not added there.
		if (myItems == null || myItems.size() == 0) {

			return;
		}

		// If the item is already owned, its quantity becomes the current count; otherwise it is
		// appended. For example, owning item 7 with count 20 sets its quantity to 20.
		for (int i = 0; i < myItems.size(); i++) {

			Item2 poItem = myItems.get(i);

			if(poItem.getId()==item.getId())
			{
				poItem.setQuantity(GameState.staminaMax);
				isFound = true;
				break;
			}
		}
		if(!isFound)
		{
			myItems.add(item);
		}

	

	}

	/**
	 * Finds the watchlist level whose count equals staminaMax and returns that level's count or
	 * respect points. If no level matches, index reaches size and get throws
	 * IndexOutOfBoundsException.
	 */
	private int getLevelCapacity(String from) {

		int index = 0;
		while (index < GameState.watchlist.size()) {
			if (GameState.staminaMax == GameState.watchlist.get(index).getCount()) {
				break;
			} else {
				index++;
			}
		}
		// Any argument other than "count" returns respect points.
		if (from.equals("count")) {

			return GameState.watchlist.get(index).getCount();
		} else
		return GameState.watchlist.get(index).getRespectPoints();
	}
	
	/**
	 * Posts a production order with the property, item, level (serverMessage) and current count.
	 * errorMessage ends as the parser result, the unable text, or the unreachable text.
	 */
	final void requestProduceWeapon(Item2 item) {
		String response = "";
		try {
			// Create data variable for sent values to server
			final HashMap<String, String> data = new HashMap<String, String>();

			data.put("gangId",""+GameState.selectedProperty
					.getGangId());
			data.put("propertyid", ""+propertyId);
			data.put("itemid", ""+item.getId());
			data.put("level", ""+GameState.serverMessage);
			data.put("wepon_count",
					""+GameState.staminaMax);

			response = RequestClient.postRequest(
					"producerfactoryWeapon.aspx",
					data);

		} catch (Exception e) {
			errorMessage = getString(R.string.msg_load_weapons_unable);
		
		}

		if (!response.equals("")) {
			try {
				errorMessage = ResponseParser.parseProduceWeapon(response);

			} catch (GameException e) {
				errorMessage = getString(R.string.msg_load_weapons_unable);
			}
		} else {

			// A thrown request also leaves response empty, so in that case the unreachable text
			// overwrites the unable text set in the catch.
			if (response.equals("")) {
				errorMessage = getString(R.string.msg_unreachable_server);
			}
		}
	}

	/**
	 * On success the item and factory move to the producing stage and the countdown restarts;
	 * otherwise an alert shows errorMessage.
	 */
	final void onProduceResult(Item2 item) {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}
		if(errorMessage.equals(""))
		{
			item.setState(1);
			factoryState=1;
 	// Item rows use the item id plus 1000 as their view id; item 5 is row 1005.
 	RelativeLayout listItem = (RelativeLayout) findViewById((int) item.getId() + 1000);

	Button btnInProcess = (Button) listItem.findViewById(R.id.btnInProcess);
		Button btnAvailable = (Button) listItem.findViewById(R.id.btnAvilable);
		Button btnCollect = (Button) listItem.findViewById(R.id.btnCollect);
		btnCollect.setVisibility(View.GONE);
		btnAvailable.setVisibility(View.GONE);
		btnInProcess.setVisibility(View.VISIBLE);
		
		// refreshOfferTimer only starts a thread when none exists, so the old one is stopped first
		// to reload remainingSeconds.
		stopTimer();
		refreshOfferTimer();	
		}
		else
		{
			new AlertDialog.Builder(WeaponsProduce.this)
						
				.setTitle(getString(R.string.dialog_title))			
				.setMessage(errorMessage)
				.setPositiveButton(getString(R.string.txt_ok),
						new WeaponsProduceClearListener(WeaponsProduce.this)).show();
		
		}
		
	
	}

	
	/**
	 * Builds the screen from the loaded GameState, which gives the count and production time, the
	 * level title, the stage from item states and the countdown. It then either rebuilds the item
	 * list or shows the load error.
	 */
	final void showFactoryView() {

		
	
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}
		

		shownWeaponCount=GameState.staminaMax;
		TextView txtv = (TextView) findViewById(R.id.textView2);
		
		txtv.setText(getString(R.string.txt_no_of_weapons_and_time,
				 GameState.staminaMax, itemsName,
							 GameState.productionTime));
		
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(getString(R.string.txt_factory_level, factoryName,GameState.serverMessage));

		// The stage only rises here: it becomes the highest item state, for example states 0, 2
		// and 1 give 2, and a higher current value is kept.
		if(GameState.rivalList!=null)
		{
			List<Item2> rivalList =GameState.rivalList;
			
			// Use the most advanced state among the items.
			for (int i = 0; i < rivalList.size(); i++) {

				Item2 item = rivalList.get(i);
				int state = item.getState();
				if(state > factoryState)
				{
					factoryState = state;
				}
			}
		}
		
		
		// An energyMax of -1 or 0 means no running order, so no countdown is started.
		if(GameState.energyMax != -1 && GameState.energyMax != 0)
		{
		refreshOfferTimer();
		}
		
		
		if (errorMessage.equals("")) {

		try
		{
			((LinearLayout)findViewById(R.id.weapons_list)).removeAllViews();
			weaponsView = new WeaponProduceLayout(this);
			
			((LinearLayout)findViewById(R.id.weapons_list)).addView(weaponsView, new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.MATCH_PARENT,
				      LinearLayout.LayoutParams.MATCH_PARENT));
			
		}
		catch(Throwable e)
		{
			
			// If the list view cannot be built, the player goes back to StartGame instead of
			// seeing a half-built screen.
			returnToStartGame();
			return;
		
		}
		// On the first visit the tools flag is saved, then read back into UiUtils, and the tools
		// info screen opens, so it is shown once.
		if(UiUtils.factoryToolsShown == false)
		{
			SharedPrefs.setFactory(this,"FactoryTools",true);
			UiUtils.factoryToolsShown = SharedPrefs.getFactory(this,"FactoryTools");
			Intent intent = new Intent(WeaponsProduce.this, CustomAlertDialog.class);
			intent.putExtra("msg", this.getString(R.string.msg_tools_info));
			intent.putExtra("title", this.getString(R.string.msg_factories_h));
			
			intent.putExtra("isFactories", true);
			startActivity(intent);

		}
		}
		
		 else {
	
				new AlertDialog.Builder(this)

						.setTitle(getString(R.string.dialog_title))

						.setMessage(getString(R.string.msg_load_producing_weapons_unable,itemsName))
						.setPositiveButton(
								getString(R.string.txt_ok),
								new WeaponsProduceEmptyListener(
										this)).show();

			
			
		
		}
	}

	/**
	 * Loads this property's factory items. Parser output becomes errorMessage, and a thrown
	 * request ends as the unreachable text because response stays empty.
	 */
	final void fetchFactoryWeapons() {
		String response = "";
		try {
			// Create data variable for sent values to server
			final HashMap<String, String> data = new HashMap<String, String>();

		
			data.put("gangId",""+GameState.selectedProperty
					.getGangId());

			data.put("propertyid", ""+propertyId);
		
			response = RequestClient.postRequest(
					"getFactoryWepons.aspx", data);

		} catch (Exception e) {

			errorMessage = getString(R.string.msg_load_producing_weapons_unable, itemsName);
		}

		if (!response.equals("")) {
			// A parse error is swallowed, keeping whatever errorMessage held before.
			try {
			
				errorMessage = ResponseParser.parseFactoryWeapons(response);
				

			} catch (GameException e) {

			}
		} else {

			if (response.equals("")) {
				errorMessage = getString(R.string.msg_unreachable_server);
			}
		}
		}

	/**
	 * Adds the respect cost of every storage offer not yet bought; costs 5 unbought, 3 bought and
	 * 7 unbought give 12. Any exception, such as a null list, leaves the sum at 0.
	 */
	final String getRemainingPartsText() {
		int partsRemain = 0;
		List<BankOffer> offers;
		try {
			offers = GameState.storageItems;
			for (int i = 0; i < offers.size(); i++) {

				if (offers.get(i).getBought() == 0)

				{
					partsRemain = partsRemain + offers.get(i).getRespectCost();
				}

			}
		} catch (Exception e) {
		}
		
		return getString(R.string.txt_buy_remaing_parts, partsRemain);
	}

	/**
	 * Compares the player's respect points with the next level's requirement. It starts the count
	 * update only when points are non-zero and sufficient.
	 */
	final void checkUpgradeRespect() {

		int currentRespect = GameState.selectedProperty.getRespectPoints();
		int requiredRespect = getLevelStat("rp");
		String dialogMessage = "";
		if (currentRespect == 0) {
			dialogMessage = getString(R.string.msg_no_respectpoint);
		} else {
			if (currentRespect < requiredRespect) {
				dialogMessage = getString(R.string.msg_insufficient_respectpoints);

			}
		}
		if (dialogMessage.equalsIgnoreCase("")) {

			startUpdateCount();
		} else {
			// Both failure cases show the same buy-respect prompt; the local message only decides
			// whether the prompt appears.
			new AlertDialog.Builder(this)

					.setTitle(getString(R.string.dialog_title))

					.setMessage(getString(R.string.msg_buy_respectpoints))
					.setPositiveButton(getString(R.string.txt_yes),
							new OpenInAppListener(
									WeaponsProduce.this))
					.setNegativeButton(getString(R.string.txt_no),
							new WeaponsProduceEmptyListener3(
									WeaponsProduce.this)).show();
		
		}

	}

	private void startUpdateCount() {

		progressDialog = new ProgressDialog(WeaponsProduce.this);
		progressDialog.setMessage(
				getString(R.string.msg_count_updating, itemsName));

		progressDialog.setIndeterminate(true);
		progressDialog.show();
		// Start thread and update the count.
		new WeaponsProduceCountThread(this).start();
	}

	/**
	 * Requests the next level. The payload carries the current level plus the next level's count
	 * and respect cost taken from getLevelStat.
	 */
	final void fetchUpdateWeaponCount() {
		String response = "";
		try {
			// Create data variable for sent values to server
			final HashMap<String, String> data = new HashMap<String, String>();

			data.put("gangId",""+GameState.selectedProperty
					.getGangId());
			data.put("propertyid", ""+propertyId);

			data.put("level", ""+GameState.serverMessage);
			// getLevelStat throws at the top level; the catch turns that into the unable text, and
			// the empty response then makes it the unreachable text.
			data.put("weaponcount", ""+getLevelStat("count"));
			data.put("respectpoint",""+getLevelStat("rp"));
			response = RequestClient.postRequest(
					"updateFactoryWeaponCount.aspx",
					data);

		} catch (Exception e) {
			errorMessage = getString(R.string.msg_load_weapons_unable);
		}

		if (!response.equals("")) {
			try {

				errorMessage = ResponseParser.parseUpdateWeaponCount(response);

			} catch (GameException e) {

			}
		} else {

			if (response.equals("")) {
				errorMessage = getString(R.string.msg_unreachable_server);
			}
		}
	}

	final void onFinishCheck() {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}
	// The new count and level are shown only when the sync succeeded and the count on screen is below the
	// current level capacity. Otherwise an error is shown, using the unreachable-server text if
	// none was set.
	if(GameState.isRefreshing==false && shownWeaponCount < getLevelCapacity("count"))
	{
			updateWeaponCountText();
		((TextView) findViewById(R.id.textView1)).setText(getString(R.string.txt_factory_level, factoryName, GameState.serverMessage));
	}
	else
	{
		if(errorMessage.equals(""))
		errorMessage =	getString(R.string.msg_unreachable_server);		
		new AlertDialog.Builder(WeaponsProduce.this)
			
		.setTitle(getString(R.string.dialog_title))			
		.setMessage(errorMessage)
		.setPositiveButton(getString(R.string.txt_ok),
				new ClearMessageListener(WeaponsProduce.this)).show();
	
		
	}
			
	}

	/**
	 * Refreshes the count text only when a count was shown and it is below the current level
	 * capacity. For example, shown 10 and staminaMax 20 found in the watchlist gives 10 < 20, so
	 * the text updates and shownWeaponCount becomes 20.
	 */
	private void updateWeaponCountText() {

		if (shownWeaponCount != 0) {
			if (shownWeaponCount < getLevelCapacity("count")) {
				TextView txtv = (TextView) findViewById(R.id.textView2);

				txtv.setText(getString(R.string.txt_no_of_weapons_and_time, GameState.staminaMax, itemsName,
									 GameState.productionTime));

					shownWeaponCount=GameState.staminaMax;

			}
		}

	}

	 
	/**
	 * Interrupts and drops updateThread; called from onPause.
	 */
	public void startOfferSession() {

		if (updateThread != null) {
		
			updateThread.interrupt();
			updateThread = null;
		}
	}


	 
	/**
	 * Routes the recorded click: close ends the screen, upgrade checks the stage, and an item row
	 * is handled by its tag and the stage.
	 */
	public void showTimedOfferDialog() {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}

		if (clickedView.getId() == R.id.imageViewClose) {
			WeaponsProduce.this
					.finish();
		} else if (clickedView.getId() == R.id.btnUpgrade) {

			// Upgrading is allowed only while idle; while producing or waiting to collect, a
			// message explains why not.
			if(factoryState == 0)
			{
				
				int nextCount;
				int nextRespect;
				// getLevelStat throws when there is no next level, which is reported as already at
				// the highest level.
				try {
					nextCount = getLevelStat("count");
					nextRespect = getLevelStat("rp");
				} catch (IndexOutOfBoundsException e) {
					UiUtils.showMessage(WeaponsProduce.this, "Your factory is already at the highest level");
					return;
				}
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(getString(R.string.txt_upgrade_weapons_count,itemsName,nextCount,nextRespect))
		
					.setPositiveButton(getString(R.string.txt_yes),
							new WeaponsProduceUpgradeListener(
									WeaponsProduce.this))
					.setNegativeButton(getString(R.string.txt_no),
							new WeaponsProduceEmptyListener2(
									WeaponsProduce.this)).show();
			}
			else if(factoryState == 1)
			{
				UiUtils.showMessage(WeaponsProduce.this, getString(R.string.msg_load_update_count_progress_unable,itemsName,itemsName));	
			}
			else if(factoryState == 2)
			{
				UiUtils.showMessage(WeaponsProduce.this, "You can not update cars count, until you collect it");	
			}
			
			
			
		} else {
			try {
				List<Item2> rivalList = GameState.rivalList;

				
				// Item rows carry their Item2 as the view tag; a missing or different tag throws
				// and ends in the catch below.
				long itemId = ((Item2) (clickedView
						.getTag())).getId();

				// An id of -1 is the tools entry: while idle it loads the tools, otherwise a stage
				// message is shown.
				if(itemId == -1)
				{
					if (factoryState == 0) {
						startLoadTools();
					}
					else if(factoryState == 1 )
					{
						UiUtils.showMessage(this,getString(R.string.msg_load_upgrade_factory_progress_unable,factoryName,itemsName));
					}
					else if(factoryState == 2 )
					{
						UiUtils.showMessage(this,getString(R.string.msg_load_update_count_collect_unable,itemsName,itemsName));
					}
					
					
					return;
				}
				// Selecting the right index.
				int index = 0;
				// If no rival item has the clicked id, currentItem stays null.
				Item2 currentItem =null;
				while (index < rivalList.size()) {

					Item2 item = rivalList
							.get(index);
					if (item.getId() == itemId) {
						currentItem = rivalList.get(index);
						break;
					} else {
						index++;
					}
				}

				// Idle: confirms the order, warning that the factory cannot be upgraded
				// afterwards.
				if (factoryState == 0) {

				
						new AlertDialog.Builder(
								this)
						
						
								.setTitle(getString(R.string.dialog_title))
								.setMessage("Are you sure you want to place this order? Once you place order, you can NOT upgrade your factory!")
								.setPositiveButton("Yes, Place Order",
										new WeaponsProduceBuyListener(
												WeaponsProduce.this,
												currentItem))
								.setNegativeButton("No, Not Now",
										new NoOpClickListener(
												WeaponsProduce.this)).show();
					
				} else if (factoryState == 1) {

					// Producing: the message depends on whether the clicked item is the one in
					// production (state 1).
					if (currentItem.getState() == 1) {
						UiUtils.showMessage(this,getString(R.string.msg_load_already_build));
						
					} else {
						UiUtils.showMessage(this,getString(R.string.msg_load_producing_one_item));
					}

				} else if (factoryState == 2) {

					// Ready: only the item in state 2 can be collected; other items show a
					// collect-first message.
					if (currentItem.getState() == 2) {

					
							startCollect(currentItem);
						
					} else {
						UiUtils.showMessage(this,getString(R.string.msg_load_collect_item));
					}

				}

			}

			catch (Exception e) {
				// Errors while handling an item click are only logged, so the click does nothing.
				Log.d("Loc1", "ClickEvent");
			}
		}
	}

	
	 
	/**
	 * Starts a countdown thread only when none is running; remainingSeconds is taken from
	 * energyMax.
	 */
	public void refreshOfferTimer() {

		if (timerThread == null) {
			// 86400 seconds is one day, used as the fallback value.
			int sleepTime = 86400;

			try {

				remainingSeconds = GameState.energyMax;
			}

			catch (NumberFormatException e) {
				remainingSeconds = sleepTime;
				e.printStackTrace();
			}

			catch (Exception e) {
				remainingSeconds = sleepTime;
				e.printStackTrace();
			}

			// The tick runnable gets this activity, and stopTimer interrupts this thread.
			timerThread = new Thread(new PeriodicTickRunnable(this));
			timerThread.start();
		}
	}

	 
	/**
	 * Returns the countdown text while the counter is not negative, decrementing it first.
	 * Starting from 1, the calls format 0, then -1, and the third call ends the countdown.
	 */
	public String hideOfferBanner() {

		if (remainingSeconds >= 0) {
			remainingSeconds--;
			return "Time Left: "
					+ GameUtils.formatHmsCompact(remainingSeconds);
		}

		else {
			// Once below zero the thread is stopped and the producing item becomes collectable;
			// the empty return clears the label.
			stopTimer();
			showCollectReady();
			
			return "";
		}
	}

	 
	/**
	 * Interrupts the countdown thread and clears the field so refreshOfferTimer can start a new
	 * one.
	 */
	public void stopTimer() {
		if (timerThread != null) {

			timerThread.interrupt();
			timerThread = null;
		}
	}

	/**
	 * Shows progress, remembers the item and starts the collect thread for it.
	 */
	private void startCollect(Item2 item) {
		progressDialog = new ProgressDialog(WeaponsProduce.this);
		progressDialog.setMessage(
				getString(R.string.msg_load_collecting,itemsName));

		progressDialog.setIndeterminate(true);
		progressDialog.show();
		currentItem = item;
		// Start thread and collect the item.
		new WeaponsProduceOrderThread(this,item).start();
	}

	/**
	 * Resets the item and factory to idle, shows the item's available button again and reports
	 * success.
	 */
	void onCollectSuccess(Item2 item) {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}
	
				
			

			
			item.setState(0);
			factoryState = 0;
			RelativeLayout listItem = (RelativeLayout) findViewById((int) item
					.getId() + 1000);
			Button btnAvailable = (Button) listItem
					.findViewById(R.id.btnAvilable);
			Button btnInProcess = (Button) listItem
					.findViewById(R.id.btnInProcess);
			Button btnCollect = (Button) listItem
					.findViewById(R.id.btnCollect);

			btnCollect.setVisibility(View.GONE);
			btnAvailable.setVisibility(View.VISIBLE);
			btnInProcess.setVisibility(View.GONE);
			
			UiUtils.showMessage(WeaponsProduce.this,getString(R.string.msg_success_collecting, itemsName));
			

	
	}

	

	/**
	 * Shows progress, remembers the item and starts the order thread for it.
	 */
	void startProduce(Item2 item) {
		progressDialog = new ProgressDialog(WeaponsProduce.this);
		progressDialog.setMessage(
				getString(R.string.msg_producing,itemsName));

		progressDialog.setIndeterminate(true);
		progressDialog.show();
		currentItem = item;
		// Start thread and produce the item.
		new WeaponsProduceUpgradeThread(this,item).start();
	}

	
	/**
	 * Sums the respect cost of unbought offers into respectPoints. If none are unbought, nothing
	 * happens; otherwise every offer, bought or not, is sent.
	 */
	void startBuyParts(List<BankOffer> offers) {
		respectPoints = 0;

		ArrayList<BankOffer> listforserver = new ArrayList<BankOffer>();

		boolean isAvailable = false;
		for (int i = 0; i < offers.size(); i++) {
			BankOffer bankitem = offers.get(i);
			int count = bankitem.getBought();

			if (count == 0) {
				isAvailable = true;
			}
		}
		if (isAvailable) {

			
			// Costs 5 unbought, 3 bought and 7 unbought give respectPoints 12 and a list of all
			// three offers.
			for (int i = 0; i < offers.size(); i++) {
				BankOffer bankitem2 = offers.get(i);
				int count = bankitem2.getBought();

				if (count == 0) {
				
					listforserver.add(offers.get(i));
					respectPoints = respectPoints + bankitem2.getRespectCost();

				} else {
					listforserver.add(offers.get(i));
				}
			}
			String dialogMessage = "";
			// Zero points or fewer than the total shows the buy-respect prompt instead of sending.
			if (GameState.selectedProperty.getRespectPoints() == 0) {
				dialogMessage = getString(R.string.msg_no_respectpoint);
			} else {
				if (GameState.selectedProperty.getRespectPoints() < respectPoints) {
					dialogMessage = getString(R.string.msg_insufficient_respectpoints);

				}
			}
			if (dialogMessage.equalsIgnoreCase("")) {

				 progressDialog = new ProgressDialog(WeaponsProduce.this);
				progressDialog.setMessage(this.getString(R.string.msg_action_perform) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				new ListUpdateThread(this, listforserver).start();
			}

			else {
				new AlertDialog.Builder(this)

						.setTitle(getString(R.string.dialog_title))

						.setMessage(getString(R.string.msg_buy_respectpoints))
						.setPositiveButton(getString(R.string.txt_yes),
								new WeaponsProduceStoreListener(
										this))
						.setNegativeButton(getString(R.string.txt_no),
								new LaterClickListener(
										this)).show();

			}

			}
	}

	

	/**
	 * Finds the watchlist level matching staminaMax and returns the following level's value.
	 * Counts 10, 20, 30 with staminaMax 20 give index 1, so entry 2 is returned. A match on the
	 * last level, or no match, throws IndexOutOfBoundsException.
	 */
	private int getLevelStat(String from) {

		int index = 0;
		while (index < GameState.watchlist.size()) {
			if (GameState.staminaMax == GameState.watchlist.get(index).getCount()) {
				break;
			} else {
				index++;
			}
		}

		if (from.equals("count")) {

			// index + 1 selects the next level, not the current one.
			return GameState.watchlist.get(index + 1).getCount();
		} else
			return GameState.watchlist.get(index + 1).getRespectPoints();
	}

	/**
	 * Sends each offer as name + "count" with its count, together with the respectPoints total
	 * from startBuyParts. Only a non-empty response updates buyResult.
	 */
	final void submitBuyParts(ArrayList<BankOffer> listtoserver, BankOffer pbankitem) {
		String response = "";
		try {
			final HashMap<String, String> data = new HashMap<String, String>();
			for (int i = 0; i < listtoserver.size(); i++) {
				// Offers that share a name write the same key, so the last one wins.
				data.put(listtoserver.get(i).getName() + "count",
						listtoserver.get(i).getCount() + "");
			}
			data.put("respectpoint",respectPoints + "");
			data.put("gangId",GameState.selectedProperty
					.getGangId() + "");
			data.put("propertyid", propertyId + "");
		
			response = RequestClient.postRequest(
					"BuyWeaponsFactorytools.aspx", data);
		} catch (GameException e) {

		}
		if (!response.equals("")) {
			try {
				buyResult = ResponseParser.parseBuyTools(response);
	

			} catch (GameException e) {
			
			}
		}

	}

	/**
	 * "success" logs a purchase event, refreshes the title and reloads the screen; any other text
	 * is shown as a toast. Exceptions, including a missing result, are swallowed.
	 */
	final void handleBuyResult() {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		
			if (buyResult.equals("success")) {
				HashMap<String, String> eventParams = new HashMap<String, String>();
				eventParams.put(AnalyticsEvents.itemIdKey, "Buy Parts");
				UiUtils.logEventWithParams(AnalyticsEvents.purchasePaidSuccessEvent,eventParams);
			TextView title = (TextView) findViewById(R.id.textView1);
			title.setText(getString(R.string.txt_factory_level, factoryName,GameState.serverMessage));
				
			
				loadProduceWeapons();
				
			
				
			} else {
				Toast.makeText(WeaponsProduce.this, buyResult, Toast.LENGTH_LONG).show();
					}
		
		} catch (Exception e) {
		}
		
	}

	/**
	 * For request code 1801, a true "finish" extra refreshes the title and reloads; missing data
	 * is ignored by the catch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
		if (requestCode == 1801) {
			Bundle extras = data.getExtras();
			boolean isClose = extras.getBoolean("finish");
			
			if(isClose)
			{
			TextView title = (TextView) findViewById(R.id.textView1);
			title.setText(getString(R.string.txt_factory_level, factoryName,GameState.serverMessage));
				loadProduceWeapons();
			}
		
		}
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Recycles the root view's resources before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		System.gc();
		UiUtils.recycleView(findViewById(R.id.Root_WeaponProduce));
		System.gc();
		super.onDestroy();
	}

	

	@Override
	public void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {
		if (stopped) {
			stopped = false;
		}

		super.onRestart();
	}

	/**
	 * On return from a pause, a non-empty launcher package from UiUtils opens the error report
	 * screen, which finishes this one.
	 */
	@Override
	public void onResume() {

		if (paused) {

			String packageName = UiUtils.getLauncherPackage(this);

			if (packageName != null) {
				if (!packageName.equals("")) {

					openErrorReport(packageName);

					stopped = false;
				}

			}
			paused = false;
		}

		super.onResume();
	}

	/**
	 * Stops the update thread and marks the pause so onResume runs its check.
	 */
	@Override
	public void onPause() {
		startOfferSession();
		paused = true;
		super.onPause();
	}

	/**
	 * While busy, Back is consumed; otherwise the screen is marked stopped and finished, and the
	 * key still goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (busy) {
				return true;
			}
			stopped = true;
			backPressed = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
