/*
 * Lets the player type a shout-out message for the selected gang, checks it, and posts it to the
 * server behind a progress dialog, while also showing cash, vitals, gang size, level and
 * experience from GameState.selectedProperty. The send button calls validateMessage, which either
 * shows an alert or opens the dialog and starts a PostShoutOutTextThread with the trimmed text.
 * sendMessage posts the message and leaves the parsed reply in serverResponse, which
 * showSendResult reads to close the dialog and report the outcome. The flags wasPaused and
 * statsStale decide when onResume and onRestart reload the stats. startOfferSession and
 * showTimedOfferDialog start and interrupt the single refreshThread as the screen resumes and
 * pauses.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

public class PostShoutOut extends RPGParentActivity implements View.OnClickListener
{
    /**
     * Assigned in onCreate and written only by updateTimeLabels, which swallows any exception, so
     * a call before onCreate finishes does no harm.
     */
    private TextView cashTimeText;
    private TextView energyTimeText;
    private TextView healthTimeText;
    private TextView staminaTimeText;
    private ProgressBar levelProgressBar;
    /**
     * Set only by sendMessage and read by showSendResult. Null means no parsed reply was obtained.
     */
    private String serverResponse;
    /**
     * Replaced on every send by showSendingDialog and dismissed by showSendResult.
     */
    private ProgressDialog progressDialog;
    /**
     * onPause sets this and onResume clears it. It keeps the first onResume after onCreate from
     * loading the stats a second time.
     */
    boolean wasPaused = false;
    /**
     * Set by onStop and by the back key; onRestart reloads the stats when it is true and then
     * clears it.
     */
    boolean statsStale = false;
    boolean exiting = false;
    /**
     * At most one poll thread exists: startOfferSession creates one only while this is null, and
     * showTimedOfferDialog interrupts it and resets this to null.
     */
    private Thread refreshThread = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity.
     */
    final Handler handler = new Handler();
    final Handler mainHandler = new Handler();
    private Timer timer;

    final Runnable timeTickRunnable = new PostShoutOutInitRunnable(this);
    final Runnable statsTickRunnable = new PostShoutOutSendRunnable(this);

    /**
     * Returns true at the first of the seven characters found. For example "a<b" stops at "<",
     * while an empty string returns false.
     */
    private boolean containsForbiddenChars(String message)
    {
        String[] forbiddenChars = {">", "<", "&", "\"", "%", "[", "]"};
        for (String forbidden : forbiddenChars)
        {
            if (message.contains(forbidden))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims the input before checking it. If the trimmed text is empty, the alert shows
     * msg_enter_message. If it holds a forbidden character, it shows msg_invalid_message.
     * Otherwise the trimmed text goes to showSendingDialog, so "  hi  " is sent as "hi".
     */
    private void validateMessage(String input)
    {
        String errorMessage = "";
        String trimmed = input.trim();
        if (trimmed.equals(""))
        {
            errorMessage = getString(R.string.msg_enter_message);
        }
        if (containsForbiddenChars(trimmed))
        {
            errorMessage = getString(R.string.msg_invalid_message);
        }
        if (!errorMessage.equals(""))
        {
            // The OK button has a null listener, so it only closes the alert and leaves the typed
            // text in place for editing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(errorMessage)
                    .setPositiveButton(getString(R.string.txt_ok), null);
            builder.show();
        }
        else
        {
            showSendingDialog(trimmed);
        }
    }

    /**
     * The indeterminate dialog is shown before the sending thread starts, so it is already on
     * screen while the post runs.
     */
    private void showSendingDialog(String message)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_shouting) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        final PostShoutOutTextThread sendThread = new PostShoutOutTextThread(this, message);
        sendThread.start();
    }

    /**
     * Not private, so other classes in the package can call it. It trims again and URL-encodes the
     * text as UTF-8, turning "hi there" into "hi+there". If encoding throws, the trimmed raw text
     * is kept.
     */
    final void sendMessage(String message)
    {
        String encodedMessage = message.trim();
        try
        {
            encodedMessage = URLEncoder.encode(encodedMessage, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The relative page name carries no query string; the gang id, key and message travel as
        // form fields in postParams.
        String url = "sendShoutOutMessages.aspx";
        String fullUrl = url + "gangId=" + GameState.selectedProperty.getGangId() + "&message=" + encodedMessage;
        // Starts as an empty string, so a GameException from the post leaves it empty and the
        // parse below is skipped.
        String responseBody = "";
        serverResponse = null;
        try
        {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
            // The field named imeiNumber is filled from GameConstants.appPrefsKey, turned into a
            // string by the empty-string concatenation.
            postParams.put("imeiNumber", GameConstants.appPrefsKey + "");
            postParams.put("message", encodedMessage);
            responseBody = RequestClient.postRequest(url, postParams);
        }
        catch (GameException e)
        {
        }
        if (!responseBody.equals(""))
        {
            try
            {
                // Runs on whichever thread calls sendMessage. serverResponse is cleared before the
                // post, so it stays null if the post throws, returns an empty body or fails to parse.
                serverResponse = ResponseParser.parseResponse(responseBody, (byte) 1);
            }
            catch (GameException e)
            {
            }
        }
    }

    /**
     * Opens StartGame, then finishes both this screen and GameConstants.dashBoard. Used whenever
     * no property is selected.
     */
    private void refreshOfferTimer()
    {
        startActivity(new Intent(this, StartGame.class));
        finish();
        GameConstants.dashBoard.finish();
    }

    /**
     * Passes the given name to ReportErr under the extra "packageName" and closes this screen.
     */
    private void openErrorReport(String fileName)
    {
        final Intent errIntent = new Intent(this, ReportErr.class);
        errIntent.putExtra("packageName", fileName);
        startActivity(errIntent);
        finish();
    }

    /**
     * Gives the stat labels the title typeface and the values the body typeface, then sets the
     * level bar's drawable from GameConstants.drawableForeground.
     */
    private void hideOfferBanner()
    {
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
        ((TextView) findViewById(R.id.labelShoutOut)).setTypeface(Typefaces.bodyTypeface);
        final ProgressBar levelBar = (ProgressBar) findViewById(R.id.levelProgress);
        levelBar.setProgressDrawable(GameConstants.drawableForeground);
    }

    /**
     * With no selected property, it goes to StartGame. Otherwise it fills every stat view from the
     * property, and any exception while filling shows msg_load_failure.
     */
    private void loadPlayerStats()
    {
        try
        {
            if (GameState.selectedProperty == null)
            {
                refreshOfferTimer();
            }
            else
            {
                String formattedCash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
                ((TextView) findViewById(R.id.txtCash)).setText(formattedCash);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");
                ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
                ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
                ((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
                ((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
                ((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
                ((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
                ((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
                levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max. With experience 40 of 100, the bar is set to max 100, progress 40,
                // and the label reads "(40/100)".
                levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
                levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
                ((TextView) findViewById(R.id.txtExpPoints)).setText("" + "(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");
            }
        }
        catch (Exception e)
        {
            UiUtils.showAlert(this, getString(R.string.msg_load_failure));
        }
    }

    /**
     * Expects at least four strings, in the order cash, energy, health and stamina time. A shorter
     * array or a missing view is swallowed, so one bad tick leaves the old labels in place.
     */
    final void updateTimeLabels()
    {
        try
        {
            String[] statTimes = GameUtils.clampStatsNonNegative();
            cashTimeText.setText(statTimes[0]);
            energyTimeText.setText(statTimes[1]);
            healthTimeText.setText(statTimes[2]);
            staminaTimeText.setText(statTimes[3]);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Uses the first three ints as current energy, health and stamina. Failures are swallowed just
     * as in updateTimeLabels.
     */
    final void updateVitalsText()
    {
        try
        {
            int[] vitalsValues = GameUtils.getStatLabels();
            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(vitalsValues[0] + "");
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(vitalsValues[1] + "");
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(vitalsValues[2] + "");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Dismiss is wrapped in a try so that a dialog whose window is already gone cannot stop the
     * result from being shown.
     */
    final void showSendResult()
    {
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
        // Only the exact reply "success" closes the screen. Any other non-empty reply is shown as
        // the toast text, and a null or empty reply shows msg_sent_failed. On failure the screen
        // stays open so the player can try again.
        if (serverResponse != null && serverResponse.equals("success"))
        {
            Toast.makeText(this, getString(R.string.msg_sent_success), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            String errorMsg = getString(R.string.msg_sent_failed);
            if (serverResponse != null && !serverResponse.equals(""))
            {
                errorMsg = serverResponse;
            }
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onCreate and from onResume; the null check keeps a second thread from starting
     * if one is already running.
     */
    public void startOfferSession()
    {
        if (refreshThread == null)
        {
            refreshThread = new Thread(new PostShoutOutPollRunnable(this));
            refreshThread.start();
        }
    }

    /**
     * Called from onPause. Clearing the field lets the next startOfferSession build a fresh
     * thread.
     */
    public void showTimedOfferDialog()
    {
        if (refreshThread != null)
        {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The parent handler runs first for every click, before this screen's own branches.
        super.onClick(v);
        if (v.getId() == R.id.btnBack)
        {
            finish();
        }
        else if (v.getId() == R.id.btn_ShoutOut)
        {
            validateMessage(((EditText) findViewById(R.id.Message_ShoutOut)).getText().toString());
        }
        else if (v.getId() == R.id.txtCash)
        {
            startActivity(new Intent(this, Bank.class));
            finish();
        }
        else if (v.getId() == R.id.EnergyBox)
        {
            startActivity(new Intent(this, GodfatherNew.class));
            finish();
        }
        else if (v.getId() == R.id.StaminaBox)
        {
            startActivity(new Intent(this, GodfatherNew.class));
            finish();
        }
        else if (v.getId() == R.id.HealthBox)
        {
            startActivity(new Intent(this, Doctor.class));
            finish();
        }
        else if (v.getId() == R.id.GangBox)
        {
            startActivity(new Intent(this, Recruit.class));
            finish();
        }
        else if (v.getId() == R.id.ExperienceBox)
        {
            // Hands the selected property to GangInfoDialog under the extra "gang".
            Intent gangDialog = new Intent(this, GangInfoDialog.class);
            gangDialog.putExtra("gang", GameState.selectedProperty);
            startActivityForResult(gangDialog, 1901);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceData)
    {
        try
        {
            setContentView(LayoutProviderFactory.getInstance().getShoutoutMessageLayout());
            super.onCreate(savedInstanceData);
            findViewById(R.id.BG_Screen_PostMessage).setLayoutParams(UiUtils.cachedLayoutParams);
            hideOfferBanner();
            findViewById(R.id.btnBack).setOnClickListener(this);
            findViewById(R.id.btn_ShoutOut).setOnClickListener(this);
            findViewById(R.id.txtCash).setOnClickListener(this);
            findViewById(R.id.EnergyBox).setOnClickListener(this);
            findViewById(R.id.StaminaBox).setOnClickListener(this);
            findViewById(R.id.HealthBox).setOnClickListener(this);
            findViewById(R.id.GangBox).setOnClickListener(this);
            findViewById(R.id.ExperienceBox).setOnClickListener(this);
            cashTimeText = (TextView) findViewById(R.id.txtCashTime);
            energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
            healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
            staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
            // Without a selected property, the player is sent to StartGame. Otherwise the poll
            // thread starts and the stats are filled. Any exception during setup is logged and
            // shown as msg_action_failure.
            if (GameState.selectedProperty == null)
            {
                refreshOfferTimer();
            }
            else
            {
                startOfferSession();
                loadPlayerStats();
            }
        }
        catch (Exception e)
        {
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN PostShoutOut: " + e.toString());
            UiUtils.showAlert(this, getString(R.string.msg_action_failure));
        }
    }

    @Override
    public void onDestroy()
    {
        // Recycles the view tree under Root_PostMessage before the parent's teardown runs.
        UiUtils.recycleView(findViewById(R.id.Root_PostMessage));
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The cancel sits in a try so that a null timer's NullPointerException is swallowed. The
        // key event is still passed to the parent after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try
            {
                timer.cancel();
            }
            catch (Exception e)
            {
            }
            timer = null;
            statsStale = true;
            exiting = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        // Stops the poll thread before pausing and marks the pause so that onResume knows to
        // reload.
        showTimedOfferDialog();
        wasPaused = true;
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        // statsStale is set by onStop or the back key, so returning to this screen refreshes
        // values that may have changed elsewhere.
        if (statsStale)
        {
            loadPlayerStats();
            statsStale = false;
        }
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        // Runs only after a pause. A non-empty name from UiUtils.getLauncherPackage sends the
        // player to ReportErr; otherwise the poll thread restarts and the stats reload.
        if (wasPaused)
        {
            String lastErrorFilename = UiUtils.getLauncherPackage(this);
            if (lastErrorFilename != null && !lastErrorFilename.equals(""))
            {
                openErrorReport(lastErrorFilename);
                statsStale = false;
            }
            else
            {
                startOfferSession();
                loadPlayerStats();
            }
            wasPaused = false;
        }
        super.onResume();
    }

    @Override
    public void onStop()
    {
        // Marks the stats stale so that onRestart reloads them if the screen comes back.
        statsStale = true;
        super.onStop();
    }
}
