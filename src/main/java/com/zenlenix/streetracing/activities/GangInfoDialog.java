/*
 * Shows one gang's profile screen: its stats, its owned weapons and its developed properties. The
 * gang arrives as a serialized Hero in the launching intent. Its seed is compared with
 * GameState.selectedProperty to decide whether it is the player's own gang, which unlocks private
 * stats, count badges and server loading. When the own gang's cached lists are empty, background
 * threads fetch them through the request/parse methods here, and pendingLoads keeps the progress
 * dialog up until every counted load is settled by showWeapons or showProperties. A polling thread
 * runs while the activity is in the foreground. onStop clears the cached items if a fetch
 * happened.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.melviren.roleplayinggame.database.NewsMessageDao;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class GangInfoDialog extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Gang being displayed, or null when the "gang" extra is missing or is not a Hero; every
	 * rendering method dereferences it.
	 */
	private Hero gang;
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	/**
	 * Number of load threads started by showTimedOfferDialog that have not yet been settled; the
	 * progress dialog is dismissed only when it reaches zero. It never exceeds 2, so the byte
	 * range is enough.
	 */
	private byte pendingLoads;
		
	final Handler handler = new Handler();
    final Handler refreshHandler = new Handler();
    private Timer timer;
    private String resetMessage = "";
    private final Handler resetHandler = new Handler();
	private boolean paused = false;
	private boolean stopped = false;    
	/**
	 * All four runnables are built in the constructor with a reference to this activity; they are
	 * fields so they can be posted to the handlers without being recreated.
	 */
	final Runnable weaponsTask;    
	final Runnable propertiesTask;
	final Runnable statsTask;
	final Runnable refreshTask;
	/**
	 * Set once a weapons fetch has run, so that onStop drops the selected property's cached items.
	 */
	private boolean reloadData;
	/**
	 * Set by the back key; both list renderers check it after they finish building their rows.
	 */
	boolean dismissed = false;
    /**
     * Non-null only while a poll thread is running; startPolling and stopPolling use it as the
     * guard against starting a second thread.
     */
    private Thread pollThread = null;    
        
    public GangInfoDialog() {
    	pendingLoads = 0;
    	weaponsTask = new GangInfoShowRunnable(this);
    	propertiesTask = new GangInfoRefreshRunnable(this);
    	refreshTask = new GangInfoLoadRunnable(this);
    	statsTask = new GangInfoCleanupRunnable(this);
    	reloadData = false;
    }
    
	/**
	 * Any exception from the image loader is swallowed, so one failing image leaves an empty cell
	 * instead of aborting the row being built.
	 */
	private void loadImage(String url, ImageView image) {
		try {
			imageLoader.displayImage(url, image);
		} catch (Exception e) {}
		
	}	

	/**
	 * Opens ReportErr with the launcher package name and finishes this screen; called from
	 * onResume only.
	 */
	private void reportError(String packageName) {
		Intent i = new Intent(GangInfoDialog.this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}	

	/**
	 * Used when no property is selected: restarts at StartGame and finishes both this screen and
	 * the dashboard held in GameConstants.
	 */
	private void startOfferSession() {
		startActivity(new Intent(this, StartGame.class));
		finish();
		GameConstants.dashBoard.finish();	    	
	}
	
	/**
	 * Returns RESULT_OK with a boolean "resetAccount" extra, so the caller can tell a normal close
	 * (false) from a completed reset (true).
	 */
	final void finishWithResult(boolean reset) {
		Intent result = new Intent();
		result.putExtra("resetAccount", reset);
		setResult(RESULT_OK, result);
		finish();		
	}
	
	/**
	 * Decides for each of the two lists whether to render it now or fetch it first. Another gang's
	 * lists are always rendered immediately from the Hero. The own gang's lists are fetched only
	 * when the selected property's cache is empty. Example: own gang, items cached, spells empty
	 * gives pendingLoads 1, so the dialog stays up after the weapons render. Another gang leaves
	 * pendingLoads at 0, and the dialog is dismissed at the end.
	 */
	private void showTimedOfferDialog() {
		if (GameState.selectedProperty == null) {
			startOfferSession();
		} else {
			if(gang == null) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_load_stats_failed)).setPositiveButton(getString(R.string.txt_ok), new GangInfoCancelListener(this)).show();
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_stats) + "...");
		        progressDialog.setIndeterminate(true);
		
		        progressDialog.show();				
		
		        // the own gang's items are fetched from the server when not cached yet
		        if (gang.getSeed() == GameState.selectedProperty.getSeed()) {
			        if (GameState.selectedProperty.getItems() != null && GameState.selectedProperty.getItems().size() > 0) {
			        	showWeapons(false);
			        } else {
			        	// The counter is raised before the thread starts, so a thread that
			        	// finishes quickly cannot bring it to zero while the second list is still
			        	// being decided.
			        	pendingLoads++;
			        	new GangInfoLoadThread(this).start();
			        }
		        } else {
		        	showWeapons(false);
		        }		        
		        
		        if (gang.getSeed() == GameState.selectedProperty.getSeed()) {
		        	if (GameState.selectedProperty.getSpells() != null && GameState.selectedProperty.getSpells().size() > 0) {
		        		showProperties(false);
		        	} else {
		        		pendingLoads++;
		        		new GangInfoJoinThread(this).start();
		        	}
		        } else {
		        	showProperties(false);
		        }

				// Covers the case where nothing was fetched; the render calls above may already
				// have dismissed the dialog, and the try absorbs any failure from a second
				// dismiss.
				if (pendingLoads == 0) {
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {}
				}
			}
		}		
	}
	    
	/**
	 * Starts at most one GangInfoPollTask thread; a second call while one runs does nothing.
	 */
	public void startPolling() {   	
    	if(pollThread == null) {
    		pollThread = new Thread(new GangInfoPollTask(this));
    		pollThread.start();    		    		
        }
    }
    
	/**
	 * Interrupts the thread rather than joining it, and clears the reference so a later
	 * startPolling can create a fresh thread.
	 */
	public void stopPolling() {
    	if(pollThread != null) {
	    	pollThread.interrupt();
	    	pollThread = null;
    	}
    }	
	
	/**
	 * Reacts to resetMessage: exactly "success" wipes the cached account data and closes with
	 * reset=true. Anything else shows an alert, falling back to the generic failure text when the
	 * message is empty. The message is cleared at the end so a later result is not confused with
	 * this one.
	 */
	final void onResetResult() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (this.resetMessage.equals("success")) {
			resetAccount();
			finishWithResult(true);
		} else {
			if (this.resetMessage.equals("")) {
				this.resetMessage = getString(R.string.msg_reset_account_failed);
			}
			
			try {
				new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(this.resetMessage).setPositiveButton(getString(R.string.txt_ok), null).show();
			} catch (Exception e) {}
		}
		
		this.resetMessage = "";
	}
	
	/**
	 * Posts a weapons-list request for the selected property's gang and replaces the gang's items
	 * with the parsed result. Network failure yields an empty response, and parse failure is
	 * swallowed; either way the gang's items are left unchanged. reloadData is set before the
	 * request, so onStop clears the cache even if the fetch fails.
	 */
	final void hideOfferBanner() {
		reloadData = true;
				
		String response = "";
		try {     
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", String.valueOf(GameState.selectedProperty.getSeed()));
			params.put("type", "1");   
			params.put("myStats", "1");
			// The market parameter is sent only for the two known market states; in any other
			// state the key is omitted.
			if (GameConstants.marketState == GameConstants.stateFour) {
				params.put("market", "google");
			} else if (GameConstants.marketState == GameConstants.stateFive) {
				params.put("market", "amazon");
			}
						
			response = RequestClient.postRequest("getWeaponsList.aspx", params);
		} catch (GameException e) {}
		
		// An empty response means the request threw or the server returned nothing, so parsing is
		// skipped.
		if (!response.equals("")) {
			try {
				ResponseParser.parseWeaponsList(response);
				
				// Parsing fills GameState.fightersByGang by category; the categories are
				// concatenated in this fixed order, and any category missing from the map is
				// skipped, so the weapons grid shows them in this order.
				List<Item2> weapons = new ArrayList<Item2>();

				List<Item2> attackers = GameState.fightersByGang.get("weapons");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("armor");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("vehicles");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("mecrenaries");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("special");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("animals");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("consumableAttackers");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("consumableDefencers");
				if(attackers != null) {
					weapons.addAll(attackers);
				}

				attackers = GameState.fightersByGang.get("BlackMarketWeapons");
				if(attackers != null) {
					weapons.addAll(attackers);
				}				
												
				gang.setItems(weapons);				
			} catch (GameException e) {}
		}
	}
		
	/**
	 * Fetches property info for the selected property's gang and copies the parsed list into the
	 * gang's spells. As with weapons, an empty response or a parse error leaves the spells
	 * untouched.
	 */
	final void fetchProperties() {
		String response = "";
		try {     
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", String.valueOf(GameState.selectedProperty.getSeed()));
						
			response = RequestClient.postRequest("getPropertyInfo.aspx", params);
		} catch (GameException e) {}
		
		if (!response.equals("")) {
			try {
				ResponseParser.parsePropertyInfo(response);
				// The parser leaves its result in GameState.blockedUsers, so this line must run
				// after parsePropertyInfo and uses whatever list it stored there.
				gang.setSpells(GameState.blockedUsers);						
			} catch (GameException e) {}
		}
	}
	
	/**
	 * Clears every cached list for the current gang and drops the news tables.
	 * GameState.selectedProperty must be non-null here.
	 */
	private void resetAccount() {
		GameState.messageList = null;
		GameState.blockedUsers = null;
		GameState.selectedProperty.setSpells((List) null);				
		GameState.fightersByGang = null;
		GameState.selectedProperty.setItems((List) null);
		
		NewsMessageDao.dropTables(this);
	}
	
	/**
	 * Renders the gang's items with quantity above zero into Section_Weapons, five per row. Pass
	 * countPending=true only when settling a load counted in pendingLoads. Every exit path
	 * decrements once if asked and dismisses the dialog at zero. Any exception, including from a
	 * null progress dialog or gang, is swallowed.
	 */
	void showWeapons(boolean countPending) {
		try {
	        // A null or empty list is settled without touching the layout, so the weapons section
	        // stays empty.
	        if (gang.getItems() == null || gang.getItems().size() == 0) {
	        	
	        	if (countPending) {
	        		pendingLoads--;
	        	}
	        	
	        	if (pendingLoads == 0) {
					progressDialog.dismiss();
				}
	        	return;
	        } else {
				List<Item2> avatarWeapons = new ArrayList<Item2>();

				// Only items with a positive quantity are shown; if the filter leaves nothing, the
				// same early settle path is used.
				for (int i = 0; i < gang.getItems().size(); i++) {
					if (gang.getItems().get(i).getQuantity() > 0) {
						avatarWeapons.add(gang.getItems().get(i));
					}
				}

				if (avatarWeapons.size() == 0) {
					
					if (countPending) {
		        		pendingLoads--;
		        	}
					
					if (pendingLoads == 0) {
						progressDialog.dismiss();
					}
					return;
				}

				LinearLayout outerLayout = new LinearLayout(GangInfoDialog.this);
				outerLayout.setPadding(20, 0, 0, 0);
				
				// Counts from 1 so that i % 5 == 0 marks the last cell of each row; the item is
				// read at i - 1.
				for (int i = 1; i <= avatarWeapons.size(); i++) {
					RelativeLayout innerLayout = new RelativeLayout(GangInfoDialog.this);
					ImageView imageView = new ImageView(GangInfoDialog.this);		
					// A new ImageView has no id (-1), so every weapon image ends up with the same
					// id 499.
					imageView.setId(imageView.getId() + 500);
					innerLayout.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					// Quantity badges sit at the bottom-right of each cell and only appear for the
					// player's own gang.
					if (gang.getSeed() == GameState.selectedProperty.getSeed()) {
						TextView count = new TextView(GangInfoDialog.this);						
						count.setBackgroundResource(R.drawable.weapon_count_bg);
						count.setText(String.valueOf(avatarWeapons.get(i - 1).getQuantity()));
						count.setTypeface(Typefaces.bodyTypeface);
						count.setTextSize(10);
						count.setTextColor(Color.BLACK);
						count.setGravity(Gravity.CENTER_HORIZONTAL);
						count.setPadding(1, 0, 1, 0);

						RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);						
						countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						innerLayout.addView(count, countLayoutParams);
					}
					
					// Cells are fixed at 80 by 61 dp, converted to pixels for the current screen
					// density.
					int width = UiUtils.dpToPx(80, GangInfoDialog.this);
					int height = UiUtils.dpToPx(61, GangInfoDialog.this);

					outerLayout.addView(innerLayout, new LinearLayout.LayoutParams(width, height));
					loadImage(avatarWeapons.get(i - 1).getImageUrl(), imageView);

					// five items per row
					if (i % 5 == 0) {
						LinearLayout wepLayout = (LinearLayout) findViewById(R.id.Section_Weapons);
						wepLayout.addView(outerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						// Example with 12 items: full rows are attached at i=5 and i=10, and a new
						// row is opened after 10 because 10 < 12. With exactly 10 items the row is
						// set to null instead, so no empty row is appended after the loop.
						if (i < avatarWeapons.size()) {
							outerLayout = new LinearLayout(GangInfoDialog.this);
							outerLayout.setPadding(20, 0, 0, 0);
						} else {
							outerLayout = null;
						}
					}
				}

				// Attaches the final partial row, if any; a null here means the last row was
				// already attached inside the loop.
				if (outerLayout != null) {
					LinearLayout wepLayout = (LinearLayout) findViewById(R.id.Section_Weapons);
					wepLayout.addView(outerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				
				if (countPending) {
	        		pendingLoads--;
	        	}
				
				if(pendingLoads == 0) {
					progressDialog.dismiss();
				}					
				
				if (dismissed) {
					return;
				}
	        }
		} catch (Exception e) {}
	}
	
	/**
	 * Renders the gang's spells (Plot entries) with level above zero into Section_Properties, four
	 * per row, using the same pendingLoads settle rules as showWeapons. An empty list is not
	 * special-cased here; it falls through to the filtered-empty path below.
	 */
	void showProperties(boolean countPending) {
		try {
			if (gang.getSpells() == null) {
				
				if(countPending) {
		        		pendingLoads--;
		        }
				
				if (pendingLoads == 0) {
					progressDialog.dismiss();
				}
				return;
			} else {
				List<Plot> landProperty = new ArrayList<Plot>();

				// Only plots with a positive level are drawn; the level is also the badge value.
				for (int i = 0; i < gang.getSpells().size(); i++) {
					if (gang.getSpells().get(i).getLevel() > 0) {
						landProperty.add(gang.getSpells().get(i));
					}
				}

				if (landProperty.size() == 0) {
					if (countPending) {
		        		pendingLoads--;
		        	}
				
					if (pendingLoads == 0) {
						progressDialog.dismiss();
					}
					return;
				}

				LinearLayout outerLayout = new LinearLayout(GangInfoDialog.this);
				outerLayout.setPadding(30, 0, 0, 3);
				
				// Same row logic as the weapons grid with a row size of four. For example, 9 plots
				// give rows at i=4 and i=8, and the ninth plot is attached after the loop.
				for (int i = 1; i <= landProperty.size(); i++) {
					RelativeLayout innerLayout = new RelativeLayout(GangInfoDialog.this);
					ImageView imageView = new ImageView(GangInfoDialog.this);		
					imageView.setId(imageView.getId() + 600);
					// The loading_properties drawable is set as the background, so it shows behind
					// the image until the loader replaces the content.
					imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading_properties));
				
					innerLayout.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));						

					if (gang.getSeed() == GameState.selectedProperty.getSeed()) {
						TextView count = new TextView(GangInfoDialog.this);						
						count.setBackgroundResource(R.drawable.weapon_count_bg);
						count.setText(String.valueOf(landProperty.get(i - 1).getLevel()));
						count.setTypeface(Typefaces.bodyTypeface);
						count.setTextSize(10);
						count.setTextColor(Color.BLACK);
						count.setGravity(Gravity.CENTER_HORIZONTAL);
						count.setPadding(1, 0, 1, 0);

						RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);						
						innerLayout.addView(count, countLayoutParams);
					}
					
					// The plot's zone string is used as the image URL for the property picture.
					loadImage(landProperty.get(i - 1).getZone(), imageView);
										
					// Property cells are 86 by 61 dp with a 5-pixel right margin, which is wider
					// than the weapon cells.
					int width = UiUtils.dpToPx(86, GangInfoDialog.this);
					int height = UiUtils.dpToPx(61, GangInfoDialog.this);
					
					LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(width, height);
					linLayoutParam.setMargins(0, 0, 5, 0);
					outerLayout.addView(innerLayout, linLayoutParam);						

					// four properties per row
					if (i % 4 == 0) {
						LinearLayout wepLayout = (LinearLayout) findViewById(R.id.Section_Properties);
						wepLayout.addView(outerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						if (i < landProperty.size()) {
							outerLayout = new LinearLayout(GangInfoDialog.this);
							outerLayout.setPadding(30, 0, 0, 3);
						} else {
							outerLayout = null;
						}
					}
				}

				if (outerLayout != null) {
					LinearLayout wepLayout = (LinearLayout) findViewById(R.id.Section_Properties);
					wepLayout.addView(outerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}								
																					
				if(countPending) {
        			pendingLoads--;
				}					
				
				if (pendingLoads == 0) {
					progressDialog.dismiss();
				}
				
				if (dismissed) {
					return;
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Fills the name, level and stat fields from the gang and applies the title or body typeface
	 * to each label. It then hides the private sections unless the gang is the player's own. It
	 * dereferences gang and GameState.selectedProperty, so both must be non-null.
	 */
	private void refreshOfferTimer() {    	    
		TextView name = (TextView) findViewById(R.id.txtGangName);
		name.setTypeface(Typefaces.bodyTypeface);
		name.setText(gang.getName());

		TextView lbl = (TextView) findViewById(R.id.lblLevel);
		lbl.setTypeface(Typefaces.titleTypeface);
        TextView level = (TextView) findViewById(R.id.txtLevel);
        level.setTypeface(Typefaces.bodyTypeface);
        level.setText(String.valueOf(gang.getLevel()));
        
        TextView lblHeading = (TextView) findViewById(R.id.lblJobsHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblFightsHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblExpPointsHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblMiscHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblFCHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblPacksHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblPropertiesHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
        lblHeading = (TextView) findViewById(R.id.lblWeaponsHeading);
        lblHeading.setTypeface(Typefaces.bodyTypeface);
                
        lbl = (TextView) findViewById(R.id.lblJobs);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblWon);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblLost);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblLevelExp);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblTotalExp);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblKillCount);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblDeathCount);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblBountyKills);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblGangSize);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblFriendCode);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblEnergyPacks);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblHealthPacks);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblStaminaPacks);
        lbl.setTypeface(Typefaces.titleTypeface);
        lbl = (TextView) findViewById(R.id.lblSuicider);
        lbl.setTypeface(Typefaces.titleTypeface);
                
        TextView val = (TextView) findViewById(R.id.txtJobs);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getJobCount()));
        val = (TextView) findViewById(R.id.txtWon);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getWins()));
        val = (TextView) findViewById(R.id.txtLost);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getLosses()));
        val = (TextView) findViewById(R.id.txtKillCount);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getKills()));
        val = (TextView) findViewById(R.id.txtDeathCount);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getDeaths()));
        val = (TextView) findViewById(R.id.txtBountyKills);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getBountyKills()));
        val = (TextView) findViewById(R.id.txtGangSize);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getGangSize()));
        val = (TextView) findViewById(R.id.txtSuicider);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getSuiciderCount()));
        val = (TextView) findViewById(R.id.txtLevelExp);
        val.setTypeface(Typefaces.bodyTypeface);
        // Shows experience within the current level as "current/max", for example 350/1000.
        val.setText(gang.getExperience() + "/" + gang.getMaxExperience());
        val = (TextView) findViewById(R.id.txtTotalExp);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getTotalExperience()));
        val = (TextView) findViewById(R.id.txtFriendCode);
        val.setTypeface(Typefaces.bodyTypeface);
        val.setText(String.valueOf(gang.getFriendCode()));
        
        
        // Pack counts come from GameState.selectedStats under the keys "15", "14" and "13". If an
        // entry is missing, the resulting exception stops this block, and the later pack fields
        // keep their layout defaults.
        try {
	        PlayerAttributes attributes = GameState.selectedStats.get("15");        
	        val = (TextView) findViewById(R.id.txtEnergyPacks);
	        val.setTypeface(Typefaces.bodyTypeface);
	        val.setText(String.valueOf(attributes.getStrength()));
	        attributes = GameState.selectedStats.get("14");
	        val = (TextView) findViewById(R.id.txtHealthPacks);
	        val.setTypeface(Typefaces.bodyTypeface);
	        val.setText(String.valueOf(attributes.getStrength()));
	        attributes = GameState.selectedStats.get("13");
	        val = (TextView) findViewById(R.id.txtStaminaPacks);
	        val.setTypeface(Typefaces.bodyTypeface);
	        val.setText(String.valueOf(attributes.getStrength()));
        } catch(Exception e) {}
                      
        // private stats are shown only for the player's own gang
        int status;
        
        if (gang.getSeed() == GameState.selectedProperty.getSeed()) {
                status = View.VISIBLE;
        } else {
                status = View.GONE;
        }
        
        findViewById(R.id.GangDialog_ButtonsPanel).setVisibility(status);
        findViewById(R.id.lblExpPointsHeading).setVisibility(status);
        findViewById(R.id.lblFCHeading).setVisibility(status);
        findViewById(R.id.lblPacksHeading).setVisibility(status);
        findViewById(R.id.LevelExp).setVisibility(status);
        findViewById(R.id.TotalExp).setVisibility(status);
        findViewById(R.id.FriendCode).setVisibility(status);
        findViewById(R.id.RLEnergyPacks).setVisibility(status);
        findViewById(R.id.RLHealthPacks).setVisibility(status);
        findViewById(R.id.RLStaminaPacks).setVisibility(status);
        
        // The upgrade button needs both the player's own gang and unspent skill points.
        if (status == View.VISIBLE && gang.getSkillPoints() > 0) {
        	findViewById(R.id.btnUpgradeSP).setVisibility(status);        		
        } else {
        	findViewById(R.id.btnUpgradeSP).setVisibility(View.GONE);
        }
    }
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			finishWithResult(false);
			break;
		// The result is set and finish requested before UpgradeSP starts, so the caller receives
		// resetAccount=false while the upgrade screen opens; loadFromServer=false is passed in the
		// intent extras.
		case R.id.btnUpgradeSP:
			Intent i = new Intent(this, UpgradeSP.class);
			i.putExtra("loadFromServer", false);
			finishWithResult(false);
			startActivity(i);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		try {			
			super.onCreate(savedInstanceState);
		    setContentView(LayoutProviderFactory.getInstance().getGangProfileLayout());
			imageLoader = new ImageLoader(getApplicationContext());
		    
			// A missing extras bundle or wrong type is swallowed here, leaving gang null.
			try{
				Intent intent = getIntent();
				gang = (Hero) intent.getExtras().getSerializable("gang");
			} catch(Exception e) { }
			
			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.btnUpgradeSP).setOnClickListener(this);
			
	        // Without a selected property, the own-gang check and the fetches have no reference,
	        // so the user is sent back to StartGame instead.
	        if (GameState.selectedProperty == null) {
	        	startOfferSession();
	        } else {
	        	startPolling();
	        	refreshOfferTimer();
	        	showTimedOfferDialog();
			}
		} catch (Exception e) {			
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN GangInfoDialog: " + e.toString());			
			UiUtils.showAlert(this, this.getString(R.string.msg_load_stats_failed));
		}
	}
    
	@Override
	public void onDestroy() {	
		UiUtils.recycleView(findViewById(R.id.Root_Gang_Profile));
				
		System.gc();
		
		super.onDestroy();			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    	
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {    		   
    		try { timer.cancel(); } catch(Exception e) {}
			timer = null;
			stopped = true;
			dismissed = true;
			finish();
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause() {
    	stopPolling();
    	paused = true;
    	super.onPause();
    }
    
	@Override
	public void onRestart() {
		if (stopped) {
			stopped = false;
		}		
		super.onRestart();
	}
    
    @Override
    public void onResume() {
    	if (paused) {
    		String packageName = UiUtils.getLauncherPackage(this);    		
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
				stopped = false;
			} else {				
				startPolling();
			}    			
			paused = false;
		}
	    	
    	super.onResume();
    }
	
    @Override
    public void onStop() {
    	stopped = true;
		super.onStop();
		if (reloadData) {
			reloadData = false;
			GameState.selectedProperty.setItems((List) null);
		}
    }
}
