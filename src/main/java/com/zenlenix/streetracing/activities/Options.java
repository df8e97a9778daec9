/*
 * Shows the selected player's cash, energy, health, stamina, gang size and experience, lets the
 * user jump to related screens, and edits five options. Sounds and game wake are written to
 * SharedPrefs as soon as their boxes are clicked. Notification, password and email are kept as
 * pending copies in instance fields and compared against the static UiUtils values to detect
 * unsaved changes. saveOptions posts those three to the server and copies them into UiUtils and
 * SharedPrefs only on a success reply, while loadOptNotice writes server values into all three
 * places. Progress dialogs cover background threads, refreshFromSaved reflects the outcome in the
 * views, and a thread built from OptionsPollRunnable is started by startOfferSession and stopped
 * by showTimedOfferDialog.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.EmailValidator;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.Timer;

/**
 * Activity that also acts as the click listener for every stat box, checkbox and button registered
 * in setClickListeners.
 */
public class Options extends RPGParentActivity implements View.OnClickListener
{
	
	/**
	 * Countdown texts filled by showTimeTexts; looked up once in onCreate.
	 */
	private TextView cashTimeText;
	private TextView energyTimeText;
	private TextView healthTimeText;
	private TextView staminaTimeText;
	
	private ProgressBar levelProgressBar;
	
	/**
	 * Pending notification choice, "Enable" or "Disable"; compared with
	 * UiUtils.notificationSetting by hasChanges and sent by saveOptions.
	 */
	private String notificationSetting = "";
	/**
	 * Pending password; emptied when its checkbox is unticked, which makes validateInput refuse to
	 * save.
	 */
	String password = "";
	
	/**
	 * Fields parsed from the loadOptNotice reply: 0 is the notification flag, 1 the password, 2
	 * the email. refreshFromSaved reads index 1 to tell whether a load produced a password.
	 */
	private String[] optionValues = new String[2];
	
	private final int firstMode = 0;
	
	private final int secondMode = 1;
	
	/**
	 * Snapshot of the password checkbox, taken in validateInput and saveOptions.
	 */
	private boolean passwordChecked = false;
	
	/**
	 * Set in onPause so onResume reruns its checks only after a real pause, not on the first
	 * resume after onCreate.
	 */
	boolean paused = false;
	
	/**
	 * Set in onStop; onRestart refreshes stats only while it is set, then clears it.
	 */
	boolean stopped = false;
	
	/**
	 * Set when back leaves the screen with no pending changes.
	 */
	boolean exiting = false;
	
	private Timer timer;
	
	/**
	 * When true and no password was loaded, refreshFromSaved shows the unreachable-server alert
	 * once and clears it.
	 */
	boolean serverUnreachable;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception while building the screen is logged and shown as the option-failure alert
		// instead of ending the activity.
		try {
			setContentView( LayoutProviderFactory.getInstance()
					.getOptionsLayout() );
			
			super.onCreate( savedInstanceState );
			
			findViewById( R.id.BG_Screen_Options )
					.setLayoutParams( UiUtils.cachedLayoutParams );
			
			this.initViews();
			
			// Pending values start equal to the saved ones, so hasChanges is false until the user
			// edits something.
			notificationSetting = UiUtils.notificationSetting;
			password = UiUtils.password;
			email = UiUtils.email;
			
			this.cashTimeText =
				(TextView) findViewById( R.id.txtCashTime );
			
			this.energyTimeText =
				(TextView) findViewById( R.id.txtEnergyTime );
			
			this.healthTimeText =
				(TextView) findViewById( R.id.txtHealthTime );
			
			this.staminaTimeText =
				(TextView) findViewById( R.id.txtStaminaTime );
			
			// Without a selected property the stats cannot be shown, so control goes to StartGame
			// and both this screen and the dashboard are finished.
			if ( GameState.selectedProperty == null )
			{
				goToStartGame();
			}
			else
			{
				// Starts the background thread that onPause stops again.
				startOfferSession();
				
				this.refreshStats();
				
				this.setClickListeners();
				
				// A missing or "empty" stored value means the form cannot be prefilled locally, so
				// an indeterminate progress dialog is shown while a background thread runs, and
				// refreshFromSaved dismisses it. Otherwise the saved email and password go
				// straight into the fields with their boxes ticked.
				if ( hideOfferBanner() )
				{
					// fetch option values from server
					
					progressDialog = new ProgressDialog( this );
					
					progressDialog.setMessage( this.getString( R.string.txt_load )
							+ "..." );
					
					progressDialog.setIndeterminate( true );
					
					progressDialog.show();
					
					Thread thdSave = new OptionsSaveThread(this);
					thdSave.start();
				}
				else
				{
					((EditText) findViewById( R.id.txtEmail ))
							.setText( UiUtils.email );
					
					((CheckBox) findViewById( R.id.chkEmail ))
							.setChecked( true );
					
					((EditText) findViewById( R.id.txtPasssword ))
							.setText( UiUtils.password );
					
					((CheckBox) findViewById( R.id.chkPassword ))
							.setChecked( true );
				}
				
				// Sizes the option rows for the current screen once the views are populated.
				this.refreshOfferTimer();
			}
			
		} catch ( Exception e ) {
			Log.e(this.getString( R.string.tag_exception_oncreate ),
					"ERROR IN Options: " + e.toString() );
			
			UiUtils.showAlert( this, this.getString( R.string.msg_option_fail ) );
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The parent sees every click first; ids not handled in this switch fall through to
		// default and do nothing here.
		super.onClick( v );
		
		switch (v.getId())
		{
			// Each navigation case starts its target and finishes this activity, so unsaved option
			// edits are dropped without the save prompt that btnBack gives.
			case R.id.txtCash:
			{
				// goto bank
				startActivity( new Intent( this, Bank.class ) );
				finish();
				break;
			}
			
			case R.id.btnBack:
			{
				// Back leaves directly only when notification, password and email match the saved
				// values; otherwise it asks whether to save.
				if ( !hasChanges() )
				{
					finish();
				}
				else
				{
					this.showSaveConfirm();
				}
				
				break;
			}
			
			case R.id.ExperienceBox:
			{
				Intent intent =
					new Intent( this, GangInfoDialog.class );
				// Passes the selected property under the key "gang"; 1901 is the request code for
				// the result.
				intent.putExtra( "gang", GameState.selectedProperty );
				startActivityForResult( intent, 1901 );
				
				finish();
				
				break;
			}
			
			case R.id.EnergyBox:
			{
				// Energy and stamina boxes both open GodfatherNew.
				startActivity( new Intent( this, GodfatherNew.class ) );
				
				finish();
				
				break;
			}
			
			case R.id.HealthBox:
			{
				// goto doctor
				startActivity( new Intent( this, Doctor.class ) );
				
				finish();
				
				break;
			}
			
			case R.id.StaminaBox:
			{
				startActivity( new Intent( this, GodfatherNew.class ) );
				
				finish();
				
				break;
			}
			
			case R.id.GangBox:
			{
				// goto recrutiment menu
				startActivity( new Intent( this, Recruit.class ) );
				
				finish();
				
				break;
			}
			
			case R.id.btnSave:
			{
				this.validateInput();
				
				break;
			}
			
			case R.id.chkSounds:
			{
				// Sound and game wake are persisted on click, so they never count as pending
				// changes.
				this.applySounds(((CheckBox) findViewById(R.id.chkSounds))
						.isChecked());

				break;
			}
			
			case R.id.chkGameWake:
			{
				this.applyGameWake(((CheckBox) findViewById(R.id.chkGameWake))
						.isChecked());

				break;
			}
			
			case R.id.chkNotification:
			{
				// Notification, email and password only update pending fields; nothing is
				// persisted until a save succeeds.
				this.applyNotification(((CheckBox) findViewById(
						R.id.chkNotification))
						.isChecked());

				break;
			}
			
			case R.id.chkEmail:
			{
				this.applyEmail(((CheckBox) findViewById(R.id.chkEmail))
						.isChecked());

				break;
			}
			
			case R.id.chkPassword:
			{
				this.applyPassword(((CheckBox) findViewById(R.id.chkPassword))
					.isChecked());

				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Applies fonts and the level bar drawable, then sets the sound, game wake and notification
	 * boxes from the static UiUtils values.
	 */
	private void initViews()
	{
		// text
		
		((TextView) findViewById( R.id.txtCash ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtCashTime ))
				.setTypeface( Typefaces.titleTypeface );
		((TextView) findViewById( R.id.labelExperience ))
				.setTypeface( Typefaces.titleTypeface );
		((TextView) findViewById( R.id.txtExpPoints ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.labelLevel ))
				.setTypeface( Typefaces.titleTypeface );
		((TextView) findViewById( R.id.txtLevel ))
				.setTypeface( Typefaces.bodyTypeface );
		
		// stats
		
		((TextView) findViewById( R.id.txtCurrentEnergy ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtCurrentHealth ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtCurrentStamina ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtGangSize ))
				.setTypeface( Typefaces.bodyTypeface );
		
		((TextView) findViewById( R.id.txtMaxEnergy ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtMaxHealth ))
				.setTypeface( Typefaces.bodyTypeface );
		((TextView) findViewById( R.id.txtMaxStamina ))
				.setTypeface( Typefaces.bodyTypeface );
		
		((TextView) findViewById( R.id.txtEnergyTime ))
				.setTypeface( Typefaces.titleTypeface );
		((TextView) findViewById( R.id.txtHealthTime ))
				.setTypeface( Typefaces.titleTypeface );
		((TextView) findViewById( R.id.txtStaminaTime ))
				.setTypeface( Typefaces.titleTypeface );
		
		((TextView) findViewById( R.id.labelOptions ))
				.setTypeface( Typefaces.bodyTypeface );

		((TextView) findViewById( R.id.labelGang ))
				.setTypeface( Typefaces.titleTypeface );
		
		((ProgressBar) findViewById( R.id.levelProgress ))
				.setProgressDrawable( GameConstants.drawableForeground );
		
		// check boxes
		
		((CheckBox) findViewById( R.id.chkSounds ))
				.setTypeface( Typefaces.titleTypeface );
		
		if ( UiUtils.soundEnabled )
		{
			((CheckBox) findViewById( R.id.chkSounds )).setChecked( true );
		}
		else
		{
			((CheckBox) findViewById( R.id.chkSounds )).setChecked( false );
		}
		
		if ( UiUtils.gameWakeEnabled )
		{
			((CheckBox) findViewById( R.id.chkGameWake )).setChecked( true );
		}
		else
		{
			((CheckBox) findViewById( R.id.chkGameWake )).setChecked( false );
		}
		
		// The notification box is inverted: "Enable" in any letter case leaves it unticked, and
		// any other value, including "", ticks it.
		if ( UiUtils.notificationSetting.equalsIgnoreCase( "Enable" ) )
		{
			((CheckBox) findViewById( R.id.chkNotification ))
					.setChecked( false );
		}
		else
		{
			((CheckBox) findViewById( R.id.chkNotification ))
					.setChecked( true );
		}
		
	}
	
	/**
	 * Copies cash, energy, health, stamina (each as current and "/max"), gang size, level and
	 * experience from GameState.selectedProperty into the views; any exception becomes the
	 * load-failure alert.
	 */
	private void refreshStats()
	{
		try {
			if ( GameState.selectedProperty == null )
			{
				goToStartGame();
				return;
			}
			
			String s =
				GameUtils.formatCurrency( GameState.selectedProperty.getCash() );
			((TextView) findViewById( R.id.txtCash )).setText( s );

			((TextView) findViewById( R.id.txtLevel ))
					.setText("" + 0);

			((TextView) findViewById( R.id.txtCurrentEnergy ))
					.setText("" + GameState.selectedProperty
							.getEnergy());
			((TextView) findViewById( R.id.txtMaxEnergy ))
					.setText("/" + GameState.selectedProperty
							.getMaxEnergy());
			
			((TextView) findViewById( R.id.txtCurrentHealth ))
					.setText("" + GameState.selectedProperty
							.getHealth());
			((TextView) findViewById( R.id.txtMaxHealth ))
					.setText("/" + GameState.selectedProperty
							.getMaxHealth());
			
			((TextView) findViewById( R.id.txtCurrentStamina ))
					.setText("" + GameState.selectedProperty
							.getStamina());
			((TextView) findViewById( R.id.txtMaxStamina ))
					.setText("/" + GameState.selectedProperty
							.getMaxStamina());
			
			((TextView) findViewById( R.id.txtGangSize ))
					.setText("" + GameState.selectedProperty
							.getGangSize());
			
			((TextView) findViewById( R.id.txtLevel ))
					.setText("" + GameState.selectedProperty
							.getLevel());
			
			// The bar shows current experience against the level's maximum; e.g. 40 of 100 fills
			// 40% and the label reads "(40/100)".
			levelProgressBar =
				(ProgressBar) findViewById( R.id.levelProgress );
			
			// Max is set before progress because ProgressBar clamps progress to the current max;
			// e.g. with an old max of 100, setting progress 150 first would store 100 even after
			// max becomes 200.
			levelProgressBar
					.setMax( GameState.selectedProperty.getMaxExperience() );
			
			levelProgressBar
					.setProgress( GameState.selectedProperty.getExperience() );
			
			((TextView) findViewById( R.id.txtExpPoints ))
					.setText( "("
							+ GameState.selectedProperty.getExperience()
							+ "/"
							+ GameState.selectedProperty.getMaxExperience()
							+ ")" );
		} catch ( Exception e ) {
			UiUtils.showAlert(this,
					getString( R.string.msg_load_failure ));
		}
	}
	
	/**
	 * Writes four countdown strings from GameUtils.clampStatsNonNegative: index 0 cash, 1 energy,
	 * 2 health, 3 stamina. Failures, such as a shorter array or text views not yet looked up, are
	 * silently ignored.
	 */
	final void showTimeTexts()
	{
		
		try {
			String[] arrTimes = GameUtils.clampStatsNonNegative();
			
			this.cashTimeText.setText( arrTimes[0] );
			
			this.energyTimeText.setText( arrTimes[1] );
			
			this.healthTimeText.setText( arrTimes[2] );
			
			this.staminaTimeText.setText( arrTimes[3] );
			
		} catch ( Exception e ) {}
		
	}
	
	/**
	 * Updates only the current energy, health and stamina from indexes 0, 1 and 2 of
	 * GameUtils.getStatLabels; any failure is ignored.
	 */
	final void showCurrentStats()
	{
		try {
			int[] arrStats = GameUtils.getStatLabels();
			
			((TextView) findViewById( R.id.txtCurrentEnergy ))
					.setText( arrStats[0] + "" );
			
			((TextView) findViewById( R.id.txtCurrentHealth ))
					.setText( arrStats[1] + "" );
			
			((TextView) findViewById( R.id.txtCurrentStamina ))
					.setText( arrStats[2] + "" );
			
		} catch ( Exception e ) {}
		
	}
	
	/**
	 * Registers this activity for every clickable id handled in onClick and attaches watchers to
	 * the password and email fields; it runs only when a property is selected.
	 */
	private void setClickListeners()
	{
		findViewById( R.id.chkSounds ).setOnClickListener( this );
		
		findViewById( R.id.chkGameWake ).setOnClickListener( this );
		
		findViewById( R.id.chkNotification ).setOnClickListener( this );
		
		findViewById( R.id.chkPassword ).setOnClickListener( this );
		
		findViewById( R.id.btnSave ).setOnClickListener( this );
		
		findViewById( R.id.chkEmail ).setOnClickListener( this );
		
		findViewById( R.id.btnBack ).setOnClickListener( this );
		
		findViewById( R.id.txtCash ).setOnClickListener( this );
		
		findViewById( R.id.EnergyBox ).setOnClickListener( this );
		
		findViewById( R.id.StaminaBox ).setOnClickListener( this );
		
		findViewById( R.id.HealthBox ).setOnClickListener( this );
		
		findViewById( R.id.GangBox ).setOnClickListener( this );
		
		findViewById( R.id.ExperienceBox ).setOnClickListener( this );
		
		((EditText) findViewById( R.id.txtPasssword ))
				.addTextChangedListener( new OptionsPasswordWatcher(this) );
		
		((EditText) findViewById( R.id.txtEmail ))
				.addTextChangedListener( new OptionsEmailWatcher(this) );
	}
	
	// button clicking methods
	
	private void openReportError(final String packageName)
	{
		// Opens ReportErr with the given package name and closes this screen; onResume calls it
		// when UiUtils reports a launcher package.
		Intent intent =
			new Intent( this, ReportErr.class );
		intent.putExtra( "packageName", packageName );
		
		startActivity( intent );
		
		finish();
	}
	
	private void applySounds(boolean isChecked)
	{
		// UiUtils.soundEnabled changes only when the preference write reports success; on failure
		// the box is flipped back so it matches the stored state.
		if ( SharedPrefs.setSoundsEnabled(this, "md_userdata",
				isChecked) )
		{
			UiUtils.soundEnabled = isChecked;
		}
		else
		{
			((CheckBox) findViewById( R.id.chkSounds ))
					.setChecked( !isChecked );
		}
	}
	
	private void applyGameWake(boolean isChecked)
	{
		// Same pattern as applySounds: the wake lock and UiUtils.gameWakeEnabled change only after
		// the preference write succeeds, else the box is reverted. Exceptions from the lock, such
		// as releasing one not held, are swallowed.
		if ( SharedPrefs.setGameWake(this, "md_userdata",
				isChecked) )
		{
			if ( isChecked )
			{
				try {
					GameConstants.wakeLock.release();
				} catch ( Exception e ) {
				}
			}
			else
			{
				try {
					GameConstants.wakeLock.acquire();
				} catch ( Exception e ) {
				}
			}
			
			UiUtils.gameWakeEnabled = isChecked;
		}
		else
		{
			((CheckBox) findViewById( R.id.chkGameWake ))
					.setChecked( !isChecked );
		}
	}
	
	// a checked box means notifications are disabled
	private void applyNotification(boolean isChecked)
	{
		// Only the pending value changes; e.g. ticking the box while the saved value is "Enable"
		// makes hasChanges true until it is saved or unticked.
		if ( isChecked )
		{
			notificationSetting = "Disable";
		}
		else
		{
			notificationSetting = "Enable";
		}
		
	}
	
	private void applyPassword(boolean isChecked)
	{
		// A ticked box accepts the typed text only if GameUtils.isValidCode passes; otherwise an
		// alert shows and the box is unticked, leaving the pending password unchanged. setChecked
		// does not fire the click listener, so unticking here does not reenter this method.
		if ( isChecked )
		{
			String strPassword =
				((EditText) findViewById( R.id.txtPasssword )).getText()
						.toString();
			
			if ( GameUtils.isValidCode( strPassword ) )
			{
				password = strPassword;
			}
			else
			{
				new AlertDialog.Builder( this )
						.setTitle(
								this.getString( R.string.dialog_title ))
						.setMessage(
							this.getString( R.string.msg_password_error ))
						.setPositiveButton(
							this.getString( R.string.txt_ok ),
							null
						)
						.show();
				
				((CheckBox) findViewById( R.id.chkPassword ))
						.setChecked( false );
			}
		}
		else
		{
			// Unticking clears the pending password, which validateInput then rejects.
			password = "";
		}
	}
	
	private void applyEmail(boolean isChecked)
	{
		// Mirrors applyPassword, checking the email field with EmailValidator.isValidEmail.
		if ( isChecked )
		{
			String strEmail =
				((EditText) findViewById( R.id.txtEmail )).getText()
						.toString();
			
			if ( EmailValidator.isValidEmail( strEmail ) )
			{
				email = strEmail;
			}
			else
			{
				new AlertDialog.Builder( this )
						.setTitle(
								this.getString( R.string.dialog_title ))
						.setMessage(
								this.getString( R.string.msg_email_error ))
						.setPositiveButton(
							this.getString( R.string.txt_ok ),
							null
						)
						.show();
				((CheckBox) findViewById( R.id.chkEmail ))
						.setChecked( false );
			}
		}
		else
		{
			// Unticking clears the pending email, which validateInput then rejects.
			email = "";
		}
	}
	
	@Override
	public void onPause()
	{
		// Stops the polling thread first; its reference is cleared, so startOfferSession can start
		// a new one on resume.
		this.showTimedOfferDialog();
		
		paused = true;
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// Skipped on the first resume after onCreate, since paused is still false then.
		if ( paused )
		{
			String launcherPackage = UiUtils.getLauncherPackage(this);
			
			// A non-null, non-empty launcher package diverts to ReportErr instead of refreshing
			// this screen.
			if ( launcherPackage != null && !launcherPackage.equals("") )
			{
				this.openReportError(launcherPackage);
			
				stopped = false;

			}
			else
			{
				// Restarts the polling thread stopped in onPause and reloads the stats.
				this.startOfferSession();

				this.refreshStats();
			}
			
			paused = false;
		}
		
		super.onResume();
	}
	
	@Override
	public void onRestart()
	{
		// Only a restart after onStop refreshes the stats.
		if ( stopped )
		{
			this.refreshStats();
			
			stopped = false;
		}
		
		super.onRestart();
	}
	
	@Override
	public void onStop()
	{
		stopped = true;
		
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		// Releases the view tree through UiUtils.recycleView before the parent tears down, then
		// requests a garbage collection.
		UiUtils.recycleView(findViewById( R.id.Root_Options ));
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back with no pending changes cancels the timer (a null timer throws and is ignored),
		// sets the stopped and exiting flags, finishes, and still passes the key to the parent.
		// With changes, the save prompt is shown and returning true consumes the key so the screen
		// stays.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if ( !this.hasChanges() )
			{
				try {
					timer.cancel();
				} catch ( Exception e ) {}
				
				timer = null;
				
				stopped = true;
				
				exiting = true;
				
				finish();
			}
			else
			{
				this.showSaveConfirm();
				return true;
			}
		}
		
		return super.onKeyDown( keyCode, msg );
	}
	
	/**
	 * Both handlers are created with the activity on the main thread, so anything posted to them
	 * runs on the UI thread.
	 */
	final Handler updateHandler = new Handler();
	
	final Handler refreshHandler = new Handler();
	
	/**
	 * Runnables built around this activity, held here for posting to the handlers above.
	 */
	final Runnable updateRunnable = new OptionsInitRunnable(this);
	
	final Runnable reloadRunnable = new OptionsReloadRunnable( this);
	
	/**
	 * Interrupts the polling thread and clears the reference so startOfferSession can create a
	 * fresh one; does nothing if none is running.
	 */
	public void showTimedOfferDialog()
	{
		if ( loaderThread != null )
		{
			loaderThread.interrupt();
			
			loaderThread = null;
		}
	}
	
	/**
	 * Gives every option row full width and a fixed height: 65dp, or 80dp when
	 * ScreenDimensions.width is at least 1024 and density is 1 or lower, e.g. a 1024-wide mdpi
	 * tablet. The five option rows get 5dp values for the remaining arguments; the two relative
	 * layouts get -1, 0, 0, 0 instead.
	 */
	public void refreshOfferTimer()
	{
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		
		int height = 65;
		
		if ( ScreenDimensions.width >= 1024 && dm.density <= 1 )
		{
			height = 80;
		}
		
		// set layout params for layouts
		
		UiUtils.applyLayout(this, this
				.findViewById( R.id.LinearLayoutSound ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( 5, this ),
				UiUtils.dpToPx( 5, this ), UiUtils
						.dpToPx( 5, this ), UiUtils.dpToPx( 5, this ));
		
		UiUtils.applyLayout(this, this
				.findViewById( R.id.LLDisableNotification ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( 5, this ),
				UiUtils.dpToPx( 5, this ), UiUtils
						.dpToPx( 5, this ), UiUtils.dpToPx( 5, this ));
		
		UiUtils.applyLayout(this, this
			.findViewById( R.id.LinearLayoutGameWake ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( 5, this ),
			UiUtils.dpToPx( 5, this ), UiUtils
			.dpToPx( 5, this ), UiUtils.dpToPx( 5, this ));
		
		UiUtils.applyLayout(this, this
			.findViewById( R.id.LinearLayoutEmail ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( 5, this ),
			UiUtils.dpToPx( 5, this ), UiUtils
			.dpToPx( 5, this ), UiUtils.dpToPx( 5, this ));
		
		UiUtils.applyLayout(this, this
			.findViewById( R.id.LinearLayoutPassword ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
			LayoutParams.FILL_PARENT, UiUtils.dpToPx( 5, this ),
			UiUtils.dpToPx( 5, this ), UiUtils
			.dpToPx( 5, this ), UiUtils.dpToPx( 5, this ));
		
		UiUtils.applyLayout(this, this
				.findViewById( R.id.RelativeLayout03 ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
				LayoutParams.FILL_PARENT,
				-1, 0, 0, 0 );
		
		UiUtils.applyLayout(this, this
				.findViewById( R.id.RelativeLayout04 ),
				LayoutParams.FILL_PARENT, UiUtils.dpToPx( height, this ),
				LayoutParams.FILL_PARENT,
				-1, 0, 0, 0 );
	}
	
	/**
	 * Polling thread; null when none is running, which is what startOfferSession checks.
	 */
	private Thread loaderThread = null;
	
	/**
	 * Starts at most one polling thread; calling again while one is running does nothing.
	 */
	public void startOfferSession()
	{
		if ( this.loaderThread == null )
		{
			loaderThread = new Thread( new OptionsPollRunnable(this) );
			
			loaderThread.start();
		}
	}
	
	/**
	 * Also finishes the dashboard held in GameConstants, so neither screen stays behind StartGame.
	 */
	private void goToStartGame()
	{
		startActivity( new Intent( this, StartGame.class ) );
		
		finish();
		
		GameConstants.dashBoard.finish();
	}
	
	// true when the stored option values are missing and must be loaded
	private boolean hideOfferBanner()
	{
		// E.g. a saved email of "empty" makes this true even when password and notification are
		// set; notificationSetting is checked only for "".
		return (UiUtils.notificationSetting.equals( "" )
				|| UiUtils.password.equals( "" )
				|| UiUtils.password.equals( "empty" )
				|| UiUtils.email.equals( "" ) || UiUtils.email
					.equals( "empty" )) ? true : false;
	}
	
	/**
	 * Checks in a fixed order and reports only the first problem: password box unticked, password
	 * empty, email box unticked, email empty. When all pass, saving starts only if something
	 * differs from the saved values; with no changes the click does nothing.
	 */
	final void validateInput()
	{
		// validate entered data from user
		
		passwordChecked =
			((CheckBox) findViewById( R.id.chkPassword )).isChecked();
		
		emailChecked =
			((CheckBox) findViewById( R.id.chkEmail )).isChecked();
		
		String sError = "";
		
		// validate passowrd
		
		if ( !passwordChecked )
		{
			sError = this.getString( R.string.msg_checked_pw );
		}
		else if ( this.password == null || this.password.equals( "" ) )
		{
			sError = this.getString( R.string.msg_empty_pw );
		}
		else if ( !emailChecked )
		{
			sError = this.getString( R.string.msg_checked_eid );
		}
		else if ( this.email == null || this.email.equals( "" ) )
		{
			sError = this.getString( R.string.msg_empty_eid );
		}
		
		// check if password or email has been entered
		
		if ( !sError.equals( "" ) )
		{
			UiUtils.showMessage( this, sError );
		}
		else if ( hasChanges() )
		{
			// save changed options
			
			startSaving();
		}
	}
	
	/**
	 * Only notification, password and email count; e.g. pending "Disable" against saved "Enable"
	 * gives true.
	 */
	private boolean hasChanges()
	{
		return ((!UiUtils.notificationSetting
				.equals( notificationSetting ))
				|| !UiUtils.password.equals( password )
				|| !UiUtils.email.equals( email )) ? true
				: false;
	}
	
	private final int EDIT = 2;
	
	/**
	 * Set by saveOptions when no reply comes back; refreshFromSaved shows it.
	 */
	private String errorMessage = "";
	
	/**
	 * Shows an indeterminate saving dialog and runs the work on a background thread;
	 * refreshFromSaved dismisses the dialog.
	 */
	private void startSaving()
	{
		progressDialog = new ProgressDialog( this );
		
		progressDialog.setMessage( this.getString( R.string.txt_saving )
				+ "..." );
		
		progressDialog.setIndeterminate( true );
		
		progressDialog.show();
		
		Thread saveThread = new OptionsLoadThread(this);
		saveThread.start();
	}
	
	private boolean emailChecked = false;
	
	/**
	 * Pending email, same role as the pending password.
	 */
	String email = "";
	
	/**
	 * Shared by the load in onCreate and by startSaving; only the latest dialog is kept, and that
	 * is the one refreshFromSaved dismisses.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Posts gangId, optNotice, password and eid to optNotice.aspx. Saved values are replaced only
	 * when the reply contains "Success". A reply containing "alreadytaken" instead sets
	 * UiUtils.email to that marker for refreshFromSaved, and any other non-empty reply changes
	 * nothing and sets no error.
	 */
	final void saveOptions()
	{
		String result = "";
		// Cleared on each call so an earlier failure is not shown again.
		errorMessage = "";
		
		try {
			passwordChecked =
				((CheckBox) findViewById( R.id.chkPassword )).isChecked();
			
			emailChecked =
				((CheckBox) findViewById( R.id.chkEmail )).isChecked();
			
			// save option values to server
			
			HashMap<String, String> hmSave = new HashMap<String, String>();
			
			hmSave.put( "gangId",
				GameState.selectedProperty.getGangId() + "" );
			
			if ( notificationSetting != null
					&& notificationSetting.equals( "Disable" ) )
			{
				// optNotice "true" means enabled, as loadOptNotice reads it
				hmSave.put( "optNotice", "false" );
			}
			else
			{
				hmSave.put( "optNotice", "true" );
			}
			
			hmSave.put( "password", password );
			
			hmSave.put( "eid", email );
			
			result = RequestClient.postRequest( "optNotice.aspx",
					hmSave );
			
		} catch ( GameException e ) {
		}
		
		// A GameException leaves result empty, which falls to the save-error message below.
		if ( !result.equals( "" ) )
		{
			// Success commits all three pending values to UiUtils and SharedPrefs, after which
			// hasChanges is false.
			if ( result.contains( "Success" ) )
			{
				UiUtils.notificationSetting =
					this.notificationSetting;
				
				SharedPrefs.setNotification(this, "md_userdata",
						UiUtils.notificationSetting);
				
				UiUtils.password =
					this.password;
				
				SharedPrefs.setPassword(this, "md_userdata",
						UiUtils.password);
				
				UiUtils.email = this.email;
				
				SharedPrefs.setEmail(this, "md_userdata",
						UiUtils.email);
			}
			else if ( result.contains( "alreadytaken" ) )
			{
				UiUtils.email = "alreadytaken";
			}
		}
		else
		{
			errorMessage = this.getString( R.string.msg_data_save_err );
		}
	}
	
	/**
	 * Asks loadOptNotice.aspx for this gang's options and writes each parsed field into UiUtils,
	 * SharedPrefs and the pending field, so hasChanges stays false afterward. An empty reply,
	 * including one after a GameException, changes nothing.
	 */
	final void loadOptNotice()
	{
		String result = "";

		try {
			// retrieve option values from server
			
			HashMap<String, String> hm =
				new HashMap<String, String>();
			hm.put( "gangId",
				GameState.selectedProperty.getGangId() + "" );
			
			result = RequestClient.postRequest( "loadOptNotice.aspx", hm );
		} catch ( GameException e ) {
		}
		
		if ( !result.equals( "" ) )
		{
			try {
				optionValues = ResponseParser.parseFields( result );
				
				// Field 0 is matched by substring: "true"/"True" means "Enable", "false"/"False"
				// means "Disable", and anything else keeps the current notification value.
				if ( optionValues[0].contains( "true" )
						|| optionValues[0].contains( "True" ) )
				{
					UiUtils.notificationSetting = "Enable";
					
					SharedPrefs.setNotification(this,
							"md_userdata",
							UiUtils.notificationSetting);
					
					notificationSetting = UiUtils.notificationSetting;
				}
				else if ( optionValues[0].contains( "false" )
						|| optionValues[0].contains( "False" ) )
				{
					UiUtils.notificationSetting = "Disable";
					
					SharedPrefs.setNotification(this, "md_userdata",
							UiUtils.notificationSetting);
					
					notificationSetting = UiUtils.notificationSetting;
				}
				
				// Password and email are copied verbatim from fields 1 and 2.
				UiUtils.password = optionValues[1];
				
				SharedPrefs.setPassword(this, "md_userdata",
						UiUtils.password);
				
				password = UiUtils.password;
				
				UiUtils.email = optionValues[2];
				
				SharedPrefs.setEmail(this, "md_userdata",
						UiUtils.email);
				
				email = UiUtils.email;
				
			} catch ( GameException e ) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Dismisses the progress dialog, then shows one of three outcomes: the unreachable-server
	 * alert, the save error, or the saved values copied into every box and field.
	 */
	final void refreshFromSaved()
	{
		try {
			if ( progressDialog != null )
			{
				progressDialog.dismiss();
			}
		} catch ( Exception e ) {}
		
		// Alerts only if flagged and no password was parsed; optionValues[1] is null until a reply
		// is parsed. The flag is reset so the alert appears once.
		if ( serverUnreachable && (optionValues[1] == null
				|| optionValues[1].equalsIgnoreCase( "" )) )
		{
			UiUtils.showAlert(this,
					this.getString( R.string.msg_unreachable_server ));
			
			serverUnreachable = false;
		}
		else if ( !errorMessage.equals( "" ) )
		{
			UiUtils.showMessage( this, errorMessage );
		}
		else
		{
			if ( UiUtils.soundEnabled )
			{
				((CheckBox) findViewById( R.id.chkSounds ))
						.setChecked( true );
			}
			else
			{
				((CheckBox) findViewById( R.id.chkSounds ))
						.setChecked( false );
			}
			
			if ( UiUtils.gameWakeEnabled )
			{
				((CheckBox) findViewById( R.id.chkGameWake ))
						.setChecked( true );
			}
			else
			{
				((CheckBox) findViewById( R.id.chkGameWake ))
						.setChecked( false );
			}
			
			// Ticked means disabled, matching initViews.
			if ( UiUtils.notificationSetting.equals( "Disable" ) )
			{
				((CheckBox) findViewById( R.id.chkNotification ))
						.setChecked( true );
			}
			else
			{
				((CheckBox) findViewById( R.id.chkNotification ))
						.setChecked( false );
			}
			
			// An empty saved password empties the field and unticks its box.
			if ( !UiUtils.password.equals( "" ) )
			{
				((EditText) findViewById( R.id.txtPasssword ))
						.setText( UiUtils.password );
				
				((CheckBox) findViewById( R.id.chkPassword ))
						.setChecked( true );
			}
			else
			{
				((EditText) findViewById( R.id.txtPasssword ))
						.setText( "" );
				
				((CheckBox) findViewById( R.id.chkPassword ))
						.setChecked( false );
			}
			
			if ( !UiUtils.email.equals( "" ) )
			{
				// The "alreadytaken" marker from saveOptions shows a message and restores
				// UiUtils.email from SharedPrefs, which saveOptions left unchanged in that case.
				if ( !UiUtils.email.equals( "alreadytaken" ) )
				{
					((EditText) findViewById( R.id.txtEmail ))
							.setText( UiUtils.email );
					
					((CheckBox) findViewById( R.id.chkEmail ))
							.setChecked( true );
				}
				else
				{
					UiUtils.showMessage( this,
							this.getString( R.string.msg_eid_taken ));
					
					UiUtils.email = SharedPrefs.getEmail( this, "md_userdata" );
				}
			}
			else
			{
				((CheckBox) findViewById( R.id.chkEmail ))
						.setChecked( false );
				
				// No saved email unticks the box and prompts the user to enter an email and
				// password.
				UiUtils.showMessage( this,
					this.getString( R.string.msg_enter_eid_pw ));
			}
		}
	}
	
	private void showSaveConfirm()
	{
		// The OK label is placed on the negative button with OptionsSaveListener, and the Cancel
		// label on the positive button with OptionsExitListener.
		new AlertDialog.Builder( this )
			.setTitle(
					this.getString( R.string.dialog_title ))
			.setMessage(
					this.getString( R.string.msg_confirm_save_chages ))
			.setNegativeButton(
					this.getString( R.string.txt_ok ),
					new OptionsSaveListener(this))
			.setPositiveButton(
					this.getString( R.string.txt_cancel ),
					new OptionsExitListener(this))
			.show();
	}
	
}
