/*
 * Shows the upgrade tools of one property and lets the user buy a single tool or all remaining
 * tools with respect points. onCreate clears GameState.storageItems and calls refreshOfferTimer,
 * which runs hideOfferBanner on a worker thread and then posts reloadTask so that showTools builds
 * the list on the UI thread. A click on an item goes through startPurchase and ItemLoader, and the
 * buy-remaining button goes through buyRemaining and ListLoadThread. Both threads call buyTools,
 * then post resultTask so that handleBuyResult updates the screen. The fields serverResult,
 * respectCost, pendingItems and singleMode are written on the worker thread and read on the UI
 * thread after the post.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.FactoryUpgradeView;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FactoryUpgrade extends RPGParentActivity implements View.OnClickListener {
	private long propertyId;
	private String itemName;
	/**
	 * An empty string means the last tool load succeeded, and showTools checks it before building
	 * the list.
	 */
	private String loadError = "";
	boolean paused = false;
	boolean leaving = false;
	boolean exitedByBack = false;
	private boolean backBlocked = false;
	private FactoryUpgradeView toolsView;

	/**
	 * Empty means the request or the parsing failed, "success" means the purchase went through,
	 * and any other text is shown to the user as the server's message.
	 */
	String serverResult = "";
	BankOffer selectedItem;
	ProgressDialog progressDialog;

	/**
	 * Only buyRemaining adds to this list, once for each part that was still unbought.
	 */
	ArrayList<BankOffer> purchasedItems = new ArrayList<BankOffer>();
	/**
	 * Holds the items that were not clicked, so that a single purchase also sends their bought
	 * counts to the server.
	 */
	private ArrayList<BankOffer> pendingItems = new ArrayList<BankOffer>();

	/**
	 * This is the cost sent as "respectpoint". buyTools resets it to 0 after the request is
	 * posted.
	 */
	private int respectCost = 0;
	/**
	 * Set only by handleBuyResult, and passed back to the caller as the "finish" extra.
	 */
	private boolean allDone = false;
	private Thread worker = null;
	final Handler uiHandler = new Handler();
	final Handler pollHandler = new Handler();

	/**
	 * Used by onClick to ignore clicks that come less than 600 ms after the last accepted one.
	 */
	private long lastClickTime = 0;

	/**
	 * An item with bought equal to count is already complete and only gets an alert. Otherwise the
	 * user's respect points are checked, for example 4 points against a cost of 5 fails. Only when
	 * the check passes is the purchase started on a worker thread.
	 */
	private void startPurchase(BankOffer item) {
		respectCost = item.getRespectCost();
		int userRespect = GameState.selectedProperty.getRespectPoints();
		int requiredRespect = item.getRespectCost();
		String msg = "";

		if (item.getBought() == item.getCount()) {
			msg = getString(R.string.msg_min_equalto_max);
		}
		if (!msg.equals("")) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
			dlg.setTitle(getString(R.string.dialog_title));
			dlg.setMessage(msg);
			dlg.setPositiveButton(getString(R.string.txt_ok), null);
			AlertDialog loadDialog = dlg.show();
		} else {

			if (userRespect == 0) {
				msg = getString(R.string.msg_no_respectpoint);
			} else if (userRespect < respectCost) {
				msg = getString(R.string.msg_insufficient_respectpoints);
			}
			// Either shortage shows the same dialog, and its Yes button opens the in-app store.
			if (!msg.equals("")) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
				dlg.setTitle(getString(R.string.dialog_title));
				dlg.setMessage(getString(R.string.msg_buy_respectpoints));
				dlg.setPositiveButton(getString(R.string.txt_yes), new BuyListener());
				dlg.setNegativeButton(getString(R.string.txt_no), new DismissListener());
				AlertDialog loadDialog = dlg.show();
			} else {

				progressDialog = new ProgressDialog(FactoryUpgrade.this);
				progressDialog.setMessage(getString(R.string.msg_performing_actiom) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				selectedItem = item;
				// Makes buyTools and updateBought take the single-item path, which uses item and
				// never touches allParts.
				singleMode = true;
				ItemLoader loaderThread = new ItemLoader(item);
				loaderThread.start();
			}

		}
	}

	/**
	 * Buys one item off the UI thread, then hands the result to handleBuyResult through uiHandler.
	 */
	class ItemLoader extends Thread {
		BankOffer item;

		public ItemLoader(BankOffer item) {
			this.item = item;
		}

		public void run() {
			buyTools(null, item);
			uiHandler.post(resultTask);
		}
	}

	/**
	 * Precondition: when singleMode is false allParts must be non-null, and when it is true item
	 * must be non-null, because each branch dereferences only one of them. Each key is the item
	 * name plus "count". For example an item named "drill" with count 3 becomes "drillcount" =
	 * "3".
	 */
	final void buyTools(ArrayList<BankOffer> allParts, BankOffer item) {

		String response = "";
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();

			if (!singleMode) {
				for (int i = 0; i < allParts.size(); i++) {
					paramsMap.put(allParts.get(i).getName() + "count", "" + allParts.get(i).getCount());

				}
			} else {
				// The clicked item is sent with its full count, and every other item is sent with
				// the amount already bought, so the request states the full target for every part.
				paramsMap.put(item.getName() + "count", "" + item.getCount());

				for (int i = 0; i < pendingItems.size(); i++) {
					paramsMap.put(pendingItems.get(i).getName() + "count", pendingItems.get(i).getBought() + "");

				}
			}

			paramsMap.put("respectpoint", "" + respectCost);
			paramsMap.put("gangId", GameState.selectedProperty.getGangId() + "");
			paramsMap.put("propertyid", propertyId + "");

			response = RequestClient.postRequest("BuyWeaponsFactorytools.aspx", paramsMap);
			// reset the pending items
			pendingItems.clear();
			respectCost = 0;
			serverResult = "";
		} catch (GameException e) {

			// Leaving the result empty makes handleBuyResult show the unreachable-server dialog.
			serverResult = "";
		}
		if (!response.equals("")) {
			try {
				// A parse exception leaves serverResult empty, so it is reported the same way as a
				// network failure.
				serverResult = ResponseParser.parseBuyTools(response);
			} catch (GameException e) {
			}
		}

		if (serverResult.equals("success")) {
			// The local items are marked as bought only after the server reports success.
			updateBought(allParts, item);
		}
	}

	// true while a single item is bought, false while all remaining parts are bought
	boolean singleMode = true;
	boolean noRemaining = false;

	/**
	 * Both branches of the loop add the part to purcase, so every part is sent to the server and
	 * updateBought later marks all of them as fully bought. Only the cost comes from unbought
	 * parts, where bought is 0.
	 */
	private void buyRemaining(List<BankOffer> allParts) {
		boolean title = false;
		ArrayList<BankOffer> purcase = new ArrayList<BankOffer>();
		for (int i = 0; i < allParts.size(); i++) {
			if (allParts.get(i).getBought() == 0) {
				title = true;
			}
		}
		if (title) {
			this.respectCost = 0;
			for (int i = 0; i < allParts.size(); i++) {
				if (allParts.get(i).getBought() == 0) {
					purcase.add(allParts.get(i));
					// Builds on the field value, which starts at 0 here, e.g. 0 plus unbought parts
					// costing 5 and 3 gives 8.
					this.respectCost += allParts.get(i).getRespectCost();
					purchasedItems.add(allParts.get(i));
				} else {
					purcase.add(allParts.get(i));
				}
			}

			String msg = "";
			if (GameState.selectedProperty.getRespectPoints() == 0) {
				msg = getString(R.string.msg_no_respectpoint);
			} else if (GameState.selectedProperty.getRespectPoints() < this.respectCost) {
				msg = getString(R.string.msg_insufficient_respectpoints);
			}
			if (!msg.equals("")) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
				dlg.setTitle(getString(R.string.dialog_title));
				dlg.setMessage(getString(R.string.msg_buy_respectpoints));
				dlg.setPositiveButton(getString(R.string.txt_yes), new StoreListener());
				dlg.setNegativeButton(getString(R.string.txt_no), new CancelListener());
				AlertDialog loadDialog = dlg.show();
				return;
			} else {
				// progress dialog
				progressDialog = new ProgressDialog(FactoryUpgrade.this);
				progressDialog.setMessage(getString(R.string.msg_performing_actiom) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				ListLoadThread listLoadThread = new ListLoadThread(purcase);
				listLoadThread.start();

			}

		} else {
			// If nothing is left to buy, the button is disabled and no request is made.
			Button buyRemaining = (Button) findViewById(R.id.btnBuyRemRP);
			buyRemaining.setEnabled(false);

		}

	}

	/**
	 * Bulk counterpart of ItemLoader. It needs singleMode to be false, which onClick sets before
	 * buyRemaining runs.
	 */
	class ListLoadThread extends Thread {
		ArrayList<BankOffer> allParts;

		public ListLoadThread(ArrayList<BankOffer> allParts) {
			this.allParts = allParts;
		}

		public void run() {

			buyTools(allParts, null);
			uiHandler.post(resultTask);

		}
	}

	/**
	 * Shows the outcome of a purchase and updates the item row and the buttons.
	 * 
	 * @param selectedItem
	 */
	private void handleBuyResult(BankOffer selectedItem) {
		// Any exception from dismissing is ignored, so the result is still shown.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// singleMode goes back to true only here, and only if a progress dialog exists.
				singleMode = true;
			}
		} catch (Exception e) {
		}
		if (serverResult.equals("")) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
			dlg.setTitle(getString(R.string.dialog_title));
			dlg.setMessage(getString(R.string.msg_unreachable_server));
			dlg.setPositiveButton(getString(R.string.txt_ok), null);
			AlertDialog loadDialog = dlg.show();
		} else {
			if (serverResult.equals("success")) {
				// update property

				String txt = startOfferSession();

				if (!noRemaining) {
					Button buyRemaining = (Button) findViewById(R.id.btnBuyRemRP);
					buyRemaining.setText(txt);
				} else {

					findViewById(R.id.btnBuyRemRP).setVisibility(View.GONE);
				}
				// Item rows are found by view id 500 plus the offer id, e.g. offer 7 is row 507.
				// "Buy all remaining" sets no single item (selectedItem stays null).
				if (selectedItem != null) {
				final RelativeLayout rwrItem = (RelativeLayout) findViewById(500 + selectedItem.getId());
				final TextView currentCountTxtView = (TextView) rwrItem.findViewById(R.id.txtCurrentCount);
				currentCountTxtView.setText(selectedItem.getCount() + "");
				}

				List<BankOffer> parts = GameState.storageItems;

				int i;
				// i reaches parts.size() only when every part has bought equal to count. An empty
				// list therefore also counts as all done.
				for (i = 0; i < parts.size(); i++) {
					if (parts.get(i).getBought() != parts.get(i).getCount()) {
						this.allDone = false;
						break;
					}
				}
				if (i == parts.size()) {
					this.allDone = true;
				}

				TextView buyRemaining = (TextView) findViewById(R.id.btnBuyRemRP);
				// once everything is bought, disable buying and enable finish
				ImageView finish = (ImageView) findViewById(R.id.btnFinish);
				// The finish button is enabled and made opaque only when everything is bought.
				// Otherwise it is dimmed and the buy-remaining button is enabled again.
				if (this.allDone) {

					buyRemaining.setEnabled(false);
					finish.setEnabled(true);
					finish.setAlpha(500);
				} else {
					buyRemaining.setEnabled(true);
					finish.setEnabled(false);
					finish.setAlpha(40);
				}
			} else {
				AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
				dlg.setTitle(getString(R.string.dialog_title));
				dlg.setMessage(serverResult);
				dlg.setPositiveButton(getString(R.string.txt_ok), null);
				AlertDialog loadDialog = dlg.show();
			}
		}
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportError(String packageName) {
		Intent writeReportIntent = new Intent(this, ReportErr.class);
		writeReportIntent.putExtra("packageName", packageName);
		startActivity(writeReportIntent);
		finish();
	}

	/**
	 * Marks an item as complete by setting bought to count, which is the state that startPurchase
	 * and handleBuyResult test for.
	 */
	private void updateBought(ArrayList<BankOffer> allParts, BankOffer item) {

		if (!singleMode) {
			for (int i = 0; i < allParts.size(); i++) {
				allParts.get(i).setBought(allParts.get(i).getCount());
			}
		} else {
			item.setBought(item.getCount());
		}

	}

	/**
	 * Opens the in-app store for a result with request code 102, and tells it that the request
	 * came from this screen.
	 */
	private class BuyListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
			Intent intent = new Intent(FactoryUpgrade.this, InAppProducts.class);
			intent.putExtra("inAppFrom", "FactoryUpgrade");
			startActivityForResult(intent, 102);
		}
	}

	/**
	 * Adds up the respect cost of parts with bought equal to 0. For example, unbought costs of 5
	 * and 3 make 8, which is put into the button label. If storageItems is null, the exception is
	 * swallowed: the label shows 0 and noRemaining stays as it was. noRemaining is only ever set
	 * to true here, never back to false.
	 */
	private String startOfferSession() {

		int remRespectCost = 0;
		try {
			List<BankOffer> parts = GameState.storageItems;

			for (int i = 0; i < parts.size(); i++) {
				if (parts.get(i).getBought() == 0) {
					remRespectCost = remRespectCost + parts.get(i).getRespectCost();
				}
			}
			if (remRespectCost == 0) {
				noRemaining = true;
			}

		} catch (Exception e) {

		}
		String txt = getString(R.string.txt_buy_remaing_parts, remRespectCost);
		return txt;
	}

	/**
	 * Opens StartGame and closes both this screen and the dashboard held in GameConstants. An
	 * error while closing the dashboard is ignored.
	 */
	private void showTimedOfferDialog() {
		Intent i = new Intent(this, StartGame.class);
		startActivity(i);
		finish();
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception e) {

		}

	}

	private class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dlg, int arg1) {
			dlg.dismiss();
		}
	}

	/**
	 * Does the same as BuyListener, and is used by the buy-remaining flow.
	 */
	private class StoreListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
			Intent intent = new Intent(FactoryUpgrade.this, InAppProducts.class);
			intent.putExtra("inAppFrom", "FactoryUpgrade");
			startActivityForResult(intent, 102);
		}
	}

	private class CancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
		}
	}

	/**
	 * Shows a progress dialog and loads the tools in the background.
	 */
	private void refreshOfferTimer() {
		// The progress dialog stays open until showTools dismisses it on the UI thread.
		progressDialog = new ProgressDialog(FactoryUpgrade.this);
		progressDialog.setMessage(getString(R.string.msg_load_tools, itemName) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				// The network call runs off the UI thread, and only the view work is posted back
				// through uiHandler.
				hideOfferBanner();
				uiHandler.post(reloadTask);
			}
		}).start();
	}

	final Runnable resultTask = new Runnable() {
		public void run() {
			// Reads the selectedItem field, which only startPurchase sets.
			handleBuyResult(selectedItem);
		}
	};
	final Runnable memoryErrorTask = new Runnable() {
		public void run() {
			showOutOfMemory();
		}
	};

	/**
	 * Loads the upgrade tools of this property from the server.
	 */
	final void hideOfferBanner() {
		// Runs on a worker thread. An empty loadError means the load succeeded. loadError starts
		// as the failure message, and only a parsed response replaces it.
		loadError = this.getString(R.string.msg_load_tools_failed, itemName);
		String offerInfo = "";
		try {

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("gangId", GameState.selectedProperty.getGangId() + "");
			paramsMap.put("propertyid", propertyId + "");
			offerInfo = RequestClient.postRequest("getUpgradeFactoryTools.aspx", paramsMap);
		} catch (Exception e) {
			loadError = this.getString(R.string.msg_load_tools_failed, itemName);
		}
		if (!offerInfo.equals("")) {
			try {
				// A failed parse is only logged, so loadError keeps the failure message set above.
				loadError = ResponseParser.parseUpgradeTools(offerInfo);
			} catch (GameException e) {
				Log.e("errorMsgFactory", String.valueOf(e.getMessage()));
			}
		}
	}

	final Runnable reloadTask = new Runnable() {
		public void run() {
			showTools();
		}
	};

	/**
	 * Displays the loaded tools of this property on screen.
	 */
	final void showTools() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}

		// The label and noRemaining are updated before loadError is checked, so the button state
		// is set even when the load failed.
		String txt = startOfferSession();

		if (!noRemaining) {

			findViewById(R.id.btnBuyRemRP).setVisibility(View.VISIBLE);
			Button buyRemaining = (Button) findViewById(R.id.btnBuyRemRP);
			buyRemaining.setText(txt);
		} else {
			findViewById(R.id.btnBuyRemRP).setVisibility(View.GONE);

		}
		if (loadError.equals("")) {

			try {
				// The new view is added inside weapons_list and fills the whole list area.
				toolsView = new FactoryUpgradeView(FactoryUpgrade.this);
				LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.weapons_list);
				ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				scrollLayout.addView(toolsView, layoutParams1);
			} catch (ClassNotFoundException e) {
				// If the view can't be built, the user is sent back to StartGame.
				showTimedOfferDialog();
			} catch (Resources.NotFoundException e1) {
				showTimedOfferDialog();
			}

		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
			dlg.setTitle(getString(R.string.dialog_title));
			dlg.setMessage(getString(R.string.msg_load_tools_failed, itemName));
			// Confirming the failure dialog closes the screen.
			dlg.setPositiveButton(getString(R.string.txt_ok), new FinishListener());
			AlertDialog dialog = dlg.show();
		}
	}

	final void showOutOfMemory() {
		String txt = getString(R.string.msg_insufficient_memory);
		AlertDialog.Builder dlg = new AlertDialog.Builder(FactoryUpgrade.this);
		dlg.setTitle(getString(R.string.dialog_title));
		dlg.setMessage(txt);
		dlg.setPositiveButton(getString(R.string.txt_ok), null);
		AlertDialog dialog = dlg.show();

	}

	private class FinishListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dlg, int arg1) {
			dlg.dismiss();
			finish();
		}
	}

	/**
	 * Interrupts the stored thread, if there is one, and clears the reference.
	 */
	public void stopWorker() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}

	@Override
	public void onClick(View view) {

		Intent returnIntent = new Intent();
		// For example, a click at 1000 ms is accepted, a click at 1400 ms is ignored because 1400
		// is less than 1600, and a click at 1600 ms is accepted again.
		if (System.currentTimeMillis() >= lastClickTime + 600) {
			lastClickTime = System.currentTimeMillis();
			if (view.getId() == R.id.imageViewClose) {

				// Close always returns, and reports whether all parts were bought. Finish returns
				// only once allDone is true.
				returnIntent.putExtra("finish", allDone);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else if (view.getId() == R.id.btnFinish) {

				if (allDone) {

					returnIntent.putExtra("finish", allDone);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			} else if (view.getId() == R.id.btnBuyRemRP) {

				// buy all remaining parts
				singleMode = false;
				List<BankOffer> allItems = GameState.storageItems;
				buyRemaining(allItems);

			} else {
				// Any other clicked view is taken to be an item row whose tag is a BankOffer. Any
				// exception, such as a missing tag, is only logged.
				try 
				{
					final List<BankOffer> items = GameState.storageItems;
					// The tag holds a BankOffer. The matching instance from GameState.storageItems is
					// used so that updateBought changes the shared list.
					final BankOffer item = (BankOffer) view.getTag();
					BankOffer selectedItem = null;
					// Every other item is appended to pendingItems on each click. The list is
					// emptied first, so it holds only this click's items.
					pendingItems.clear();
					for (int i = 0; i < items.size(); i++) 
					{
						if (items.get(i).getId() == item.getId()) 
						{
							selectedItem = items.get(i);
						} 
						else 
						{
							// every other item is kept as pending
							pendingItems.add(items.get(i));
						}
					}

					// If no stored item has the tag's id, the click does nothing.
					if (selectedItem != null) {
						startPurchase(selectedItem);
					}

				} catch (Exception e) {
					Log.d("Loc1", "ClickEvent");
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "FactoryUpgrade.java");
		System.gc();

		try {
			super.onCreate(savedInstanceState);

			this.setContentView(LayoutProviderFactory.getInstance().getFactoryUpgradeLayout());

			// Publishes this activity through a static field in GameConstants.
			GameConstants.factoryUpgrade = this;

			Bundle bundle = getIntent().getExtras();
			itemName = bundle.getString("itemName");
			// The "itemId" extra holds the property id sent in every request.
			propertyId = bundle.getLong("itemId");

			TextView itemNameTxt = (TextView) findViewById(R.id.txtTitle);
			itemNameTxt.setText(itemName);
			ImageView finish = (ImageView) findViewById(R.id.btnFinish);
			finish.setEnabled(true);
			finish.setAlpha(100);
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnBuyRemRP).setOnClickListener(this);
			findViewById(R.id.btnFinish).setOnClickListener(this);

			// Cleared before loading, so the purchase code can't read a list left over from
			// another property.
			GameState.storageItems = null;

			// Without a selected property nothing can be loaded, so the user is sent to StartGame.
			if (GameState.selectedProperty == null) {
				showTimedOfferDialog();
			} else {
				refreshOfferTimer();
			}

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN FactoryUpgrade: "+ e.toString());
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			UiUtils.showAlert(FactoryUpgrade.this, getString(R.string.msg_load_tools_failed, itemName));
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// The view tree is recycled before super.onDestroy runs.
		UiUtils.recycleView(findViewById(R.id.Root_FactoryUpgrade));
		System.gc();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes the screen unless backBlocked is set, in which case the key is consumed and
		// nothing happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backBlocked == true) {

				handled = true;
			} else {
				leaving = true;
				exitedByBack = true;
				finish();
			}
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);

		}

		return handled;
	}

	@Override
	public void onPause() {
		// Pausing stops the worker thread and marks the pause, which onResume checks.
		stopWorker();
		paused = true;
		super.onPause();
	}

	@Override
	public void onRestart() {
		if (leaving) {
			leaving = false;
		}

		super.onRestart();
	}

	@Override
	public void onResume() {
		// After a pause, a non-empty launcher package from UiUtils opens ReportErr with that
		// package and finishes this screen.
		if (paused) {
			String launcherPkgName = UiUtils.getLauncherPackage(this);
			if (launcherPkgName != null && !launcherPkgName.equals("")) {
				reportError(launcherPkgName);
				leaving = false;
			}

			paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Every stop marks the screen as leaving, and onRestart clears the flag again.
		leaving = true;

		super.onStop();
	}

}
