package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

/**
 *
 * Class which shows the Shout out army screen within the game.
 */
public class PostShoutOutArmy extends RPGParentActivity implements View.OnClickListener{


    private Timer offerTimer;
    private ProgressDialog progressDialog;
    private ProgressBar levelProgressBar;
    private String sendResult;
    
    final Runnable refreshTimersTask = new PostShoutOutArmyInitRunnable(this);
	final Handler refreshHandler = new Handler();
	
	final Runnable updateStatsTask = new PostShoutOutArmySendRunnable(this);
	
	final Handler uiHandler = new Handler();
    
    /** Labels showing the remaining time for cash, energy, health and stamina */
    private TextView cashTimeView;
    private TextView staminaTimeView;
    private TextView energyTimeView;
    private TextView healthTimeView;
   

    boolean paused = false;
	/** When true, the stats need to be refreshed before reopening the screen */
	boolean needsRefresh = false;
	/** True when this page is being closed */
	boolean exiting = false;

	private Thread refreshThread = null;
	
	/**
     * Checks if the provided string has any HTML characters within it
     * @param text 
     * @return True if provided string has HTML characters
     */
    private boolean hasForbiddenChars(String text){
		// Any one of these characters rejects the whole message; for example "50% off" fails
		// because of "%".
		String[] forbidden = new String[] { ">", "<", "&", "\"", "%", "[", "]" };
		for (String check : forbidden){
			if (text.contains(check))
				return true;
		}
		return false;
	}
    
    /**
     * Validates user provided message and sends it to the Server to place the message.
     */
    private void validateAndShout(String msg){
    	// An empty temp2 means the message passed. Each failed check stores its error text here,
    	// and an empty message cannot also hold a forbidden character.
    	String temp2 = "";
		// Clean user input by trimming spaces
				String message = msg.trim();

				// Check if user has entered a message or not
				if (message.equals("")) {
					temp2 = getString(R.string.msg_enter_message);
				}

				// Check for forbidden characters
				if (hasForbiddenChars(message)) {
					temp2 = getString(R.string.msg_invalid_message);
				}

				// The shout is sent only when no check set an error text. Otherwise the user gets
				// an alert and nothing is sent.
				if (temp2.equals("")) {
					sendShout(message);
				} else {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(temp2)
							.setPositiveButton(getString(R.string.txt_ok), null)
							.show();
				}

    }
    
    /**
     * Shows a progress dialog and starts a background thread that sends the message.
     * 
     * @param message User provided message, after basic filtering is done.
     */
	private void sendShout(String message) {
		// The dialog is shown before the thread starts, and showSendResult is where it is
		// dismissed.
		CharSequence loadingText = getString(R.string.msg_shouting)+"...";
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingText);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		// Run in background thread to avoid blocking UI
		PostShoutOutArmyTextThread sendShoutThread = new PostShoutOutArmyTextThread(this, message);
		sendShoutThread.start();
	}
	
	/**
	 * Sends the provided message to server to place it on the message feed.
	 * Should be run in a background thread.
	 * 
	 * @param msg
	 */
	final void postShoutOut(String msg) {
		String mess = msg.trim();

		try {
			// UTF-8 is supported on every Java platform, so the raw-text fallback in the catch is
			// not expected. Encoding turns "hi there" into "hi+there".
			mess = URLEncoder.encode(mess, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// sendResult is cleared first: if the request throws, response stays empty, parsing is
		// skipped and the default failure text is shown.
		String response = "";
		sendResult = null;
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			// Both ids are sent as decimal strings built by concatenation.
			parameters.put("gangId", ""+GameState.selectedProperty.getGangId() );
			parameters.put("message", mess);
			parameters.put("armyId", ""+ GameState.selectedProperty.getArmy().getId());
			response = RequestClient.postRequest("sendArmyShoutOut.aspx",
					parameters);
		} catch (GameException e) {
			
		}
		
		if (!response.equals(""))
		try {
			// The parsed result is kept for showSendResult, which treats exactly "success" as a
			// successful send.
			sendResult = ResponseParser.parseResponse(response, (byte) 1);
		} catch (GameException e) {
			
		}

	}
	  /**
	   * Opens StartGame and closes this screen. Any exception from closing the dashboard is
	   * ignored so the restart still goes ahead.
	   */
	  private void restartGame() {
			startActivity(new Intent(this, StartGame.class));
			finish();
		  try{
				GameConstants.dashBoard.finish();
				}
				catch (Exception e) {
				}
		}
	  
	  /**
		 * Display a custom page where user can report this bug.
		 * 
		 * @param launcherPackage The package name passed on to the report page.
		 */
		private void openErrorReport(String launcherPackage){
			Intent intent = new Intent(this, ReportErr.class);
			intent.putExtra("packageName", launcherPackage);
			startActivity(intent);
			finish();
		}
		
		 /**
	     * Sets the typeface for all the views on first display.
	     */
		private void applyTypefaces()
		{
			 ((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
			 
			 ((TextView)findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView)findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView)findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView)findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView)findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView) findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
			 ((TextView)findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface); 
			 ((TextView)findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface); 
			 ((TextView)findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface); 
			 ((TextView)findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
			 ((TextView)findViewById(R.id.labelPostSoutOutArmy)).setTypeface(Typefaces.bodyTypeface);
			 ((ProgressBar)findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
		}
		
	 /**
     * Updates the UI for player stats at top of the page.
     */
	private void updateStatsDisplay()
	{
		 // Without a current gang there are no stats to show, so the game restarts instead.
		 if (GameState.selectedProperty == null)
		    {
			    restartGame();
		    }
		 else
		 { 
			try {
				
				String cash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
						
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""+GameState.selectedProperty.getEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(""+GameState.selectedProperty.getHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(""+GameState.selectedProperty.getStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(""+ GameState.selectedProperty.getGangSize()); //Gang size
				((TextView) findViewById(R.id.txtLevel)).setText(
						""+GameState.selectedProperty.getLevel());
				levelProgressBar = ((ProgressBar) findViewById(R.id.levelProgress));
				// The max is set before the progress because ProgressBar clamps progress to its
				// current max. With an old max of 100, experience 150 of 200 would show as 100.
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience()
						+ "/" + GameState.selectedProperty.getMaxExperience() + ")");

			} catch (Exception e) {
				UiUtils.showAlert(this, getString(R.string.msg_action_failure));
			}
	    }
    }
    
    /**
     * Updates the remaining time labels for cash, energy, health and stamina bars.
     * Runs inside UI thread.
     */
    final void updateTimeLabels(){
		try{
      		// The labels are read by index as 0 cash, 1 energy, 2 health, 3 stamina. Any failure,
      		// such as a shorter array, leaves the labels unchanged.
      		String[] timeStrings = GameUtils.clampStatsNonNegative();

      		cashTimeView.setText(timeStrings[0]);
      		energyTimeView.setText(timeStrings[1]);
      		healthTimeView.setText(timeStrings[2]);
      		staminaTimeView.setText(timeStrings[3]);
		}catch(Exception e){
		}
	}
    
    /**
     * Refreshes only the current energy, health and stamina numbers, read by index in that order.
     * Any failure leaves the old values on screen.
     */
    final void updateCurrentValues(){
		try{
		int[] stats = GameUtils.getStatLabels();
		
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(
				""+stats[0]);
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(
				""+stats[1]);
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(
				""+stats[2]);
		}catch(Exception e){
		}
	}
    
    /**
     * Dismisses dialog box shown during sending process and updates UI based 
     * sending result (success or failure).
     */
    final void showSendResult(){
		try{
		// Dismissing is guarded because the dialog may be null or its window already gone.
		if(progressDialog!=null)
		progressDialog.dismiss();
		}catch(Exception e)
			{
			
			}
		try{
		// Only the exact text "success" closes the screen. Any other non-empty result is shown as
		// it is, and null or empty shows the default failure text.
		if (sendResult!=null && sendResult.equals("success")){
			Toast.makeText(this, getString(R.string.msg_sent_success), Toast.LENGTH_LONG).show();
			finish();
		}else{
			String defaultMessage = getString(R.string.msg_sent_failed);
			Toast.makeText(this, (sendResult!=null && !sendResult.equals(""))?sendResult:defaultMessage, Toast.LENGTH_LONG).show();
		}
		}catch(Exception e){
		Toast.makeText(this, getString(R.string.msg_sent_failed), Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Starts the background refresh thread if it is not running yet.
     */
    public void startRefreshThread() {
    	// A null reference means no refresh thread is running, so at most one is started.
    	if (refreshThread == null) {

    		refreshThread = new Thread(new PostShoutOutArmyPollRunnable(this));
    		refreshThread.start();
    	}
    }
    
    /**
     * Stops the background refresh thread.
     */
    public void stopRefreshThread() {
    	if (refreshThread != null) {
    		// The reference is dropped after the interrupt so the next startRefreshThread creates
    		// a new thread.
    		refreshThread.interrupt();
    		refreshThread = null;
    	}
    }
    
    /**
	 * Handles event when a link is clicked.
	 */
    @Override
    public void onClick(View v){
		
		
		
		if(v.getId() == R.id.btnBack){
			finish();
		} else if(v.getId() == R.id.btn_PostShoutOutArmy){
			// The raw text is passed on, and validateAndShout does the trimming and checks.
			String message = ((EditText) findViewById(R.id.txtPostShoutOutArmy)).getText().toString();;
			
				validateAndShout(message);
			
		}else if(v.getId() == R.id.txtCash){
			Intent intent = new Intent(this, Bank.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.EnergyBox){
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		}else if(v.getId() == R.id.StaminaBox){
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		}else if(v.getId() == R.id.HealthBox){
			startActivity(new Intent(this, Doctor.class));
			finish();
		}else if(v.getId() == R.id.GangBox){
			startActivity(new Intent(this, Recruit.class));
			finish();
		}else if(v.getId() == R.id.ExperienceBox){
			Intent intent = new Intent(this,GangInfoDialog.class);
			intent.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intent,1901);
			finish();
		}
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	Log.i("dalvikvm", "PostShoutOutArmy.java");
		System.gc();
        try{
        super.onCreate(savedInstanceState);
        setContentView(LayoutProviderFactory.getInstance().getPostShoutoutArmyLayout());
        findViewById(R.id.BG_PostSoutOut_Army).setLayoutParams(UiUtils.cachedLayoutParams);
        
        applyTypefaces();
        
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_PostShoutOutArmy).setOnClickListener(this);
        findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
       
        cashTimeView = ((TextView) findViewById(R.id.txtCashTime));
        energyTimeView = ((TextView) findViewById(R.id.txtEnergyTime));
        healthTimeView = ((TextView) findViewById(R.id.txtHealthTime));
        staminaTimeView = ((TextView) findViewById(R.id.txtStaminaTime));
       
		// The refresh thread and stats display are only set up when a gang exists.
		if (GameState.selectedProperty == null) // Something very wrong happened
		{
			restartGame();
		} 
		else   //Show stats and timers to user
		{
			startRefreshThread();

			RelativeLayout.LayoutParams lp;
			updateStatsDisplay();
			
			
			try {

				lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 5, 0, 0);

			} catch (Exception e) {
			}

		}
        }
		catch(Exception e)
        {
        	// Any failure during setup is logged and shown as an alert instead of ending the
        	// activity.
        	Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN PostShoutOutArmy: " + e.toString());
        	StringWriter errors = new StringWriter();
           e.printStackTrace(new PrintWriter(errors));
           UiUtils.showAlert(this, getString(R.string.msg_action_failure));
        }
		
    }
    
    @Override
	  protected void onDestroy() {
	    // Views are recycled before super.onDestroy, while the view tree is still attached.
	    UiUtils.recycleView(findViewById(R.id.Root_PostSoutOutArmy));
	    System.gc();
	    super.onDestroy();
	  }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        try{
        	// offerTimer may be null here. The exception from cancel is ignored, and the reference
        	// is cleared either way.
        	offerTimer.cancel();
        }
        catch (Exception e) {
        }
        	offerTimer = null;
        	needsRefresh = true;
        	exiting = true;
        	finish();
        }

        // This is reached for the back key too, so the parent still logs the back event.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
    	// Stops the refresh thread before pausing. The paused flag lets onResume tell a return
    	// from pause apart from the first resume after onCreate.
    	stopRefreshThread();
    	// To track whether onPause was called or not
    	paused = true;
    	super.onPause();
    }
    
    @Override
    public void onRestart() {
    	// Stats are redrawn only if the screen was stopped or closed by back, and the flag is
    	// cleared once they are redrawn.
    	if (needsRefresh) {
    		updateStatsDisplay();
    		needsRefresh = false;
    	}
    	super.onRestart();
    }
    
    @Override
    public void onResume() {
    	// The first resume skips this block, since onCreate already started the thread and drew
    	// the stats.
    	if(paused){
    		String launcherPackage = UiUtils.getLauncherPackage(this);
    		// A null or empty launcher package means a normal resume. Any other value opens the
    		// report page, which closes this screen.
    		if(launcherPackage == null || launcherPackage.equals("")){
    			startRefreshThread();
    			updateStatsDisplay();
    		}else{
    			openErrorReport(launcherPackage);
    			needsRefresh = false;
    		}
    		
			paused = false;
    	}
    	super.onResume();
    }

    @Override
	public void onStart() {
		super.onStart();
	}
    
	@Override
	public void onStop() {
		// Marks the stats as stale so onRestart redraws them when the screen comes back.
		super.onStop();
		
		// Stats need to be refreshed when the screen is shown again
		needsRefresh = true;
	}

}
