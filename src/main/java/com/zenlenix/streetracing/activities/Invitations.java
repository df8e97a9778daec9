/*
 * Shows the selected gang's pending invitations and lets the player accept or reject one or all of
 * them, alongside a panel of the gang's cash, energy, health, stamina, size, level and experience
 * read from GameState.selectedProperty. onCreate fills the stats and starts InvitationsLoadThread
 * behind a progress dialog. loadInvitations fills the invitations list and showInvitations renders
 * it. A button press goes through performAction, which starts InvitationsFetchThread.
 * sendInvitationAction leaves its outcome in actionResult, and handleActionResult reads it back to
 * update the list and show dialogs. The lifecycle callbacks share the paused and stopped flags to
 * decide when to restart the ticker thread and redraw the stats.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Message;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.InvitationListView;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class Invitations extends RPGParentActivity implements OnClickListener 
{
	/**
	 * Stays null until a load parses successfully, and showInvitations treats null as a failed
	 * load.
	 */
	private List<Message> invitations;
	/**
	 * Allocated in onCreate with three slots: [0] the parsed outcome text, [1] the action code and
	 * [2] the invitation id, both stored as strings.
	 */
	private String[] actionResult;
	/**
	 * Set by onPause and onStop and cleared by onResume and onRestart, so a return to the screen
	 * redraws only after the matching pause or stop.
	 */
	boolean paused=false, stopped=false, exiting=false;;
	
	private ProgressDialog progressDialog;
	
	private TextView cashTimeView;
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;
	
	private ProgressBar levelProgressBar;
	private Timer timer;
	private Thread refreshThread = null;
	
	/**
	 * Both handlers are created on the thread that constructs the activity, so runnables posted to
	 * them run on that thread.
	 */
	final Handler handler = new Handler();
	final Handler pendingHandler=new Handler();
	
	final Runnable firstTask=new InvitationsRefreshTask(this);
	final Runnable secondTask=new InvitationsReloadTask(this);

	final Runnable thirdTask = new InvitationsTask(this);
	
	// action: 1 = accept one, 2 = reject one, 3 = accept all, 4 = reject all
	private void performAction(long invitationId, byte action) {
		// Bulk actions on an empty list return before any dialog or thread is created. onClick
		// only reaches here when invitations is non-null, so size() cannot fail.
		if ((action == 3 || action == 4) && invitations.size() == 0)
			return;
		
		// The dialog is kept in a field so that showInvitations or handleActionResult can dismiss
		// it when the work ends.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_action_perform) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		Thread thread = new InvitationsFetchThread(this, invitationId, action);
		thread.start();
	}
	
	void showInvitations(boolean animate) {
		try {
			// Dismissal is wrapped in a try block, so a dialog that can no longer be dismissed
			// does not stop the list from being drawn.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception ex) {}
		
		String errorMsg = "";
		// With animate false, an empty list skips the empty message and falls to the else branch.
		// handleActionResult relies on this when it redraws after the last invitation is removed.
		if (invitations ==null){
			errorMsg = getString(R.string.msg_load_invitation_failed);
		}else if (invitations.size() == 0 && animate) {
			errorMsg = getString(R.string.msg_invitation_empty);               
			checkGangId();
		}else{
			try {	
				InvitationListView listView = new InvitationListView(this,
						invitations);
				
				LinearLayout invitationsLayout = (LinearLayout) findViewById(R.id.Invitations_List);
				// The list is appended, so callers that redraw must first remove the layout's old
				// children, as handleActionResult does.
				invitationsLayout.addView(listView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				if (animate==false){
					findViewById(R.id.Invitations_List).postInvalidate();
					findViewById(R.id.Invitations_List).refreshDrawableState();
				}
			}catch (ClassNotFoundException e){
				// Either lookup failure sends the player back to StartGame and closes this screen
				// and the dashboard.
				refreshOfferTimer();
				return;
			}catch (Resources.NotFoundException e) {
				refreshOfferTimer();
				return;
			}
		}
		// Only the two error branches set a message, so a drawn list leaves the result label
		// untouched.
		if (!errorMsg.equals("")) {
			((TextView)findViewById(R.id.txt_InvitationsResult)).setText(errorMsg);
			((TextView)findViewById(R.id.txt_InvitationsResult)).setVisibility(View.VISIBLE);
		}
	}
	
	final void sendInvitationAction(long invitationId, byte action){
		String result = "";
		// Cleared first so that a failed request or parse leaves null, which handleActionResult
		// reports as a failure.
		actionResult[0] = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gangId", GameState.selectedProperty.getGangId() + "");
		
		// Single actions send the one id, and bulk actions (3, 4) send "*".
		if (action == 1 || action == 2)
			params.put("invitationIds", invitationId + "");
		else
			params.put("invitationIds", "*");

		String url;
		// Accepting one and accepting all share an endpoint and differ only in the invitationIds
		// value.
		if (action == 1 || action == 3)
            url = "acceptInvitations.aspx";
		else if (action == 2)
            url = "rejectInvitationById.aspx";
		else
            url = "rejectInvitations.aspx";
		
		try{
			// A GameException leaves result empty, so nothing below runs and actionResult[0] stays
			// null.
			result = RequestClient.postRequest(url, params);
		}catch(GameException e){}

		if (!result.equals("")) {
			try{
				// True for the accept codes, which are odd. For example, action 3 gives 3 % 2 ==
				// 1, so true, while action 2 gives 0, so false.
				boolean failed = (action % 2) == 0 ? false : true;
				actionResult[0] = ResponseParser.parseActionResult(result, failed);
				actionResult[1] = action + "";
				actionResult[2] = invitationId + "";
			}catch(GameException e){}
		}
	}
		
	private void reportError(String packageName) {
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}

	/**
	 * Restarts the game at StartGame and finishes both this activity and GameConstants.dashBoard.
	 */
	private void refreshOfferTimer(){
		Intent startGame = new Intent(this, StartGame.class);
		startActivity(startGame);
		finish();
		GameConstants.dashBoard.finish();
	}

	/**
	 * Applies the title or body typeface to each stat label and sets the level bar's progress
	 * drawable. onCreate calls this once after the layout is set.
	 */
	private void hideOfferBanner() {
		((TextView) findViewById(R.id.txtCash))
									  .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints))
									  .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelLevel))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel))
									  .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentEnergy))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtGangSize))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxEnergy))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina))
									   .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtEnergyTime))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelGang))
									  .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelInvitations))
									  .setTypeface(Typefaces.bodyTypeface);
		
		((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable
										(GameConstants.drawableForeground);
	}
	
	private void showGangStats() {
		try {
			// Without a selected gang the stats cannot be read, so the game restarts instead.
			if(GameState.selectedProperty==null){
				refreshOfferTimer();
			} else {
				String formattedNumber = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
	
				((TextView)findViewById(R.id.txtCash)).setText(formattedNumber);
				((TextView)findViewById(R.id.txtLevel)).setText(0+"");
				((TextView)findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
				((TextView)findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
				((TextView)findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth()+ "");
				((TextView)findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
				((TextView)findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
				((TextView)findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
				
				((TextView)findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
				((TextView)findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
	
				// Kept in a field, and its maximum and progress come from the gang's experience
				// values, so the bar fills as experience nears the next level.
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				((TextView)findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");	
				
			}	
		} catch(Exception ex){
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

	final void updateTimerLabels() {
		try {
			// Indices 0 to 3 feed the cash, energy, health and stamina timer labels in that order.
			// Exceptions are swallowed, so a call before onCreate has assigned the views does
			// nothing.
			String[] timerTexts = GameUtils.clampStatsNonNegative();			
			cashTimeView.setText(timerTexts[0]);
			energyTimeView.setText(timerTexts[1]);
			healthTimeView.setText(timerTexts[2]);
			staminaTimeView.setText(timerTexts[3]);
		}catch (Exception ex) {}
	}
	
	final void updateCurrentStats() {
		try {
			// Indices 0 to 2 are the current energy, health and stamina.
			int[] values = GameUtils.getStatLabels();
			
			((TextView)findViewById(R.id.txtCurrentEnergy)).setText(values[0] + "");
			((TextView)findViewById(R.id.txtCurrentHealth)).setText(values[1] + "");
			((TextView)findViewById(R.id.txtCurrentStamina)).setText(values[2]+ "");
		} catch (Exception ex) {}
	}
	
	final void loadInvitations() {
		String result = "";
		try{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.selectedProperty.getGangId() + "");
            result = RequestClient.postRequest("getInvitations.aspx", params);
		}catch(GameException e){}

		// On a failed request or parse, invitations keeps its previous value, which is null on the
		// first load.
		if (!result.equals("")) {
			try{
				invitations = ResponseParser.parseInvitations(result);
			}catch(GameException e){}
		}
	}
	
	final void handleActionResult() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception ex) {}
		
		// Stats are redrawn before the outcome check, so they refresh even when the action failed.
		showGangStats();
		if (actionResult[0] == null || actionResult[0].equals("success") == false) {
			String message = getString(R.string.msg_action_failure);
			String error = actionResult[0];
			// A non-empty outcome text other than "success" is shown as is. A null or empty one
			// falls back to the generic failure string.
			if (error != null && error.equals("") == false)
				message = error;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.dialog_title));
        	builder.setMessage(message);
        	builder.setPositiveButton(getString(R.string.txt_ok), null);
        	builder.show();
			return;
		}
		
		byte action = Byte.parseByte(actionResult[1]);
		// The id was stored as a long's string and is read back as a long for the getId()
		// comparison.
		long invitationId = Long.parseLong(actionResult[2]);

		// Bulk actions empty the whole list. A single action removes only the first entry whose id
		// matches, and an unmatched id leaves the list unchanged.
		if (action == 3 || action == 4)
			invitations.clear();
		else {
			for (int i = 0; i < invitations.size(); i++) {
				if (invitations.get(i).getId() == invitationId) {
					invitations.remove(i);
					break;
				}
			}
		}
		
		try {
			LinearLayout invitationLayout = (LinearLayout) findViewById(R.id.Invitations_List);
			// Old rows are removed because showInvitations appends a new list view instead of
			// replacing one.
			invitationLayout.removeAllViews();
			
			showInvitations(false);
		} catch (Exception ex) {}
		
		// Only bulk actions get a confirmation dialog. Single actions show their result just
		// through the redrawn list.
		if (action == 3 || action == 4) {
			String message = (action == 3) ? getString(R.string.msg_invitation_allaccepted) : getString(R.string.msg_invitation_allrejected);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.dialog_title));
        	builder.setMessage(message);
        	builder.setPositiveButton(getString(R.string.txt_ok), null);
        	builder.show();
		}
		
		((TextView)findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
	}
	
	/**
	 * The null check stops a second ticker thread from being started while one is running, for
	 * example when onResume follows onCreate.
	 */
	public void startOfferSession() {
		if(refreshThread==null){
			refreshThread=new Thread(new InvitationsTickerTask(this));
			refreshThread.start();
		}
	}
	
	/**
	 * Interrupts the ticker thread and clears the field, so the next startOfferSession starts a
	 * fresh one.
	 */
	public void showTimedOfferDialog(){
		if(refreshThread!=null){
			refreshThread.interrupt();
			refreshThread=null;
		}
	}
	void checkGangId()
	{
		String gangId = GameState.selectedProperty.getGangId() + "";
	}
	@Override
	public void onClick(View currentView) {		
		// The parent's handler runs first for every click, including the back button.
		super.onClick(currentView);
		
		if (currentView.getId() == R.id.btnBack) {
			finish();
		} else if (invitations != null) {
			long invitationId = 0;
			try {
				// The tag holds the invitation id as text. A missing or unparsable tag leaves the
				// id at 0.
				invitationId = Long.parseLong(currentView.getTag().toString());
			} catch (Exception ex) {}
			
			// 1020 and 1010 are the per-invitation accept and reject buttons
			if (currentView.getId() == 1020)
				performAction(invitationId, (byte)1);
			else if (currentView.getId() == 1010)
				performAction(invitationId, (byte)2);
			else if (currentView.getId() == R.id.btnAcceptAll)
				performAction(0, (byte)3);
			else if (currentView.getId() == R.id.btnRejectAll)
				performAction(0, (byte)4);
			else if (currentView.getId() == R.id.txtCash){
				Intent bank = new Intent(this, Bank.class);
				startActivity(bank);
				finish();
			}else if (currentView.getId()==R.id.EnergyBox){
				Intent godFather =new Intent(this,GodfatherNew.class);
				startActivity(godFather);
				finish();
			}else if (currentView.getId()==R.id.StaminaBox){
				Intent godFather =new Intent(this,GodfatherNew.class);
				startActivity(godFather);
				finish();
			}else if (currentView.getId()==R.id.HealthBox){
				Intent clinic =new Intent(this,Doctor.class);
				startActivity(clinic);
				finish();
			}else if (currentView.getId()==R.id.GangBox){
				Intent recruite =new Intent(this,Recruit.class);
				startActivity(recruite);
				finish();
			}else if (currentView.getId()==R.id.ExperienceBox){
				Intent intent=new Intent(this,GangInfoDialog.class);
				intent.putExtra("gang",GameState.selectedProperty);
				// Started for a result with request code 1901, but this activity finishes right
				// away.
				startActivityForResult(intent,1901);
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout is set before super.onCreate, and every findViewById below needs it in
			// place.
			setContentView(LayoutProviderFactory.getInstance().getInvitationsLayout());
			super.onCreate(savedInstanceState);
			
			findViewById(R.id.BG_Screen_Invitations).setLayoutParams(UiUtils.cachedLayoutParams);
			hideOfferBanner();
			
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnAcceptAll).setOnClickListener(this);
			findViewById(R.id.btnRejectAll).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			
			cashTimeView = (TextView)findViewById(R.id.txtCashTime);
			energyTimeView = (TextView)findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView)findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView)findViewById(R.id.txtStaminaTime);
			
			// Must exist before any action thread runs, since sendInvitationAction writes into it
			// without a null check.
			actionResult = new String[3];
			
			if(GameState.selectedProperty==null)
				refreshOfferTimer();
			else{
				startOfferSession();
				showGangStats();			
				
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_invitation) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				
				// The progress dialog shown just above stays up until showInvitations dismisses
				// it.
				Thread thread = new InvitationsLoadThread(this);
				thread.start();
			}	
		} catch (Exception ex) {
			// Any setup failure is logged and shown as a failed invitation load instead of closing
			// the activity.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Invitations: " + ex.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_invitation_failed));
		}
	}

	@Override
	public void onDestroy() {		
		// Views under the root are recycled, and a collection is requested, before the parent's
		// teardown.
		UiUtils.recycleView(findViewById(R.id.Root_Invitations));		
		System.gc();
		
		super.onDestroy();
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	try {
	    		// Wrapped in a try block, so a timer that was never set is ignored. The field is
	    		// cleared either way.
	    		timer.cancel();
	    	} catch (Exception ex) {}
	    	timer = null;
	    	// The flags are set before finish(), so later callbacks see the screen as stopped and
	    	// exiting.
	    	stopped = true;
	    	exiting = true;
	        
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops the ticker while the screen is hidden. onResume restarts it.
		showTimedOfferDialog();
		paused = true;
		super.onPause();
	}	
	
	@Override
	public void onRestart() {
		// Stats are redrawn only when onStop or the back key ran first.
		if (stopped) {
			showGangStats();
			stopped = false;
		}
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		if (paused) {
			// A non-empty package name from UiUtils.getLauncherPackage sends the player to
			// ReportErr. Otherwise the ticker restarts and the stats refresh.
			String packageName = UiUtils.getLauncherPackage(this);
			if(packageName!=null && !packageName.equals("")){
				reportError(packageName);
				stopped=false;
			}else{
				startOfferSession();
				showGangStats();
			}
			paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Read by onRestart to decide whether the stats need redrawing.
		stopped = true;
		super.onStop();
	}

}
