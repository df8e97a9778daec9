/*
 * Shows one gang group, either the player's own or one being visited, as a screen with five list
 * tabs: members, fighters, wall, chat and wars. A second set of methods builds a parameter map,
 * posts it to a server endpoint through RequestClient, parses the reply into the shared response
 * array and then edits the in-memory gangGroup. The *Async wrappers show the progress dialog and
 * start a helper thread that is handed this activity, and results come back through onGangLoaded,
 * onGangLoadFailed and reloadScreen. GameState.selectedProperty holds the player's own gang, role
 * and group id, and GameState.rank holds the last group loaded from the server. Dialog choices
 * arrive in handleOfferResult, and messages from worker threads reach the screen through
 * showToast, which posts to mainHandler.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.Item3;
import com.melviren.roleplayinggame.model.GangWar;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.GangMemberAdapter;
import com.zenlenix.streetracing.UI.Views.GangWarAdapter;
import com.zenlenix.streetracing.UI.Views.HelpDialog;
import com.zenlenix.streetracing.UI.Views.MessageAdapter;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.UI.Views.RoleSelectDialog;
import com.zenlenix.streetracing.UI.Views.TextProgressBar;
import com.zenlenix.streetracing.UI.Views.TutorialDialogFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Every view click is routed to onClick, so each button id needs its own branch there. Buttons not
 * matched by id fall through to the tag-based branch.
 */
public class VisitGangGroupActivity extends RPGParentActivity 
					implements View.OnClickListener{
	
	/**
	 * Re-entry guard for showStatsDialog. It is cleared again before the dialog is shown, so it
	 * only blocks a second build that starts while the first is still running.
	 */
	boolean statsDialogOpen;
	/**
	 * Computed by updateHeader from the group's reputation. It is the part within the current
	 * respect level and runs from 0 to 100.
	 */
	private int reputationPercent;
	/**
	 * Also computed by updateHeader. showStatsDialog shows it, so the header must be updated
	 * before the stats dialog opens.
	 */
	private int respectLevel;
	/**
	 * The group on screen. It is replaced with GameState.rank whenever a load succeeds, and
	 * request methods change its lists in place.
	 */
	private GangGroup gangGroup;
	/**
	 * Outcome string of checkGangNameAvailability. showNameChangeResult reads it afterwards:
	 * "success" means the rename went through, and anything else is shown as the error text.
	 */
	private String result;
	long gangGroupId;
	/**
	 * Shared status pair written by every request method: index 0 is the status word and index 1
	 * the message. Worker threads and the load callbacks read and write it without locking, so
	 * only one request should be in flight at a time.
	 */
	private String[] response;
	/**
	 * Set by leaveGangGroup on success. reloadScreen then calls exitWithResult.
	 */
	private boolean leftGang;
	/**
	 * These four labels are bound once in bindViews and rewritten by refreshTimers.
	 */
	private TextView cashTimeText;
	private TextView energyTimeText;
	private TextView healthTimeText;
	private TextView staminaTimeText;
	private ProgressBar levelProgressBar;
	private Timer timer;
	/**
	 * Section mode to show after a background load, or -1 for none. onClick sets it when a tab's
	 * data still has to be fetched, and reloadScreen uses it once and resets it.
	 */
	private int pendingTab = -1;
	/**
	 * Created on first use by showProgress and reused after that. hideOfferBanner dismisses it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Request codes handed to the dialogs opened here. The matching replies are sorted by code in
	 * handleOfferResult.
	 */
	private final int REQUEST_INVITATIONS = 2100;
	private final int REQUEST_WAR_DETAILS = 2101;
	private final int REQUEST_JOIN_GANG = 2102;
	private final int REQUEST_MEMBER_PICKER = 2103;
	private final int REQUEST_RENAME = 2104;
	/**
	 * Set when an accepted war request succeeds. reloadScreen then opens WarActivity.
	 */
	private boolean redirectToWar;
	/**
	 * Lifecycle flags. onResume acts only after a pause, and onRestart reloads stats only after a
	 * stop or a back press.
	 */
	private boolean paused;
	private boolean stopped;
	/**
	 * Set by showGangButtons before it reloads the group. refreshInvitationCount uses it once to
	 * decide between updating the badge and opening the invitations dialog.
	 */
	boolean invitationsPending;
	//Thread Vars
	private Thread pollingThread;
	final Handler uiHandler = new Handler();
	//tutorial vars
	boolean isTutorial;
	/**
	 * Each tutorial tip is shown at most once per tab. A second visit to the same tab only clears
	 * the current tip.
	 */
	boolean armyTutorialShown;
	boolean fightersTutorialShown;
	boolean chatTutorialShown;
	boolean wallTutorialShown;
	boolean warsTutorialShown;
	/**
	 * Built in onCreate only when the tutorial is active. showTutorialTip changes its left margin
	 * for each tip.
	 */
	RelativeLayout.LayoutParams tutorialParams;	
	boolean helpShown;	
	
	/**
	 * Section modes passed to showSection and resizeList. They differ from currentTab, which uses
	 * 0 for wall, 1 for chat, 2 for fighters, 3 for wars and -1 for members.
	 */
	private int MODE_MEMBERS = 1;
	private int MODE_FIGHTERS = 2;
	private int MODE_WALL = 3;
	private int MODE_CHAT = 4;
	private int MODE_WARS = 5;
	/**
	 * Set by showSection as it draws a section. It is also sent as the message type when posting
	 * or refreshing, so 0 posts to the wall and 1 to chat.
	 */
	private int currentTab = -1;
	boolean busy = false;
	private EditText searchField;
	/**
	 * True while the members list is narrowed to a name search. filterMembers drops it when the
	 * search finds no one.
	 */
	boolean searchActive;
	/**
	 * Zero-based page of the members list. paginateMembers cuts pages of pageSize rows from it.
	 */
	private int pageIndex;
	private int pageSize = 20;
	/**
	 * Sent as the offerId parameter of the name-change request in checkGangNameAvailability.
	 */
	private int offerId = 3001;
	/**
	 * Gang id of the member chosen in showAssignDialog. It is kept until the role dialog replies
	 * under code 3333.
	 */
	private long selectedMemberId = -1;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. Runnables
	 * that worker threads post here run on that thread.
	 */
	final Handler mainHandler = new Handler();
	/**
	 * Filled from the intent. "visitGangByCode" makes the load callbacks trust
	 * GameState.rank. It is cleared to "" after a successful getGangGroup.
	 */
	String action = "";
	
	final Runnable refreshRunnable = new GangRefreshRunnable(this);
	
	final Runnable expiryRunnable = new GangRefreshRunnable2(this);
	
	final Runnable errorRunnable = new GangUpdateRunnable(this);
		
	/**
	 * Posted to mainHandler by onGangLoaded and onGangLoadFailed once gangGroup has been replaced
	 * with the loaded group.
	 */
	final Runnable gangLoadedRunnable = new GangTaskRunnable(this);
	
	final Runnable statusRunnable = new GangTickRunnable(this);
	
	final Runnable tickRunnable = new GangPaintRunnable(this);
	
	/**
	 * All six hides share one try block, so the first failed lookup silently skips the hides after
	 * it.
	 */
	private void hideGangButtons() {
		
		try {
			findViewById(R.id.gangs_invitation_ll).setVisibility(View.GONE);
			findViewById(R.id.btn_viewstats_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_join_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_fight_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_add_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_leave_gang).setVisibility(View.GONE);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Clears every action button first, then shows only those that fit the player's relation to
	 * this group and the player's role.
	 */
	private void showGangButtons(){
		
		try {
			hideGangButtons();
			
			findViewById(R.id.btn_viewstats_gang).setVisibility(View.VISIBLE);
			
			
			// Own group: leave and the members tab are shown. Roles "1" and "2" also get the
			// invitations panel, with the count badge hidden until the reload fills it in.
			if(GameState.selectedProperty.getGangGroupId() == gangGroup.getId()){
				findViewById(R.id.btn_leave_gang).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_members).setVisibility(View.VISIBLE);
				
				if(GameState.selectedProperty.getRole().trim().equalsIgnoreCase("1") ||
						GameState.selectedProperty.getRole().trim().equalsIgnoreCase("2")){
					findViewById(R.id.gangs_invitation_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.txt_invitationCount).setVisibility(View.GONE);
					
					// The flag must be set before the reload starts, so that
					// refreshInvitationCount updates the badge instead of opening the dialog. The
					// empty message means loadGangGroup shows no progress dialog.
					invitationsPending = true;
					loadGangGroup(GameState.selectedProperty.getGangGroupId(), "");
				}
			}
			else{
				// Visited group: the tab strip is hidden and only join is offered. Roles "1" and
				// "2" may also send a war request through the fight button.
				hideTabButtons();
				findViewById(R.id.btn_join_gang).setVisibility(View.VISIBLE);
				if(GameState.selectedProperty.getRole().trim().equalsIgnoreCase("1") ||
						GameState.selectedProperty.getRole().trim().equalsIgnoreCase("2")){
					
					findViewById(R.id.btn_fight_gang).setVisibility(View.VISIBLE);
				}
			}
			
			
		} catch (Exception e) {
		}
		
	}
	
	private void hideTabButtons() {
		
		try {
			((RelativeLayout)findViewById(R.id.btn_members)).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.btn_chat)).setVisibility(View.GONE);
			
			
			((RelativeLayout)findViewById(R.id.btn_1)).setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.btn_2)).setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.btn_3)).setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.btn_4)).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Switches the header between the own-group layout, which shows the join code and member
	 * buttons, and the visit layout. It then fills in reputation, size and name, and empties the
	 * post box.
	 */
	private void updateHeader(){
		
		if(GameState.selectedProperty.getGangGroupId() == gangGroup.getId()){
			((LinearLayout)findViewById(R.id.LinearLayoutCode)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.LLMyGangButtons)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.LLVisitGangButtons)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TextViewGangCodeValue)).setText(""+gangGroup.getCode());
			((TextView) findViewById(R.id.labelGangGroups)).setText(getString(R.string.msg_my_club));
			
		}else{
			((LinearLayout)findViewById(R.id.LinearLayoutCode)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.LLMyGangButtons)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.LLVisitGangButtons)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.labelGangGroups)).setText(getString(R.string.msg_visit_club));
		}
		
		// every 100 reputation points make one respect level
		if(gangGroup.getReputation()>100){
			// Example: reputation 250 gives 50 percent at respect level 3. At 100 or below, the
			// raw value is used as the percent and the level stays 1.
			reputationPercent = 
					gangGroup.getReputation()%100;
			respectLevel = gangGroup.getReputation() / 100 + 1;
		}else{
			reputationPercent = gangGroup.getReputation();
			respectLevel = 1;
		}
		
		TextProgressBar levelProgress = (TextProgressBar)findViewById(R.id.gangRep_levelProgress);
		Log.i("max", "getMaxReputation()"+gangGroup.getMaxReputation());
		// The bar always runs from 0 to 100 because only the part within the current level is
		// shown.
		levelProgress.setMax(100);
		levelProgress.setProgress(reputationPercent);
		levelProgress.setText("");
		
		((TextView) findViewById(R.id.TextViewGangRespectLevel)).setText(""+respectLevel);
		((TextView) findViewById(R.id.TextViewGangReputationValue)).setText(""+reputationPercent+"%");
		
		((EditText)findViewById(R.id.et_postmsg)).setText("");
		((EditText)findViewById(R.id.et_postmsg)).setHint("Write message");
		
		((TextView) findViewById(R.id.TextViewGangSizeValue)).setText(""+gangGroup.getMemberCount());
		((TextView) findViewById(R.id.txt_ganggroupname)).setText(""+gangGroup.getName().toUpperCase());
	}
	
	/**
	 * Finishes this screen after starting WarActivity, so going back from the war does not return
	 * here.
	 */
	private void goToWarActivity(){
		
		Intent intent = new Intent(this , WarActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Redraws everything after a load or an action. It picks a section from currentTab, lets a
	 * pending tab override that choice, and then handles the exit flags set by the request
	 * methods.
	 */
	final void reloadScreen() {
		try {
			hideOfferBanner();
			
			showGangButtons();
			
			//populate data based on response 
			int mode = MODE_MEMBERS;
			// currentTab 0, 1, 2 and 3 map to wall, chat, fighters and wars. At -1 the player's
			// own group opens on members and a visited group opens on fighters, because
			// hideTabButtons removed the members tab for visited groups.
			if(currentTab == 0){
				mode = MODE_WALL;	
			}else if(currentTab == 1){
				mode = MODE_CHAT;
			}else if(currentTab == 2){
				mode = MODE_FIGHTERS;
			}else if(currentTab == 3){
				mode = MODE_WARS;
			}else if(gangGroup.getId() == GameState.selectedProperty.getGangGroupId()){
				mode = MODE_MEMBERS;
			}else{
				mode = MODE_FIGHTERS;
				currentTab = 2;
			}
			// A tab the user clicked before its data had loaded takes priority and is shown once.
			if(pendingTab != -1){
				mode = pendingTab;
				pendingTab = -1;
			}
			
			showSection(mode);			
			
			try {
				postLayoutUpdate();	
			} catch (Exception e) {
			}
			try {
				((EditText)findViewById(R.id.et_postmsg)).setText("");	
			} catch (Exception e) {
			}
			
			
			// These are checked after drawing. A war redirect or a left group closes the screen
			// right after the redraw.
			if(redirectToWar){
				goToWarActivity();
			}
			
			if(leftGang){
				exitWithResult();
			}
			
			
					
		} catch (Exception e) {
			
				
		}
	}
	
	void setHeaderVisibility(int visibility){
		try {
			((LinearLayout)findViewById(R.id.haddertop)).setVisibility(visibility);	
		} catch (Exception e) {
		}
		
	}
	
	private void setPostPanelVisibility(int visibility){
		((RelativeLayout)findViewById(R.id.hadder_postmeg)).setVisibility(visibility);
	}
	
	private void setArmyPanelVisibility(int visibility){
		((RelativeLayout)findViewById(R.id.hadder_army)).setVisibility(visibility);
	}
	
		
	/**
	 * The Handler is bound to the calling thread. The runnable runs after the current call
	 * returns, once the new list contents are in place.
	 */
	private final void postLayoutUpdate() {
		new Handler().post(new GangScrollRunnable(this));
	}
	
	
	/**
	 * All listeners are set in one try block, so a missing view leaves the remaining buttons
	 * without a listener.
	 */
	private void bindClickListeners() {
		try {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			

			Button btnViewStatsGang = (Button) findViewById(R.id.btn_viewstats_gang);
			btnViewStatsGang.setOnClickListener(this);
			
			Button btnJoinGangGroup = (Button) findViewById(R.id.btn_join_gang);
			btnJoinGangGroup.setOnClickListener(this);
			
			Button btnLeaveGangGroup = (Button) findViewById(R.id.btn_leave_gang);
			btnLeaveGangGroup.setOnClickListener(this);
			
			Button btnSendChat = (Button) findViewById(R.id.btn_postmsg);
			btnSendChat.setOnClickListener(this);
			
			Button btnBattle = (Button) findViewById(R.id.btn_fight_gang);
			btnBattle.setOnClickListener(this);
			
			Button btnChallenge = (Button) findViewById(R.id.btn_add_gang);
			btnChallenge.setOnClickListener(this);
			
			Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
			btnRefresh.setOnClickListener(this);
			
			Button btnInvitations = (Button) findViewById(R.id.gangs_invitations);
			btnInvitations.setOnClickListener(this);
			
			Button btnSearch =(Button) findViewById(R.id.btn_search_gang);
			btnSearch.setOnClickListener(this);
			
			Button btnClearSearch =(Button) findViewById(R.id.btn_clear_search_gang);
			btnClearSearch.setOnClickListener(this);
			
			Button btnPrevious =(Button) findViewById(R.id.btn_pre);
			btnPrevious.setOnClickListener(this);
			
			Button btnNext = (Button) findViewById(R.id.btn_next);
			btnNext.setOnClickListener(this);
			
			RelativeLayout btnArmy =(RelativeLayout) findViewById(R.id.btn_members);
			btnArmy.setOnClickListener(this);
			
			RelativeLayout btnWall =(RelativeLayout) findViewById(R.id.btn_wall);
			btnWall.setOnClickListener(this);
			
			RelativeLayout btnMessages =(RelativeLayout) findViewById(R.id.btn_chat);
			btnMessages.setOnClickListener(this);
			
			RelativeLayout btnFighters =(RelativeLayout) findViewById(R.id.btn_fighters);
			btnFighters.setOnClickListener(this);
			
			RelativeLayout btnWars =(RelativeLayout) findViewById(R.id.btn_wars);
			btnWars.setOnClickListener(this);
			
			findViewById(R.id.help).setOnClickListener(this);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * In the tutorial, this resets tutorialCounter to 1 and marks searching. It always flags a
	 * pending update and clears GameState.rank before finishing.
	 */
	final void exitWithResult(){
		if(isTutorial){
			GameConstants.tutorialCounter = 1;
			GameState.isSearching = true;
		}
		GameConstants.hasPendingUpdate =true;
		GameState.rank = null;
		finish();
	}
	
	/**
	 * The watcher is attached to the search box. The box's text is read back in showSection and in
	 * the search button branch of onClick.
	 */
	private void setupSearchField(){
		try {
			searchField = (EditText) findViewById(R.id.et_search_gang);
			searchField.addTextChangedListener(new GangSearchWatcher(this));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Returns the members list to its unfiltered first page. Callers then redraw with showSection.
	 */
	private void resetSearch(){
		try {
			((EditText)findViewById(R.id.et_search_gang)).setText("");
		} catch (Exception e) {
		}
		
		searchActive = false;
		pageIndex = 0;
	}
	
	private void goToJobs(){
		UiUtils.resetSession();
		Intent intent = new Intent(this, Jobs.class);
		startActivity(intent);
		finish();
	}
	
	private void goToFight(){
		Intent intent = new Intent(this, Fight.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds a full-screen translucent dialog with the group's name, win and loss counts, member
	 * count and respect level.
	 */
	private void showStatsDialog(){
		if(!statsDialogOpen){
			statsDialogOpen = true;
			try {
				Dialog dialog = new Dialog(this , android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.setContentView(R.layout.viewstats_dialog);
				dialog.onKeyDown(0, null);
				// Only role "1" in the player's own group may rename it. INVISIBLE keeps the
				// button's space in the layout.
				if(GameState.selectedProperty.getRole().trim().equalsIgnoreCase("1") &&
						GameState.selectedProperty.getGangGroupId()==gangGroup.getId()){
					((Button)dialog.findViewById(R.id.btnChangGangName)).setVisibility(View.VISIBLE);
				}else{
					((Button)dialog.findViewById(R.id.btnChangGangName)).setVisibility(View.INVISIBLE);						
				}
				((TextView) dialog.findViewById(R.id.txtGangGroupName)).setText(""+gangGroup.getName());
				((TextView) dialog.findViewById(R.id.txtwincount)).setText(""+(long)gangGroup.getWinCount());
				((TextView) dialog.findViewById(R.id.txtlosecount)).setText(""+(long)gangGroup.getLossCount());
				((TextView) dialog.findViewById(R.id.txtmemcount)).setText(""+gangGroup.getMemberCount());
				((TextView) dialog.findViewById(R.id.txtrespctlvl)).setText(""+respectLevel);
				
				statsDialogOpen = false;
				((Button)dialog.findViewById(R.id.btnOk)).setOnClickListener(new TutorialDismissListener(this, dialog));
				((Button)dialog.findViewById(R.id.btnChangGangName)).setOnClickListener(new GangDialogListener(this, dialog));						
				// During the tutorial the dialog cannot be dismissed by back or by an outside
				// touch, so the OK button's listener always runs.
				if(isTutorial){
					dialog.setCancelable(false);
				}

				dialog.show();
				
			} catch (Exception e) {
				
			}			
		}
	}
	
	/**
	 * The dialog's reply comes back under REQUEST_RENAME in handleOfferResult, which starts the
	 * rename thread.
	 */
	final void showRenameDialog(){
		try {
			new RenameDialog(this , REQUEST_RENAME, gangGroup.getName(), gangGroup.getRenameInfo()).show();				
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Reads result, which checkGangNameAvailability sets. On "success" only the header name is
	 * refreshed. Any other result, or a null or empty one replaced by a default text, is shown in
	 * an alert.
	 */
	final void showNameChangeResult() {	
		try {
			hideOfferBanner();
			if(result!=null && result.equals("success")){
				((TextView) findViewById(R.id.txt_ganggroupname)).setText(""+gangGroup.getName().toUpperCase());
			}else{
				if(result == null || result.equals("")){
					result = getString(R.string.msg_avail_gf_offer_fail_gg_change);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_title));
				builder.setMessage(result);
				builder.setPositiveButton(getString(R.string.txt_ok), null);
				
				
					
				builder.show();
			}
			
		} catch (Exception e) {
			
				
		} 
	}
	
	/**
	 * A null filterName means no search. When the search matches no one, the user gets a toast and
	 * the full list is paged as though no search had been made. Any exception returns null, which
	 * showSection treats as an empty list.
	 */
	private List<Hero> filterMembers(List<Hero> gangMembers , String filterName){		
		List<Hero> members = null;
		try{
			
			
			List<Hero> filteredMembers= null;
			if(filterName !=null){
				filteredMembers = findMembersByName(gangMembers, filterName);
				if(filteredMembers == null){
					showToast(getString(R.string.msg_user_not_found , filterName) , this);
					searchActive = false;
				}
			}
			 
			
		
			
			
			if(filteredMembers ==null){
				searchActive = false;
				members = paginateMembers(gangMembers, searchActive);
				
			}else{
				searchActive = true;
				members = paginateMembers(filteredMembers, searchActive);
			}
			
			
		}catch(Exception e){
			
		}
		
		return members;
	}
	
	
	/**
	 * Returns at most pageSize rows starting at pageIndex * pageSize, and sets the pager buttons
	 * as it goes. setButtonEnabled's true disables the button.
	 */
	private List<Hero> paginateMembers(List<Hero> gangMembers , boolean isSearch){
		
		List<Hero> subList = null;
		try {
			int maxIndex = gangMembers.size();
			// Example with 45 members: page 1 covers rows 20 to 39, and next stays enabled because
			// 45 > 40. Page 2 ends at 45 and disables next.
			int baseIndex = pageIndex * pageSize;
			int endIndex = baseIndex + pageSize;
			
			// On the first page, previous is disabled.
			if(pageIndex <= 0){
				pageIndex = 0;
				setButtonEnabled((Button)findViewById(R.id.btn_pre),true);
			}else{
				setButtonEnabled((Button)findViewById(R.id.btn_pre),false);
			}
			
			
			if(maxIndex <= endIndex){
				endIndex = maxIndex;
				setButtonEnabled((Button)findViewById(R.id.btn_next),true);
			}else{
				setButtonEnabled((Button)findViewById(R.id.btn_next),false);
			}
			
			
			// The clear button is enabled only while a search is active.
			setButtonEnabled((Button)findViewById(R.id.btn_clear_search_gang),!isSearch);
			
			
			
			// A copy: the kick and leave threads remove from the members list while the list view shows this page.
			subList = new ArrayList<Hero>(gangMembers.subList(baseIndex, endIndex));
		} catch (Exception e) {
		}
		return subList;
	}	
	
	/**
	 * Blocking request for the war invitation list. It shows a toast only on failure, with the
	 * server's message.
	 */
	void loadInvitations(double nGangId){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupId", ""+nGangId);
			
			responseData = RequestClient.postRequest("getGanggroupsWarInvitationList.aspx", params);
			
		} catch (GameException e) {
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseInvitations(responseData, 3);
				if(response[0] != null && response[0].equals("success")){
					
				}else{
					showToast(response[1] , this);	
				}
				
			} catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * Each *Async wrapper shows the progress dialog and starts a helper thread with its arguments.
	 * The thread classes perform the request and the redraw.
	 */
	private void refreshMessages(double groupId , int type){
		
		showProgress("Refreshing...");
		GangLevelThread thread = new GangLevelThread(this , groupId, type);
		thread.start();
				
	}
	
	private void acceptJoinAsync(double groupId , long targetGangId){
		
		showProgress("Accepting...");
		GangTimedThread2 thread = new GangTimedThread2(this , groupId, targetGangId);
		thread.start();
		
	}
	
	/**
	 * Example: isReject 1 shows the rejecting message and any other value shows the initiating
	 * message. The value is passed on unchanged.
	 */
	private void respondWarAsync(double groupId , long reqGroupId, int isReject){
		
		if(isReject == 1){
			showProgress(getString(R.string.msg_rejecting_war_notification));	
		}else{
			showProgress(getString(R.string.msg_initiating_war_notification));
		}
		
		GangLoadThread thread = new GangLoadThread(this , groupId, reqGroupId, isReject);
		thread.start();
		
	}
	
	
	
	/**
	 * An empty message starts the load without a progress dialog. showGangButtons relies on this
	 * for its background reload.
	 */
	private void loadGangGroup(double ggId , String message){
		if(!message.equals("")){
			showProgress(message);
		}
		GangAmountThread thread = new GangAmountThread(this , ggId);
		thread.start();
		
	}
	
	private void sendMessageAsync(double gangGroupId ,String message, int type){
		showProgress("Sending...");
		GangNamedThread thread = new GangNamedThread(this , gangGroupId, message, type);
		thread.start();
		
	}
	
	/**
	 * roleId is the role picked in the role dialog, and memberId is selectedMemberId.
	 */
	private void assignRoleAsync(int roleId , double groupId , long memberId){
		showProgress("assigning role...");
		GangIndexedThread thread = new GangIndexedThread(this , roleId, groupId, memberId);
		thread.start();		
	}
	
	/**
	 * onClick passes the member's gang id with 1 for the add-to-fighters button and 2 for the
	 * remove button, which are the same codes addRemoveFighter uses.
	 */
	private void loadMessagesAsync(long groupId , int type){
		showProgress("Loading...");
		GangDurationThread thread = new GangDurationThread(this , groupId, type);
		thread.start();
		
	}
	
	/**
	 * Dims all five tabs to a lightly translucent black, then gives the active tab a darker, more
	 * opaque black.
	 */
	private void highlightTab(View activeTab){
		try{
			((RelativeLayout)findViewById(R.id.btn_members)).setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout)findViewById(R.id.btn_fighters)).setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout)findViewById(R.id.btn_chat)).setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout)findViewById(R.id.btn_wall)).setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout)findViewById(R.id.btn_wars)).setBackgroundColor(Color.parseColor("#50000000"));
			activeTab.setBackgroundColor(Color.parseColor("#99000000"));
		}catch(Exception e){
			
		}
	}
	
	// state == true disables the button, false enables it
	void setButtonEnabled(Button button, boolean state){
		if(state){
			try{
				button.setOnClickListener(null);
				button.setEnabled(false);
			}catch(Exception e){
				
			}
		}else{
			try{
				// Passing this restores onClick for the button. The disable branch removes the
				// listener, so a disabled button cannot fire even if enabled again by other code.
				button.setOnClickListener(this);
				button.setEnabled(true);
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * The dialog's reply comes back under REQUEST_WAR_DETAILS.
	 */
	private void showWarDetails(GangWar warhistory){
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			new WarDetailsDialog(this, null, params, REQUEST_WAR_DETAILS, warhistory).show();
		} catch (Exception e) {
		}
		
		
	}
	
	
	/**
	 * An empty normalized role opens nothing. A non-numeric role throws, which the catch in
	 * onClick absorbs. The dialog's reply arrives under code 3333.
	 */
	private void showAssignDialog(Hero memberSelected){
		String currentroleId = GameUtils.normalizeRank(memberSelected.getRole());
		if(!currentroleId.equalsIgnoreCase("")){
			int currentRole = Integer.parseInt(currentroleId);
			selectedMemberId = memberSelected.getGangId();
			new RoleSelectDialog(this, 3333, currentRole).show();
		}
	}
	
	/**
	 * The margin is given in dp and converted to pixels. Any earlier tip is removed, so only one
	 * tip is on screen at a time.
	 */
	private void showTutorialTip(String message , int marginLeft){
		
		try {
			tutorialParams.leftMargin = UiUtils.dpToPx(marginLeft, this);
			
			if(((RelativeLayout)findViewById(R.id.tutorialLayout)).getChildCount() > 0){
				((RelativeLayout)findViewById(R.id.tutorialLayout)).removeAllViews();
			}
			
			((RelativeLayout)findViewById(R.id.tutorialLayout)).addView(TutorialDialogFactory.createTutorialDialog(message, this , true), tutorialParams);
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * A gangGrpId of 0 falls back to the id of GameState.rank. filterType goes to both
	 * server and parser: 0 on creation, 1 for wall and chat, 2 for wars. Success clears action, so
	 * later loads check the response.
	 */
	void loadGangGroupByCode(final String code, long gangGrpId, final int filterType){
		// A fresh two-slot array means a failed or empty request leaves index 0 null. onGangLoaded
		// then reports that the group could not be loaded.
		response = new String[2];
		String responseData = "";
		long tmpGangGroupId = gangGrpId;
		// Example: gangGrpId 0 with a loaded rank whose id is 57 sends gangGroupId 57. With no
		// rank loaded, 0 is sent as is.
		if(tmpGangGroupId == 0 && GameState.rank != null){
			tmpGangGroupId = (long) GameState.rank.getId();
		}
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupCode", ""+code);
			params.put("gangGroupId", ""+tmpGangGroupId);
			params.put("filterType", ""+filterType);
			
			responseData = RequestClient.postRequest("getGangGroup.aspx", params);
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseGangGroup(responseData ,filterType);
				if(response[0].equalsIgnoreCase("success")){					
					action = "";
				}else{				
					showToast(response[1], this);	
				}
			} catch (GameException e) {
			}
			
		}
	}
	
	
	
	/**
	 * Shows progress and hands the load to GangFlagThread. startThread is false in onCreate when
	 * GameState.rank was preloaded for a visit by code.
	 */
	final void loadGangGroupOnTab(String code, long gangGrpId, final int filterType, boolean startThread){
		showProgress("Loading...");
		GangFlagThread thread = new GangFlagThread(this, startThread, code, gangGrpId,filterType);
		thread.start();
		
	}
	
	/**
	 * Sizes the list to show every row, with room for at least two. For example, 1 member gets 2 x
	 * 75dp and 6 fighters get 6 x 80dp. Members, chat and wall rows are 75dp tall, and fighter and
	 * war rows are 80dp.
	 */
	private void resizeList(List<?> children , int mode){
		try {
			
			
			int size = children.size();
			if(size < 3){
				size = 2;
			}
			
			int height=0;
			if(mode == MODE_MEMBERS){
				int rowHeight = UiUtils.dpToPx(75, this);
				height = rowHeight*size;
			}
			else if(mode == MODE_FIGHTERS){
				int rowHeight = UiUtils.dpToPx(80, this);
				height = rowHeight*size;
			}else if(mode == MODE_CHAT){
				int rowHeight = UiUtils.dpToPx(75, this);
				height = rowHeight*size;
			}else if(mode == MODE_WALL){						
				int rowHeight = UiUtils.dpToPx(75, this);
				height = rowHeight*size;
			}else if(mode == MODE_WARS){						
				int rowHeight = UiUtils.dpToPx(80, this);
				height = rowHeight*size;
			}
			
			
			ListView list = (ListView) findViewById(R.id.ll_list);
			
			// The height is fixed in pixels with 20dp side margins, so the list does not scroll on
			// its own and the surrounding layout does.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);  
			
			params.setMargins(UiUtils.dpToPx(20, this), 0, UiUtils.dpToPx(20, this), 0);
			list.setLayoutParams(params);
					
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Draws one section into the single shared ListView and sets currentTab to match. Each branch
	 * swaps the adapter, toggles the empty-list label and shows the post panel only for wall and
	 * chat.
	 */
	private void showSection(int type){
		boolean enableKickOuts = true;
		try {	
			((RelativeLayout)findViewById(R.id.hadder)).setVisibility(View.VISIBLE);
			// Reset first so that the members branch, which never sets it, leaves -1.
			currentTab = -1;
			updateHeader();
			if(type == MODE_MEMBERS){
				// The search text is used only while searchActive is set. An empty box also means
				// no filter.
				String searchName = ((EditText)findViewById(R.id.et_search_gang)).getText().toString();
				if(!searchActive){
					searchName = null;
				}else if(searchName.equals("")){
					searchName = null;
				}
				List<Hero> members = filterMembers(gangGroup.getMembers() , searchName);
				resizeList(members,type);
				highlightTab(findViewById(R.id.btn_members));
				
				if(members!=null && members.size()>0){
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
					
					// Kick-outs are switched off in the adapter when the group belongs to someone
					// else.
					if(gangGroup.getId() != GameState.selectedProperty.getGangGroupId()){
						enableKickOuts = false;
					}
					ListAdapter listAdapter  = new GangMemberAdapter(this, R.layout.gangmember_row, members 
							,this,enableKickOuts, true);
					
					((ListView) findViewById(R.id.ll_list)).setAdapter(listAdapter);
				}else{
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
				}
				
				setPostPanelVisibility(View.GONE);
				setArmyPanelVisibility(View.VISIBLE);
			}
			else if(type == MODE_FIGHTERS){
				currentTab = 2;
				// Fighters are not paged or searched, so the whole list is shown.
				List<Hero> fighters = gangGroup.getFighters();
				resizeList(fighters,type);
				highlightTab(findViewById(R.id.btn_fighters));
				
				if(fighters!=null && fighters.size()>0){
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
					
					if(gangGroup.getId() != GameState.selectedProperty.getGangGroupId()){
						enableKickOuts = false;
					}
					ListAdapter listAdapter  = new GangMemberAdapter(this, R.layout.gangmember_row, fighters 
							,this,enableKickOuts,false);
					
					((ListView) findViewById(R.id.ll_list)).setAdapter(listAdapter);
				}else{
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
				}
				
				setPostPanelVisibility(View.GONE);
				setArmyPanelVisibility(View.GONE);
			}else if(type == MODE_WALL){
				
				setPostPanelVisibility(View.VISIBLE);
				setArmyPanelVisibility(View.GONE);
				
				currentTab = 0;
				List<Item3> messages = gangGroup.getWallMessages();
				resizeList(messages,type);
				highlightTab(findViewById(R.id.btn_wall));
				
				if(messages!=null && messages.size()>0){
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
					
					ListAdapter ladapter  = new MessageAdapter(this, R.layout.message_row, messages
							,this);
					
					((ListView) findViewById(R.id.ll_list)).setAdapter(ladapter);
				}else{
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
				}
			}
			else if(type == MODE_CHAT){
				
				setPostPanelVisibility(View.VISIBLE);
				setArmyPanelVisibility(View.GONE);
				
				currentTab = 1;
				List<Item3> messages = gangGroup.getChatMessages();
				resizeList(messages,type);
				highlightTab(findViewById(R.id.btn_chat));
				
				if(messages!=null && messages.size()>0){
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
					ListAdapter ladapter  = new MessageAdapter(this, R.layout.message_row, messages
							,this);
					((ListView) findViewById(R.id.ll_list)).setAdapter(ladapter);
				}else{
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
				}
			}else if(type == MODE_WARS){
				setPostPanelVisibility(View.GONE);
				setArmyPanelVisibility(View.GONE);
				
				currentTab = 3;
				List<GangWar> warhistory = gangGroup.getWars();
				resizeList(warhistory,type);
				highlightTab(findViewById(R.id.btn_wars));
				
				if(warhistory!=null && warhistory.size()>0){
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
					ListAdapter ladapter  = new GangWarAdapter(this, R.layout.ganggroupwar_row, warhistory
							,this);
					((ListView) findViewById(R.id.ll_list)).setAdapter(ladapter);
				}else{
					((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
				}
			}
				
		} catch (Exception e) {
		}
	}
	
	
	
		
	/**
	 * Case-insensitive prefix match: "ab" finds "Abby" but not "Gabe". It returns null instead of
	 * an empty list when nothing matches, and filterMembers checks for that null.
	 */
	private List<Hero> findMembersByName(List<Hero> members, String name){
		List<Hero> list = null;	
		try{
			
			for(int i=0;i<members.size();i++){
				if(members.get(i).getName().toUpperCase().startsWith(name.toUpperCase())){
					if (list == null) {						
						list = new ArrayList<Hero>();
					}
					list.add(members.get(i));	
				}
			}
		}catch(Exception e){
			try{
				Log.w("getListByGangName", "getListByGangName" + e.getMessage());
			}catch(Exception e1){
				
			}	
		}	
		
		return list;
	}
	
	
	/**
	 * Started by the join button once the player passes the level check.
	 */
	private void loadMembersAsync(double groupId){
		showProgress("Loading...");
		GangAmountThread2 thread = new GangAmountThread2(this , groupId);
		thread.start();
	}
	
	/**
	 * Blocking refresh of the wall or chat messages. The server's message is shown as a toast
	 * whether the reply is success or failure.
	 */
	void refreshMessagesRequest(double groupId , int type){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupId", ""+groupId);
			params.put("type", ""+type);
			
			responseData = RequestClient.postRequest("RefereshMessageGanggroup.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseGangGroupMessages(responseData);
				if(response[0] != null && response[0].equals("success")){
					showToast(response[1], this);
				}else{
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	/**
	 * Blocking accept of a join request. On success the request's hero gets role "0", is moved
	 * into the members list and raises the member count by one. On failure the request is dropped
	 * locally as well.
	 */
	void acceptJoinRequest(double groupId , long targetGangId){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("groupid", ""+groupId);
			params.put("sendergangid", ""+targetGangId);
			
			responseData = RequestClient.postRequest("acceptjoingangGroupRequest.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					
					for(int i=0;i<gangGroup.getJoinRequests().size();i++){
						if(((Hero)gangGroup.getJoinRequests().get(i)).getGangId() == targetGangId){
							((Hero)gangGroup.getJoinRequests().get(i)).setRole("0");
							gangGroup.getMembers().add((Hero)gangGroup.getJoinRequests().get(i));
							gangGroup.getJoinRequests().remove(i);
						}
					}
					gangGroup.setMemberCount(gangGroup.getMemberCount() + 1);
					showToast(response[1], this);
				}else{
					
					for(int i=0;i<gangGroup.getJoinRequests().size();i++){
						if(((Hero)gangGroup.getJoinRequests().get(i)).getGangId() == targetGangId){
							gangGroup.getJoinRequests().remove(i);
						}
					}
					
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			// An empty body also covers a GameException from the request, since responseData then
			// stays "".
			showToast(getString(R.string.msg_action_fail), this);
		}
	}
	
	/**
	 * isReject 0 accepts the war and 1 rejects it. An accepted war shows no toast, because
	 * reloadScreen then leaves for WarActivity through redirectToWar.
	 */
	void respondWarRequest(double groupId , long reqGangGroupId, int isReject){
		String responseData = "";
		response = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("groupid", ""+groupId);
			params.put("requesterGangGroupid", ""+reqGangGroupId);
			params.put("isReject", ""+isReject);
			
			responseData = RequestClient.postRequest("acceptWarRequest.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseWarResponse(responseData, 3);
				if(response[0] != null && response[0].equals("success")){
					if(isReject == 0){
						redirectToWar = true;
					}
					
					if(isReject == 1){
						showToast(response[1], this);
					}
					
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
	}
	
	/**
	 * Blocking post of a message. type 0 goes to the wall and any other value to chat. On success
	 * the message is added locally, so the list updates without a reload.
	 */
	void sendGangMessage(double gangGroupId , String message, int type){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupId", ""+gangGroupId);
			params.put("message", ""+message);
			params.put("type", ""+type);
			responseData = RequestClient.postRequest("SendMessageGanggroup.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					
					// put the new message in front of the already loaded ones
					if(type == 0){
						// The second setIconPath call overwrites the first, so the icon path ends
						// up as the age label "0 sec ago".
						Item3 gangMessage = new Item3();
						gangMessage.setTitle(GameState.selectedProperty.getName());
						gangMessage.setDescription(message);
						gangMessage.setIconPath(GameState.selectedProperty.getName());
						gangMessage.setIconPath("0 sec ago");
						// A new list holds the new message followed by the old ones, and it
						// replaces the group's list.
						List<Item3> gangMessages = new ArrayList<Item3>();
						gangMessages.add(gangMessage);
						if(gangGroup.getWallMessages() !=null){
							for(int i=0; i< gangGroup.getWallMessages().size(); i++){
								gangMessages.add(((Item3)gangGroup.getWallMessages().get(i)));
							}
							gangGroup.setWallMessages(null);
						}
						
						gangGroup.setWallMessages(gangMessages);
						
					}else{
						Item3 gangMessage = new Item3();
						gangMessage.setTitle(GameState.selectedProperty.getName());
						gangMessage.setIconPath(GameState.selectedProperty.getName());
						gangMessage.setDescription(message);
						gangMessage.setIconPath("0 sec ago");
						List<Item3> gangMessages = new ArrayList<Item3>();
						gangMessages.add(gangMessage);
						if(gangGroup.getChatMessages() !=null){
							for(int i=0; i< gangGroup.getChatMessages().size(); i++){
								gangMessages.add(((Item3)gangGroup.getChatMessages().get(i)));
							}
							gangGroup.setChatMessages(null);
						}
						
						gangGroup.setChatMessages(gangMessages);
					}
					
					
					
									
					showToast(response[1], this);
				}else{
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
		
	}
	
	/**
	 * Blocking role change. On success it updates the first hero with the target gang id in both
	 * the members list and the fighters list, because the same player can appear in both.
	 */
	void assignGangRole(int roleId , double groupId , long targetGangId){
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("MembergangId", ""+targetGangId);
			params.put("gangGroupId", ""+groupId);
			params.put("gangGroupRole", ""+roleId);
			responseData = RequestClient.postRequest("assignGangGroupRole.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					try{
						for(int i=0;i<gangGroup.getMembers().size();i++){
							if(((Hero)gangGroup.getMembers().get(i)).getGangId() == targetGangId){
								((Hero)gangGroup.getMembers().get(i)).setRole(""+roleId);
								break;
							}
						}
						
						for(int i=0;i<gangGroup.getFighters().size();i++){
							if(((Hero)gangGroup.getFighters().get(i)).getGangId() == targetGangId){
								((Hero)gangGroup.getFighters().get(i)).setRole(""+roleId);
								break;
							}
						}
					}catch(Exception ee){
						
					}
									
					showToast(response[1], this);
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
		
	}
	
	
	/**
	 * Blocking add or remove of a fighter. On failure the server's message is shown, and an empty
	 * reply does nothing.
	 */
	void addRemoveFighter(long gangId , int type){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("targetId", ""+gangId);
			params.put("addRemove", ""+type);
			
			responseData = RequestClient.postRequest("gangGroupAddRemoveFighters.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					try{
						showToast(response[1], this);
						
						// type 1 adds the member to the fighters, type 2 removes him
						if(type == 1){
							try{
								for(int i=0;i<gangGroup.getMembers().size();i++){
									if(((Hero)gangGroup.getMembers().get(i)).getGangId() == gangId){
										((Hero)gangGroup.getMembers().get(i)).setSilenced(true);
										gangGroup.getFighters().add(((Hero)gangGroup.getMembers().get(i)));
										break;
									}
								}
							}catch(Exception ee){
								
							}
						}else if(type == 2){
							try{
								for(int i=0;i<gangGroup.getFighters().size();i++){
									if(((Hero)gangGroup.getFighters().get(i)).getGangId() == gangId){
										gangGroup.getFighters().remove(i);
										break;
									}
								}								
							}catch(Exception ee){
								
							}
							try{
								// Removing also clears the flag on the matching member, so that
								// member can be added again.
								for(int i=0;i<gangGroup.getMembers().size();i++){
									if(((Hero)gangGroup.getMembers().get(i)).getGangId() == gangId){
										((Hero)gangGroup.getMembers().get(i)).setSilenced(false);
										break;
									}
								}
							}catch(Exception ee){
								
							}
							
						}
						
						
						
					}catch(Exception ee){
						
					}
									
					
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	/**
	 * The tab clicks in onClick use this with code "0" and filterType 1 for wall and chat or 2 for
	 * wars.
	 */
	private void loadGangGroupInBackground(String code, long gangGrpId, final int filterType, boolean isStart){
		showProgress("Loading...");
		GangFlagThread2 thread = new GangFlagThread2(this, isStart, code, gangGrpId, filterType);
		thread.start();
		
		
	}
	
	/**
	 * Blocking join request for the given group. The server's message is shown either way.
	 */
	void joinGangGroup(double groupId){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupId", ""+groupId);
			
			responseData = RequestClient.postRequest("joinGangGroup.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					showToast(response[1], this);	
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
		
	}
	
	/**
	 * Started from the invitations dialog with action 6020.
	 */
	private void rejectJoinAsync(double groupId , long targetGangId){
		
		showProgress("Rejecting...");
		GangTimedThread thread = new GangTimedThread(this , groupId, targetGangId);
		thread.start();
		
	}	
	
	/**
	 * Started from the role dialog when it reports a kick-out.
	 */
	private void kickOutAsync(int roleId , double groupId , long memberId){
		showProgress("Sending...");
		GangStepThread thread = new GangStepThread(this , roleId, groupId, memberId);
		thread.start();
	}
	
	/**
	 * Blocking kick-out. On success it removes the first matching hero from members, lowering the
	 * count, and from fighters. No toast is shown on success.
	 */
	final void kickOutMember(int roleId , double groupId , long memberGangId){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("MembergangId", ""+memberGangId);
			params.put("gangGroupId", ""+groupId);
			responseData = RequestClient.postRequest("KickOutGanggroupMember.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					
					try{
						for(int i=0;i<gangGroup.getMembers().size();i++){
							if(((Hero)gangGroup.getMembers().get(i)).getGangId() == memberGangId){
								gangGroup.setMemberCount(gangGroup.getMemberCount() - 1);
								gangGroup.getMembers().remove(i);
								break;
							}
						}
						
					}catch(Exception eee){
						
					}
					
					
					try{
						for(int i=0;i<gangGroup.getFighters().size();i++){
							if(((Hero)gangGroup.getFighters().get(i)).getGangId() == memberGangId){
								gangGroup.getFighters().remove(i);
								break;
							}
						}
					}catch(Exception eee){
						
					}
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
		
	}
	
	/**
	 * Blocking leave. On success it clears the player's group role, id and name in GameState and
	 * sets leftGang, so the next reloadScreen closes the screen.
	 */
	final void leaveGangGroup(double groupId , long gangId){
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("gangGroupId", ""+groupId);
			params.put("MembergangId", ""+gangId);
			
			responseData = RequestClient.postRequest("LeaveOrTranserGanggroup.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					leftGang = true;
					GameState.selectedProperty.setRole("");
					GameState.selectedProperty.setGangGroupId(0L);
					GameState.selectedProperty.setGangGroupName("");
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	/**
	 * onClick passes 0 for an ordinary member, or the member picked in the member picker when a
	 * role "1" player leaves.
	 */
	private void loadGangMemberAsync(double groupId , long memberId){
		showProgress("Loading...");
		GangRunThread thread = new GangRunThread(this , groupId, memberId);
		thread.start();
		
	}
	
	/**
	 * On success the request is dropped locally and GameState.fightState is cleared.
	 */
	final void rejectJoinRequest(double groupId , long targetGangId){
		
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("GangGroupid", ""+groupId);
			params.put("SendergangId", ""+targetGangId);
			
			responseData = RequestClient.postRequest("rejectGangGroupInvitation.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					
					for(int i=0;i<gangGroup.getJoinRequests().size();i++){
						if(((Hero)gangGroup.getJoinRequests().get(i)).getGangId() == targetGangId){
							gangGroup.getJoinRequests().remove(i);
						}
					}
					
					GameState.fightState = null;
					showToast(response[1], this);
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
		
		
		
		
	}
	
	/**
	 * Blocking rename through an offer request. The new name is sent as friendCodeOrName, and a
	 * null name sends an empty one. result starts as null, so a failed request leaves null for
	 * showNameChangeResult.
	 */
	void checkGangNameAvailability(String name){
		String responseData = "";
		result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("offerId", ""+offerId);
			if(name!=null){
				try {
					params.put("friendCodeOrName", ""+name);
				} catch (Exception e) {
				}
				
			}else{
				params.put("friendCodeOrName", "");
			}
			params.put("gender", "");
			params.put("profileOption", "");
			
			responseData = RequestClient.postRequest("availgfoffer.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				result = ResponseParser.parseOfferResponse(responseData, false);
				
				// The local group takes the new name only after the server reports success.
				if(result.equals("success")){
					if(name !=null){
						try {
							gangGroup.setName(name);
						} catch (Exception e) {
						}							
					}
				}

			} catch (GameException e) {
				
			}
			
		}
		
	}
	
	/**
	 * Started from the rename dialog reply in handleOfferResult.
	 */
	private void changeName(String name){
		try {
			showProgress("Changing...");
			GangNameThread thread = new GangNameThread(this , name);
			thread.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Also closes the dashboard screen kept in GameConstants. If there is none, the exception is
	 * ignored.
	 */
	private void returnToStart(){
		Intent intent = new Intent(this, StartGame.class);
		startActivity(intent);
		finish();
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Opens ReportErr with the given package name and closes this screen. onResume calls it when
	 * getLauncherPackage returns a non-empty value.
	 */
	private void changeGangName(String packageName){
		
		Intent intent = new Intent(VisitGangGroupActivity.this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
		
	}
	
	/**
	 * Shown at most once per activity. Its code 2000 is the one handleOfferResult watches for to
	 * start the tutorial tips.
	 */
	final void showHelp(){
		if(!helpShown){
			new HelpDialog(this, 2000, 2).show();
			helpShown = true;
		}		
	}
	
	
	
	/**
	 * A visit by code takes GameState.rank without checking the response. Otherwise the
	 * group is used only on "success". The UI update is posted to mainHandler.
	 */
	final void onGangLoaded(){
		try {
			hideOfferBanner();
			if(action.equalsIgnoreCase("visitGangByCode")){
				gangGroup = GameState.rank;
				mainHandler.post(gangLoadedRunnable);
			}else{
				if(response!=null && response[0] !=null){
					if(response[0].equals("success")){
						gangGroup = GameState.rank;
						
						mainHandler.post(gangLoadedRunnable);
						
					}else if(!response[0].equals("success")){
						showToast(response[1] , this);
						
					}
				}else{
					showToast(getString(R.string.msg_could_not_load_gang_group), this);
				}
			}
			
			
		} catch (Exception e) {
			
		} 
		
	}
	
	/**
	 * Same choice as onGangLoaded, but failures are reported through an alert. With no response at
	 * all, a blocking retry-or-close dialog is shown.
	 */
	final void onGangLoadFailed(){
		try {
			hideOfferBanner();
			if(action.equalsIgnoreCase("visitGangByCode")){
				gangGroup = GameState.rank;
				mainHandler.post(gangLoadedRunnable);
			}else{
				if(response!=null && response[0] !=null){
					if(response[0].equals("success")){
						gangGroup =GameState.rank;
						
						mainHandler.post(gangLoadedRunnable);
						
					}else if(!response[0].equals("success")){
						UiUtils.showAlert(VisitGangGroupActivity.this, response[1]);
						
					}
				}else{
					showErrorDialog(VisitGangGroupActivity.this, getString(R.string.msg_could_not_load_gang_group_net_fail));
				}
			}
			
			
		} catch (Exception e) {
			
		} 
		
		
	}
	
	/**
	 * Copies join requests and war invitations from GameState.rank. invitationsPending is
	 * consumed once. While it is set, only the count badge is updated. Otherwise a toast is shown
	 * when there is nothing pending, or the invitations dialog opens when there is.
	 */
	final void refreshInvitationCount(){
		try {
			// Only the invitation lists are copied. The rest of gangGroup stays as it is.
			gangGroup.setJoinRequests(GameState.rank.getJoinRequests());
			gangGroup.setWarInvitations(GameState.rank.getWarInvitations());
			if((gangGroup.getJoinRequests() == null || gangGroup.getJoinRequests().size() <= 0) 
					&& (gangGroup.getWarInvitations() == null || gangGroup.getWarInvitations().size() <= 0)){

				
				if(invitationsPending){
					invitationsPending = false;
					findViewById(R.id.txt_invitationCount).setVisibility(View.GONE);
				}else{
					showToast(getString(R.string.msg_pending_invitations) , this);	
				}
				
				
			}
			
			else if(gangGroup.getJoinRequests() != null && gangGroup.getJoinRequests().size() > 0 || gangGroup.getWarInvitations() != null && gangGroup.getWarInvitations().size() > 0){
				if(invitationsPending){
					invitationsPending = false;
					// Example: 3 join requests plus 2 war invitations show "5", and 120 show
					// "99+".
					int count =  gangGroup.getJoinRequests().size() + gangGroup.getWarInvitations().size();
					String groupCount = "";
					if(count > 99){
						groupCount = "99+";
					}else{
						groupCount = ""+count;
					}
					try {
						findViewById(R.id.txt_invitationCount).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.txt_invitationCount)).setText(""+groupCount);	
					} catch (Exception e) {
					}
				}				
				else{
					findViewById(R.id.txt_invitationCount).setVisibility(View.GONE);
					showInvitationsDialog();
				}
				
				
			}
			hideOfferBanner();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The dialog's reply comes back under REQUEST_INVITATIONS.
	 */
	private void showInvitationsDialog(){
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			new InvitationsDialog(this, null, params, REQUEST_INVITATIONS).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The picker lists the group's members. Its reply, under REQUEST_MEMBER_PICKER, gives the
	 * member chosen before a role "1" player leaves.
	 */
	private void showMemberPicker(){
		try {
			new MemberPickerDialog(this , REQUEST_MEMBER_PICKER, gangGroup.getMembers()).show();
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply under code 2001 only clears the dialogShowing flag. No other code is handled
		// here.
		if (requestCode == 2001) 
		{
			GameConstants.dialogShowing = false;
		}  
	}
	
	
	
	/**
	 * Binds the timer labels and sets fonts. The header and section stay hidden until a load calls
	 * updateHeader.
	 */
	private void bindViews() {
		cashTimeText = (TextView) findViewById(R.id.txtCashTime);
		energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
		healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
		staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);

		// Set fonts for the stat bar text views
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
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		try {
			setHeaderVisibility(View.GONE);
			findViewById(R.id.hadder).setVisibility(View.INVISIBLE);
			((ListView)findViewById(R.id.ll_list)).setOnItemSelectedListener(null);
			((ListView)findViewById(R.id.ll_list)).setCacheColorHint(Color.TRANSPARENT);
			((ListView)findViewById(R.id.ll_list)).requestFocus(0);
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * With no selected gang the screen goes back to the start screen. Otherwise the stat bar is
	 * filled from GameState.selectedProperty.
	 */
	private void refreshStats(){
		if(GameState.selectedProperty == null){
			returnToStart();
		}else{
			try {
				String cash= GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");					
				
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""+GameState.selectedProperty.getEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+GameState.selectedProperty.getMaxEnergy());
				
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(""+GameState.selectedProperty.getHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+GameState.selectedProperty.getMaxHealth());
				
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(""+GameState.selectedProperty.getStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+GameState.selectedProperty.getMaxStamina());
				
				
				((TextView) findViewById(R.id.txtGangSize)).setText(""+GameState.selectedProperty.getGangSize());
				((TextView) findViewById(R.id.txtLevel)).setText(""+GameState.selectedProperty.getLevel());
				
				// The experience bar's maximum is set before its progress, so that progress is
				// measured against the right total.
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints)).setText("("+GameState.selectedProperty.getExperience()+"/"+GameState.selectedProperty.getMaxExperience()+")");
				
			} catch (Exception e) {
				
				UiUtils.showAlert(this, getString(R.string.msg_load_ganggroups_failed));
			}			
		}
		
	}
	
	/**
	 * The helper returns four texts in a fixed order: cash, energy, health and stamina.
	 */
	final void refreshTimers(){
		try {
			String[] timerText = GameUtils.clampStatsNonNegative();
			cashTimeText.setText(timerText[0]);
			energyTimeText.setText(timerText[1]);
			healthTimeText.setText(timerText[2]);
			staminaTimeText.setText(timerText[3]);
		} catch (Exception e) {
		}
		
	}
	
	
	
	/**
	 * The helper returns three counts in a fixed order: energy, health and stamina.
	 */
	final void refreshEnergyValues(){
		try {
			int[] statValues = GameUtils.getStatLabels();
			((TextView)findViewById(R.id.txtCurrentEnergy)).setText(""+statValues[0]);
			((TextView)findViewById(R.id.txtCurrentHealth)).setText(""+statValues[1]);
			((TextView)findViewById(R.id.txtCurrentStamina)).setText(""+statValues[2]);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends the player's own group id and the visited group id. onClick allows this only when the
	 * player belongs to a group.
	 */
	public void sendWarRequestAsync(double groupId , double enemyGangId){
		showProgress(getString(R.string.msg_sending_war_request));
		GangPositionThread thread = new GangPositionThread(this , groupId , enemyGangId);
		thread.start();
	}
	
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data){
		// Closing the help dialog in the tutorial switches off the help button and shows the first
		// tab tip: army for the player's own group and fighters for a visited one.
		if(isTutorial && requestCode == 2000 && resultCode == RESULT_OK){
			findViewById(R.id.help).setOnClickListener(null);
			
			if(gangGroup.getId() == GameState.selectedProperty.getGangGroupId()){
				if(!armyTutorialShown){
					armyTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_army), 20);
				}
			}else{
				if(!fightersTutorialShown){
					fightersTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_fighters), 40);
				}
			}						
		}
		
		// Role dialog reply. A kick-out flag under the key "isKichout" picks kickOutAsync, and
		// otherwise the chosen role is assigned. Both use selectedMemberId.
		if(requestCode == 3333 && data!=null){
			try {
				RoleSelectDialog.isOpen = false;
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();	
					int roleId = bundle.getInt("selectedRole");
					boolean isKickOut = bundle.getBoolean("isKichout");
					if(isKickOut){
						kickOutAsync(roleId, gangGroup.getId(), selectedMemberId);
					}else{
						assignRoleAsync(roleId, gangGroup.getId(), selectedMemberId);
					}
				}
			} catch (Exception e) {
				
			}
		}
		else if(requestCode == REQUEST_INVITATIONS && data!=null){
			try {
				InvitationsDialog.isOpen = false;
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					int actionId = bundle.getInt ("buttonId");
					// The target id comes as a string, is parsed to a double and is cast to long
					// for the calls. 6010 accepts a join, 6020 rejects it, 6030 accepts a war and
					// 6040 rejects it.
					double targetId = Double.parseDouble(bundle.getString("targetId"));
					
					if(actionId == 6010){
						acceptJoinAsync(gangGroup.getId(), (long)targetId);
					}else if(actionId == 6020){
						rejectJoinAsync(gangGroup.getId(), (long)targetId);
					}else if(actionId == 6030){
						respondWarAsync(gangGroup.getId(), (long)targetId, 0);
					}else if(actionId == 6040){
						respondWarAsync(gangGroup.getId(), (long)targetId, 1);
					}
					
				}
			} catch (Exception e) {
				
			}
		}
		else if(requestCode == REQUEST_MEMBER_PICKER && data!=null){
			try {
				MemberPickerDialog.isOpen = false;
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					long leaderId = bundle.getLong("MembergangId");
					// An id of 0 or less means no member was picked, and nothing is loaded.
					if(leaderId > 0){
						loadGangMemberAsync(gangGroup.getId(), leaderId);
					}
				}
			} catch (Exception e) {
			}
		}
		
		else if(requestCode == REQUEST_RENAME && data!=null){
			try {
				RenameDialog.isOpen = false;
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					int actionId = bundle.getInt ("action");
					// Action 2 closes the rename dialog without renaming.
					if(actionId == 2){
						return;
					}
					
					String name = bundle.getString("newName");
					changeName(name);
				}
			} catch (Exception e) {
				
			}
		}
		else if(requestCode == REQUEST_JOIN_GANG && resultCode == RESULT_OK){
			try {
				Bundle bundle = data.getExtras();
				bundle.getString("status");
				String action = bundle.getString("action");
				if(action.equalsIgnoreCase("btnGOTOJOBS")){
					goToJobs();
				}else if(action.equalsIgnoreCase("btnGOTOFIGHT")){
					goToFight();
				}
			} catch (Exception e) {
			}
		}
		// The parent handles every code after this, including the ones handled above.
		super.handleOfferResult(requestCode, resultCode, data);
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must pick the negative button or Close. The
	 * context is only used to look up the negative label.
	 */
	public void showErrorDialog(Context context , String message){
		try {
			
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
			.setMessage(message)
			.setNegativeButton(context.getString(R.string.msg_load_gang), new GangZeroListener(this))
			.setPositiveButton("Close", new GangFinishListener(this)).setCancelable(false).show();
			
		} catch (Exception e) {
		}
		
	}	
	
	
	/**
	 * Safe to call from worker threads, because the toast is built by a runnable on mainHandler's
	 * thread.
	 */
	public void showToast(String message , Context context){
		try {
			mainHandler.post(new GangToastRunnable(this, context, message));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Blocking war request from the player's group to the visited one. The server's message is
	 * shown either way.
	 */
	public void requestWar(double reqGroupId, double enemyGroupId){
		String responseData = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""+GameState.selectedProperty.getGangId());
			params.put("RequesterWARgangGroupid", ""+reqGroupId);
			params.put("TargetWarRequestGangGroupid", ""+enemyGroupId);
			
			responseData = RequestClient.postRequest("warRequest.aspx", params);
			
		} catch (GameException e) {
			
		}
		if(!responseData.equals("")){
			try {
				response = ResponseParser.parseStatus(responseData);
				if(response[0] != null && response[0].equals("success")){
					showToast(response[1], this);
				}else{
					
					showToast(response[1], this);
				}
				
			} catch (Exception e) {
				
			}
			
		}else{
			showToast(getString(R.string.msg_action_fail), this);
		}
	}
	
	/**
	 * Keeps one dialog. A dialog that is already showing keeps its old message, so a second call
	 * while it is up changes nothing.
	 */
	public void showProgress(String message){
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else if (!progressDialog.isShowing()) {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
		
	}
	

	
	@Override
	public void onClick(View v) {
		// The parent sees every click first. The branches below then pick by view id.
		super.onClick(v);	
		if (v.getId() == R.id.btnBack) {
			exitWithResult();
		}

		else if (v.getId() == R.id.help) {
			showHelp();
		} 

		else if (v.getId() == R.id.txtCash) {
			Intent intent = new Intent(this, Bank.class);
			startActivity(intent);
			finish();
		}
		else if (v.getId() == R.id.EnergyBox) {
			Intent intent = new Intent(this, GodfatherNew.class);
			startActivity(intent);
			finish();
		}
		else if (v.getId() == R.id.StaminaBox) {
			Intent intent = new Intent(this, GodfatherNew.class);
			startActivity(intent);
			finish();
		}

		else if (v.getId() == R.id.HealthBox) {
			Intent intent = new Intent(this, Doctor.class);
			startActivity(intent);
			finish();
		}
		
		else if (v.getId() == R.id.GangBox) {
			Intent intent = new Intent(this, Recruit.class);
			startActivity(intent);
			finish();
		}

		else if (v.getId() == R.id.ExperienceBox) {
			Intent intent = new Intent(this, GangInfoDialog.class);
			intent.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intent, 1901);
			finish();
		}
		
		
		
		else  if (v.getId() == R.id.btn_members) {
			// Opening the members tab always drops any search and returns to page 1.
			resetSearch();
			showSection(MODE_MEMBERS);
			
			if(isTutorial){
				if(!armyTutorialShown){
					armyTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_army), 20);
				}else{
					refreshOfferTimerLayout();
				}	
			}			
		}else if(v.getId() == R.id.btn_search_gang){
			// The search button is disabled right after a click, because setButtonEnabled's true
			// disables it.
			setButtonEnabled((Button)findViewById(R.id.btn_search_gang), true);
			String searchName = ((EditText)findViewById(R.id.et_search_gang)).getText().toString();
			if(searchName ==null || searchName.equals("")){
				showToast(getString(R.string.msg_search_gang_name), this);
			}else{				
				pageIndex = 0;
				searchActive = true;
				showSection(MODE_MEMBERS);				
			}
		}else if(v.getId() == R.id.btn_clear_search_gang){
			resetSearch();
			showSection(MODE_MEMBERS);
		}
		else  if (v.getId() == R.id.btn_pre) {
			// The pager buttons are disabled at the ends by paginateMembers. Without that,
			// pageIndex could pass either end here.
			pageIndex--;
			showSection(MODE_MEMBERS);			
		}
		else  if (v.getId() == R.id.btn_next) {
			pageIndex++;
			showSection(MODE_MEMBERS);			
		}
		
		else if (v.getId() == R.id.btn_wall) {
			
			// An empty or missing wall list is fetched first, and pendingTab makes reloadScreen
			// open the wall once it arrives. Otherwise the cached messages are shown at once.
			if(gangGroup.getWallMessages() == null || gangGroup.getWallMessages().size() <= 0){
				loadGangGroupInBackground("0", gangGroupId,1,true);
				pendingTab = MODE_WALL;
			}else{
				showSection(MODE_WALL);
			}	
			
			if(isTutorial){
				if(!wallTutorialShown){
					wallTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_wall), 80);
				}else{
					refreshOfferTimerLayout();
				}	
			}
						
		}
		else if (v.getId() == R.id.btn_chat) {
			
			if(gangGroup.getChatMessages() == null || gangGroup.getChatMessages().size() <= 0){
				loadGangGroupInBackground("0", gangGroupId,1,true);
				pendingTab = MODE_CHAT;
			}else{
				showSection(MODE_CHAT);
			}
			if(isTutorial){
				if(!chatTutorialShown){
					chatTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_chat), 60);
				}else{
					refreshOfferTimerLayout();
				}	
			}			
		}
		else if (v.getId() == R.id.btn_fighters) {
			showSection(MODE_FIGHTERS);
			
			if(isTutorial){
				if(!fightersTutorialShown){
					fightersTutorialShown = true;
					showTutorialTip(getString(R.string.msg_define_fighters), 40);
				}else{
					refreshOfferTimerLayout();
				}	
			}			
		}
		else if (v.getId() == R.id.btn_wars) {
			
			if(gangGroup.getWars() == null || gangGroup.getWars().size() <= 0){
				loadGangGroupInBackground("0", gangGroupId,2,true);
				pendingTab = MODE_WARS;
			}else{
				showSection(MODE_WARS);
			}
			if(isTutorial){
				if(!warsTutorialShown){
					warsTutorialShown = true;
					showTutorialTip(getString(R.string.msg_wars_history_army), 100);
				}else{
					refreshOfferTimerLayout();
				}	
			}
						
		}
		else if (v.getId() == R.id.btn_postmsg) {
			String message = ((EditText)findViewById(R.id.et_postmsg)).getText().toString();
			if(message ==null || message.equals("")){
				showToast(getString(R.string.msg_enter_message_post), this);
			}else{
				// currentTab gives the message type: 0 while the wall is shown and 1 while chat is
				// shown.
				sendMessageAsync(gangGroup.getId() , message, currentTab);
			}
			
		}
		else if (v.getId() == R.id.btn_refresh) {
			refreshMessages(gangGroup.getId(), currentTab);
		}
		else if (v.getId() == R.id.btn_fight_gang) {
			// A war needs the player to belong to a group, meaning a group id above 0.
			if(GameState.selectedProperty.getGangGroupId() > 0){
				sendWarRequestAsync(GameState.selectedProperty.getGangGroupId(), gangGroup.getId());	
			}
			else{
				showToast(getString(R.string.msg_join_gang_fight), this);
			}
			
		}
		else if (v.getId() == R.id.gangs_invitations) {
			// A user-started reload shows "Loading..." and leaves invitationsPending unset, so
			// refreshInvitationCount opens the dialog or reports that nothing is pending.
			loadGangGroup(GameState.selectedProperty.getGangGroupId(), "Loading...");
		}
		
		
		
		else if (v.getId() == R.id.btn_add_gang) {
			Intent intent = new Intent(this, GodfatherNew.class);
			startActivity(intent);
			finish();
		}
		else if (v.getId() == R.id.btn_viewstats_gang) {
			showStatsDialog();			
		}
		else if (v.getId() == R.id.btn_join_gang) {
			// Players below level 10 get the refill dialog for the level stat instead, with its
			// reply coming back under REQUEST_JOIN_GANG.
			if(GameState.selectedProperty.getLevel() >= 10){
				loadMembersAsync(gangGroup.getId());
			}else{
				new RefillDialog(this , REQUEST_JOIN_GANG, StatKeys.levelKey, -1, 1).show();
			}			
		}
		else if (v.getId() == R.id.btn_leave_gang) {
			
			// A role "1" player must first pick a member in the member picker. Everyone else goes
			// straight on with 0.
			if (GameState.selectedProperty.getRole().trim().equalsIgnoreCase("1")){
				showMemberPicker();
			}else{
				loadGangMemberAsync(gangGroup.getId(), 0L);
			}
		}
		
		else {
			try {
				
				// Row buttons carry their Hero or GangWar as a tag. Hero buttons are told apart by
				// their label text, so the labels must match those string resources.
				Object ob = v.getTag();
				if(ob instanceof Hero){
					Hero member = (Hero) ob;
					if(member!=null){
						String buttonLabel = (String) ((Button)v).getText();
						if(buttonLabel.equalsIgnoreCase(getString(R.string.msg_assign))){
							showAssignDialog(member);	
						}
						else if(buttonLabel.equalsIgnoreCase(getString(R.string.msg_remove_from_fighters))){
							loadMessagesAsync(member.getGangId(), 2);
						}
						else if(buttonLabel.equalsIgnoreCase(getString(R.string.msg_add_to_fighters))){
							loadMessagesAsync(member.getGangId(), 1);
						}					
					}
				}else if(ob instanceof GangWar){
					showWarDetails((GangWar)ob);
				}
				
				
				
			} catch (Exception e) {
				
			}
		}
		
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "" + this.getClass().getName());
		System.gc();
		try {
			// The layout is set before super.onCreate, so the parent already finds its views.
			setContentView(LayoutProviderFactory.getInstance().getVisitGanggroupLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_GangGroups).setLayoutParams(UiUtils.cachedLayoutParams);
			
			
			
			bindViews();
			bindClickListeners();
			setupSearchField();
			
			
			setButtonEnabled((Button)findViewById(R.id.btn_search_gang),true);
			
			try {
				Bundle bundle = getIntent().getExtras();
				// A bundle without extras throws here, and the catch leaves action, gangGroupId
				// and isTutorial at their defaults.
				action = bundle.getString("action");
				gangGroupId = bundle.getLong("gangGroupId");
				isTutorial = bundle.getBoolean("isGangTutorial");
				
				if(isTutorial){
					tutorialParams = new RelativeLayout.LayoutParams(UiUtils.dpToPx(300, this), UiUtils.dpToPx(100, this));        	
			    	tutorialParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);  
			    	tutorialParams.leftMargin = UiUtils.dpToPx(20, this);
			    	
				}
				tutorialParams.topMargin =  UiUtils.dpToPx(15, this);	
				
			} catch (Exception e) {
				
			}			
			
			response = new String[2];
			// Registers this screen in GameConstants for other code. onDestroy removes it only if
			// no newer instance has replaced it.
			GameConstants.visitGangGroup = this;
			if (GameState.selectedProperty == null) {
				returnToStart();
			}else {
				
				startOfferSession();
				refreshStats();
				// When a group was preloaded into GameState.rank for a visit by code, the
				// load starts with startThread false.
				if(action !=null && action.equalsIgnoreCase("visitGangByCode") && GameState.rank != null){
					loadGangGroupOnTab("0", gangGroupId, 0, false);
				}else{
					loadGangGroupOnTab("0", gangGroupId, 0, true);
				}
			}

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN GangGroups: " + e.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_ganggroups_failed));
		}
	}
			
	
	@Override
	protected void onDestroy(){
		
		UiUtils.recycleView(findViewById(R.id.Root_GangGroups));
		// Only this instance clears the slot, so a newer screen registered in between keeps its
		// place.
		if(GameConstants.visitGangGroup == this){
			GameConstants.visitGangGroup = null;
		}
		System.gc();
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels the timer, marks the screen stopped and leaves through
		// exitWithResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();	
			} catch (Exception e) {
			}
			timer = null;
			stopped = true;
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause(){

		
		// The polling thread is stopped on every pause and restarted in onResume.
		showTimedOfferDialog();
		paused = true;
		super.onPause();
		
	}
	
	@Override
	public void onRestart(){
		if(stopped){
			refreshStats();
			stopped = false;
		}
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		
		// Only a resume after a pause reacts. A non-empty launcher package sends the player to
		// ReportErr, and otherwise polling restarts and the stats are refreshed.
		if(paused){
			
			String launcher = UiUtils.getLauncherPackage(this);
			
			if(launcher!=null && !launcher.equals("")){
				changeGangName(launcher);
				stopped = false;
			}else{
				
				startOfferSession();
				
				refreshStats();	
			}	
				
			paused = false;
		}	
		super.onResume();
	}
	
	@Override
	public void onStart(){
		
		super.onStart();
	}
	
	@Override
	public void onStop(){
		
		super.onStop();
		stopped = true;
	}
	
	/**
	 * At most one polling thread runs at a time. A second call while one is running does nothing.
	 */
	public void startOfferSession() {
		if(pollingThread == null){
			pollingThread = new Thread(new GangPollRunnable( this));
			pollingThread.start();		
		}
	}
	

	/**
	 * Interrupts the polling thread and forgets it, so the next startOfferSession creates a new
	 * one.
	 */
	public void showTimedOfferDialog() {
		if(pollingThread!=null){
			pollingThread.interrupt();
			pollingThread=null;
		}
	}
	
	/**
	 * Removes the current tutorial tip. Tab clicks call it once that tab's tip has already been
	 * shown.
	 */
	void refreshOfferTimerLayout(){
		if(((RelativeLayout)findViewById(R.id.tutorialLayout)).getChildCount() > 0){
			((RelativeLayout)findViewById(R.id.tutorialLayout)).removeAllViews();
		}
	}
	
	/**
	 * Dismisses the shared progress dialog. The result callbacks call it first so the spinner
	 * closes before anything is redrawn.
	 */
	public void hideOfferBanner() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	
}
