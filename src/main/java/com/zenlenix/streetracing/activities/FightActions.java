/*
 * Runs one player action against a target and returns the outcome to the screen that opened it.
 * The actions are adding to the hitlist (type 1), punching (2), fighting or fighting back (3, 4)
 * and a suicide attack (5). onCreate reads the target and action from the intent extras,
 * checkAndStartAction checks stamina, health and the target's hospital or dead status, and
 * performAction starts the animation and a FightActionsBattleThread. sendAction posts the request,
 * parses the reply into resultData and writes it into the shared GameState, and refreshOfferTimer
 * turns resultData into dialogs. returnToFight hands the updated hospitalized and dead lists back
 * through setResult and finishes.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.IdentifierList;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.StatLabels;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Also serves as the listener for the VS animation set, so onAnimationEnd marks the point where a
 * fight's animation is done.
 */
public class FightActions extends RPGParentActivity implements android.view.animation.Animation.AnimationListener
{
    AudioManager audioManager;
    MediaPlayer mediaPlayer;
    Timer timer;
    /**
     * Parsed server reply for the last request. It is reset to null before each post, and
     * refreshOfferTimer reads null as a failed action. Keys read here include status, result,
     * level, experienceGained and targetStatus.
     */
    HashMap<String, String> resultData = null;
    private ProgressDialog progressDialog;
    /**
     * Cleared at the end of refreshOfferTimer, so a retry must restore it from originalTargetName,
     * which onCreate sets once.
     */
    private String targetName = "";
    private String originalTargetName = "";
    private double bountyAmount = 0.0;
    private String fightStatus = "";
    private long targetId;
    /**
     * Ids of targets known to be hospitalized or dead. onCreate fills them from the intent,
     * applyActionResult extends them by targetStatus, and returnToFight sends them back under the
     * same extra keys. Both start empty when the extras are missing or unreadable.
     */
    private List<Long> hospitalizedIds = new ArrayList<Long>();
    private List<Long> deadIds = new ArrayList<Long>();
    /**
     * Action code that selects the validation rules in checkAndStartAction, the request path in
     * sendAction and the parser used on the reply.
     */
    private byte actionType = 0;
    /**
     * True from the start of a fight animation until the VS set ends or validation fails; while it
     * is true, onKeyDown swallows the back key.
     */
    boolean fightInProgress = false;
    private String fromPage = "";
    private String offerResult = "";
   
    /**
     * Request code handed to every RefillDialog opened here; handleOfferResult matches it to act
     * on the player's refill choice.
     */
    private final int refillRequestCode = 2201;
    private byte offerType = 0;
    /**
     * Set when the reply carries a new level. After a punch, refreshOfferTimer opens UpgradeSP.
     * After a fight, UpgradeSP opens when the FightResult dialog returns with code 1901.
     */
    private boolean leveledUp = false;
    /**
     * Set in sendAction before a hitlist post and cleared in applyActionResult once the new cash
     * value parses; it keeps the back key blocked meanwhile.
     */
    private boolean hitlistPending = false;
    /**
     * Set on every pause; the next onResume reads it to decide whether to open ReportErr.
     */
    boolean reportPending = false;
    /**
     * Once true, the screen is leaving, and the error and result dialogs are skipped. It is set by
     * returnToFight, by both level-up paths and by handleOfferResult.
     */
    boolean finishing = false;
    private boolean ready = true;
    boolean pendingConfirm = false;
    /**
     * Origin label taken from the extras. When it matches the war label, WarActivity becomes the
     * return screen and requests carry Wartype.
     */
    private String fightFrom = "";
    final Handler actionHandler = new Handler();
    private final Handler secondaryHandler = new Handler();
    private final Handler mainHandler = new Handler();
    /**
     * Outcome of validation in checkAndStartAction; an empty value lets the action start.
     */
    String resultMessage = "";
    private String failureMessage = "";
    private String resultText = "";
    final Runnable delayedRunnable = new FightActionsStepRunnable(this);
    final Runnable retryRunnable = new FightActionsRunnable(this);
    
    /**
     * GameConstants.fightScreenOpen works as a single-instance guard: a second launch while it is
     * set finishes at once, without reading extras or changing the flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            
            if (GameConstants.fightScreenOpen)
            {
                finish();
                return;
            }
            
            GameConstants.fightScreenOpen = true;
            setContentView(LayoutProviderFactory.getInstance().getFightActionLayout());
            // The animation panel takes the shared cached layout params from UiUtils before
            // anything is drawn in it.
            findViewById(R.id.AnimationPanel).setLayoutParams(UiUtils.cachedLayoutParams);
            final Bundle extras = getIntent().getExtras();
            targetName = extras.getString("targetName");
            originalTargetName = targetName;
            actionType = extras.getByte("action");
            targetId = extras.getLong("targetId");
            
            try
            {
                // getDouble returns 0.0 when the key is absent; the surrounding try only swallows
                // a failure while reading, which leaves bountyAmount at 0.0.
                bountyAmount = extras.getDouble("bountyAmount");
                
            } catch (Exception e)
            {}
            
            if (extras.getString("fightFrom") != null) fightFrom = extras.getString("fightFrom");
            
            // Only hitlist additions read the source page; sendAction sends isBack as Yes when
            // that page is "news".
            if (actionType == 1)
            {
                fromPage = extras.getString("page");
            }
            
            // A failure here keeps any list already assigned before it, and the other list stays
            // empty, so validation then treats those targets as neither hospitalized nor dead.
            try
            {
                // retrieve the lists of users who are currently hospitalized or dead
                IdentifierList hospitalList = (IdentifierList) extras.getSerializable("hospitalizedList");
                IdentifierList deadList = (IdentifierList) extras.getSerializable("deadList");
                hospitalizedIds = hospitalList.getValues();
                deadIds = deadList.getValues();
                
            } catch (Exception e2)
            {}
            
            // Publishes this instance in GameConstants so other classes can reach the running
            // fight screen.
            GameConstants.fightActions = this;
            
            // Hides the animation panel and the VS image before validation, so nothing shows until
            // a fight actually starts.
            startOfferSession();
            checkAndStartAction(targetId, actionType, bountyAmount);
            
        } catch (Exception e)
        {
            // Any failure during setup, such as a null extras bundle, is logged and the screen
            // closes.
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN FightActions: " + e.toString());
            finish();
        }
    }
    
    /**
     * Routes returns from three sources by request code: 1901 from the FightResult dialog,
     * refillRequestCode from RefillDialog and 559 from ItemPurchaseDialog. super.handleOfferResult
     * is called after whichever branch ran.
     */
    @Override
    public void handleOfferResult(int requestCode, int resultCode, Intent returningData)
    {
        if ((resultCode == RESULT_OK) && (requestCode == 1901)) try
        {
            // A level gained in a fight is handled here, after the player closes the result
            // dialog. finish() inside returnToFight only schedules the end of the activity, so
            // UpgradeSP is still started afterwards.
            if (leveledUp)
            {
                finishing = true;
                returnToFight();
                Intent localIntent = new Intent(this, UpgradeSP.class);
                if ((FightActions.this.fightFrom != null)
                    && (FightActions.this.fightFrom.equalsIgnoreCase(FightActions.this.getString(R.string.lbl_war))))
                {
                    localIntent.putExtra("fromScreen", FightActions.this.getString(R.string.lbl_war));
                }
                localIntent.putExtra("loadFromServer", false);
                startActivity(localIntent);
            }
            else if (returningData != null)
            {
                // Retry path. refreshOfferTimer has cleared targetName, so the original name is
                // restored before validating again. Returned data without isAgain set to true
                // leaves the screen open with no further step.
                if (returningData.getExtras().getBoolean("isAgain") == true)
                {
                    FightActions.this.targetName = FightActions.this.originalTargetName;
                    checkAndStartAction(targetId, actionType, bountyAmount);
                }
            }
            else if (GameState.propertyInView != null)
            {
                
                // When a property is in view, a purchase dialog opens instead of returning; its
                // return with code 559 then sends the player back.
                ItemPurchaseDialog.isShowing = true;
                ItemPurchaseDialog itemPurchaseDialog =
                    new ItemPurchaseDialog(FightActions.this, null, 559, GameState.propertyInView);
                
                itemPurchaseDialog.show();
            }
            else
            {
                returnToFight();
            }
        }
        catch (Exception handleResultException)
        {}
        else if ((requestCode == refillRequestCode) && (resultCode == RESULT_OK))
        {
            try
            {
                // Action names are checked before the status, so Godfather, Hospital and Cancel
                // win whatever the status. A pack refill needs both the matching stat key and
                // btnRefillPack; any other pair does nothing and the screen stays open.
                Bundle localBundle = returningData.getExtras();
                String statusValue = localBundle.getString("status");
                String actionValue = localBundle.getString("action");
                
                if (actionValue.equalsIgnoreCase("btnRefillGodfather"))
                {
                    hideOfferBanner();
                }
                else if (actionValue.equalsIgnoreCase("btnRefillHospital"))
                {
                    openDoctor();
                }
                else if (actionValue.equalsIgnoreCase("Cancel"))
                {
                    returnToFight();
                    
                }
                else if (statusValue.equalsIgnoreCase(StatKeys.integrityKey)
                    && actionValue.equalsIgnoreCase("btnRefillPack"))
                {
                    GameUtils.refillStatTwo(GameState.selectedStats.get("14"));   // health pack
                    returnToFight();
                }
                else if (statusValue.equalsIgnoreCase(StatKeys.focusKey)
                    && actionValue.equalsIgnoreCase("btnRefillPack"))
                {
                    GameUtils.refillStatThree(GameState.selectedStats.get("13"));   // stamina pack
                    returnToFight();
                }
                
            } catch (Exception e)
            {}
            
        }
        else if (requestCode == 559)
        {
            // Runs on any result code: it clears the purchase dialog's showing flag and leaves the
            // screen.
            try
            {
                ItemPurchaseDialog.isShowing = false;
                returnToFight();
            } catch (Exception e)
            {}
            
            
        }
        super.handleOfferResult(requestCode, resultCode, returningData);
    }
    
    /**
     * With the tabbed layout, it clears the fight-screen flag, sets pendingTab and closes the side
     * screens; otherwise it opens GodfatherNew. Both paths finish this screen.
     */
    private void hideOfferBanner()
    {
        
        if (com.melviren.roleplayinggame.utils.GameState.serverConfig.isTabbedLayout())
        {
            GameConstants.fightScreenOpen = false;
            GameConstants.pendingTab = 7;
            finishSideActivities();
        }
        else
            startActivity(new Intent(this, GodfatherNew.class));
        
        finish();
    }
    
    /**
     * Each finish call has its own try, so a failure on one, such as a null reference, does not
     * skip the others.
     */
    private void finishSideActivities()
    {
        try
        {
            GameConstants.fight.finish();
        } catch (Exception finishFightException)
        {}
        
        try
        {
            GameConstants.myGang.finish();
        } catch (Exception finishGangException)
        {}
        
        try
        {
            GameConstants.news.finish();
        } catch (Exception finishNewsException)
        {}
        
        try
        {
            GameConstants.shoutOut.finish();
        } catch (Exception finishShoutOutException)
        {}
        
        try
        {
            GameConstants.hitlist.finish();
        } catch (Exception finishHitlistException)
        {}
        
        try
        {
            GameConstants.warActivity.finish();
        } catch (Exception finishWarException)
        {}
    }
    
    /**
     * Opens Doctor and ends this screen without setting a result.
     */
    private void openDoctor()
    {
        startActivity(new Intent(this, Doctor.class));
        
        finish();
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Clears the flag set in performAction, which re-enables the back key in onKeyDown.
        if (fightInProgress)
        {
            fightInProgress = false;
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
        
    }
    
    /**
     * For fights (3 and 4), starts the car and VS animations and, when sound is on, a music
     * thread. Every action then gets a FightActionsBattleThread carrying the same target and type.
     */
    final void performAction(long targetId, byte actionType)
    {
        String dialogueMsg = "";
        
        try
        {
            switch (actionType)
            {
                case 2:
                dialogueMsg = getString(R.string.txt_punching);
                break;
                
                case 3:
                dialogueMsg = getString(R.string.txt_fighting);
                break;
                
                case 4:
                dialogueMsg = getString(R.string.txt_fighting);
                break;
                
                case 5:
                dialogueMsg = getString(R.string.txt_suicideAttacking);
                break;
                
                case 1:
                dialogueMsg = getString(R.string.txt_adding_to_hitlist);
                break;
            }
            
            // Only fights set fightInProgress here; punches and suicide attacks show the progress
            // dialog that checkAndStartAction opens instead.
            if (actionType == 3 || actionType == 4)
            {
                fightInProgress = true;
                startFightAnimations();
                if (UiUtils.soundEnabled)
                {
                    audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    Thread thread = new FightActionsMusicThread(this);
                    thread.start();
                }
            }
            Thread thread1 = new FightActionsBattleThread(this, targetId, actionType);
            thread1.start();
            
        }
        catch (Exception performActionException)
        {}
        
    }
    
    /**
     * Checks the requested action, then asks for hitlist confirmation, opens a refill dialog,
     * posts an error or starts the action. Later checks overwrite resultMessage, so for types 2 to
     * 4 a health problem wins over stamina or target status. For example, a level 25 player with
     * 28 health attacking a hospitalized target gets the health refill, not the hospital message.
     */
    private void checkAndStartAction(long targetId, byte actionType, final double bountyAmount)
    {
        try
        {
            AlertDialog.Builder addHitlistDialog;
            
            // Stores the type of the current attempt so later steps such as refreshOfferTimer act
            // on it.
            this.actionType = actionType;
            
            
            if (actionType == 1)
            {
                // This sentinel makes the final block below skip both the refill dialogs and the
                // error post while the confirmation dialog is open.
                resultMessage = "cancelled add to hitlist";
                final long targetIdTemp = targetId;
                final byte actionTypeTemp = actionType;
                String dialogueMessage = getString(R.string.msg_add_to_hitlist, targetName,
                    GameUtils.formatCurrency(bountyAmount));
                // The Yes text is on the negative button and Cancel on the positive one.
                // FightActionsDelayedListener receives the target and type through final copies.
                // The dialog is not cancelable, so the player must pick one button.
                addHitlistDialog =
                    new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(dialogueMessage)
                        .setNegativeButton(getString(R.string.txt_yes),
                            new FightActionsDelayedListener(this, targetIdTemp, actionTypeTemp))
                        .setPositiveButton(getString(R.string.txt_cancel),
                            new FightActionsCancelListener(this)).setCancelable(false);
                addHitlistDialog.show();
                
            }
            else if (actionType == 2 || actionType == 3
                || actionType == 4 || actionType == 5)
            {
                
                // Zero stamina blocks every action type here except the suicide attack (5).
                if ((GameState.selectedProperty.getStamina() != 0) || actionType == 5)
                {
                    String measure = "";
                    if (actionType == 2)
                    {
                        measure = getString(R.string.txt_punch);
                    }
                    else if ((actionType == 3) || (actionType == 4))
                    {
                        measure = getString(R.string.txt_fight);
                    }
                    else if (actionType == 5)
                    {
                        measure = getString(R.string.txt_suicide);
                    }
                    if ((actionType == 3) || (actionType == 4)
                        || (actionType == 5))
                    {
                        
                        // Hospital status blocks only fights and suicide attacks; a punch (2) can
                        // still target a hospitalized player. The dead check below covers all four
                        // types and runs last, so its message wins when the id is in both lists.
                        for (int i = 0; i < hospitalizedIds.size(); i++)
                        {
                            if (targetId == hospitalizedIds.get(i))
                            {
                                resultMessage = getString(R.string.msg_fighter_hospitalized, measure, targetName);
                                break;
                            }
                        }
                        
                    }
                    for (int i = 0; i < deadIds.size(); i++)
                    {
                        if (targetId == deadIds.get(i))
                        {
                            resultMessage = getString(R.string.msg_fighter_dead, measure, targetName);
                            break;
                        }
                    }
                }
                else
                    resultMessage = getString(R.string.msg_insufficient_stamina);
            }
            
            if (actionType == 2 || actionType == 3
                || actionType == 4)
            {
                // Minimum health rises with level: up to level 20 needs 20, levels 21 to 40 need
                // 30, and above 40 needs 40. For example, level 41 with health 39 fails the third
                // test. Zero health gives the user-dead message instead, and suicide attacks skip
                // these checks.
                if (com.melviren.roleplayinggame.utils.GameState.selectedProperty.getHealth() == 0)
                {
                    resultMessage = getString(R.string.msg_user_dead);
                }
                else if ((com.melviren.roleplayinggame.utils.GameState.selectedProperty.getLevel() <= 20)
                    && (com.melviren.roleplayinggame.utils.GameState.selectedProperty.getHealth() < 20))
                {
                    resultMessage = getString(R.string.msg_insufficient_health);
                }
                else if ((com.melviren.roleplayinggame.utils.GameState.selectedProperty.getLevel() > 20)
                    && (com.melviren.roleplayinggame.utils.GameState.selectedProperty.getLevel() <= 40)
                    && (com.melviren.roleplayinggame.utils.GameState.selectedProperty.getHealth() < 30))
                {
                    resultMessage = getString(R.string.msg_insufficient_health);
                }
                else if (com.melviren.roleplayinggame.utils.GameState.selectedProperty.getLevel() > 40
                    && com.melviren.roleplayinggame.utils.GameState.selectedProperty.getHealth() < 40)
                {
                    resultMessage = getString(R.string.msg_insufficient_health);
                }
            }
            
            // Every refill dialog uses the same request code, so handleOfferResult picks the next
            // step from the player's choice.
            if (!resultMessage.equals(""))
            {
                if (resultMessage.equals(getString(R.string.msg_insufficient_health)))
                {
                    new RefillDialog(FightActions.this, refillRequestCode, StatLabels.integrityLabel, -1).show();
                }
                else if (resultMessage.equals(getString(R.string.msg_user_dead)))
                {
                    new RefillDialog(FightActions.this, refillRequestCode, StatLabels.integrityLabel, -1).show();
                }
                else if (resultMessage.equals(getString(R.string.msg_insufficient_stamina)))
                {
                    
                    new RefillDialog(FightActions.this, refillRequestCode, StatLabels.focusLabel, -1).show();
                }
                
                else if (!resultMessage.equals("cancelled add to hitlist"))
                {
                    // Messages other than the refill cases are shown through
                    // FightActionsErrorRunnable on the main handler, unless the screen is already
                    // finishing.
                    if (!finishing) mainHandler.post(new FightActionsErrorRunnable(this));
                    
                    if (actionType == 3 || actionType == 4)
                    {
                        // Clears the fight flag on this rejected path so the back key is not left
                        // blocked.
                        fightInProgress = false;
                    }
                }
            }
            else if (actionType != 1)
            {
                // Fights show their animation instead of a progress dialog. Other actions get a
                // non-cancelable spinner, which refreshOfferTimer or showTimedOfferDialog
                // dismisses.
                if (actionType != 3 && actionType != 4)
                {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Performing Action...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    
                }
                performAction(targetId, actionType);
            }
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Builds the request from the shared GameState, posts it to the path chosen by type and parses
     * the reply with the matching ResponseParser method. On a success status it zeroes the health
     * delta, applies the result and clears needsRefresh. With no selected property, nothing is
     * sent and resultData keeps its earlier value.
     */
    final void sendAction(long targetId, byte actionType)
    {
        
        String path = "";
        
        if (com.melviren.roleplayinggame.utils.GameState.selectedProperty != null)
        {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            String response = "";
            paramMap.put("gangId", String.valueOf(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getGangId()));
            
            paramMap.put("targetId", String.valueOf(targetId));
            
            if (actionType == 3 || actionType == 4)
            {
                // Only fights send mercSuggest, a value taken from UiUtils.nextRandomFlag.
                paramMap.put("mercSuggest", String.valueOf(UiUtils.nextRandomFlag()));
            }
            
            // The pending health delta goes with each action and is set back to 0 once a success
            // reply arrives.
            paramMap.put("healthDelta",
                String.valueOf(com.melviren.roleplayinggame.utils.GameState.serverConfig.getHealthDelta()));
            paramMap.put("currentStamina",
                String.valueOf(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getStamina()));
            
            if (fightFrom.equalsIgnoreCase(getString(R.string.lbl_war)))
            {
                paramMap.put("Wartype", "" + com.melviren.roleplayinggame.utils.Types.typeThree);
                
            }
            
            if (com.melviren.roleplayinggame.utils.GameState.fightState != null)
            {
                // WarId is added only for a positive fightState id; an id of 0 or below sends
                // none.
                if (com.melviren.roleplayinggame.utils.GameState.fightState.getId() > 0)
                {
                    paramMap.put("WarId", String.valueOf(com.melviren.roleplayinggame.utils.GameState.fightState
                        .getId()));
                    
                }
            }
            
            switch (actionType)
            {
                case 2:
                path = "punchOnFace.aspx";
                break;
                
                case 3:
                path = "doFights.aspx";
                break;
                
                case 4:
                path = "fightBack.aspx";
                break;
                
                case 5:
                path = "suicideAttack.aspx";
                break;
                
                case 1:
                // Marked before the post so the back key stays blocked during the hitlist request;
                // applyActionResult clears it.
                hitlistPending = true;
                path = "addToHitlist.aspx";
                
                if ("news".equals(FightActions.this.fromPage))
                {
                    paramMap.put("isBack", "Yes");
                }
                else
                {
                    paramMap.put("isBack", "No");
                }
                break;
            }
            
            try
            {
                // A GameException leaves response empty, so nothing is parsed and resultData
                // stays null for this call.
                resultData = null;
                response = RequestClient.postRequest(path, paramMap);
                
            } catch (GameException e1)
            {}
            
            // An empty reply, whether from a GameException or from the server, skips parsing. A
            // GameException while parsing also leaves resultData null.
            if (!response.equals(""))
            {
                try
                {
                    
                    switch (actionType)
                    {
                        case 2:
                        resultData = com.melviren.roleplayinggame.net.ResponseParser.parsePunch(response);
                        break;
                        
                        case 3:
                        resultData = com.melviren.roleplayinggame.net.ResponseParser.parseFight(response, true);
                        break;
                        
                        case 4:
                        resultData = com.melviren.roleplayinggame.net.ResponseParser.parseFight(response, true);
                        break;
                        
                        case 5:
                        resultData = com.melviren.roleplayinggame.net.ResponseParser.parseSuicideAttack(response);
                        break;
                        
                        case 1:
                        resultData = com.melviren.roleplayinggame.net.ResponseParser.parseAddToHitlist(response);
                        break;
                    }
                    
                } catch (GameException e)
                {}
                
                // Any status other than success stays in resultData, and refreshOfferTimer shows
                // it as a failure.
                if ((resultData != null) && (resultData.get("status").equals("success")))
                {
                    com.melviren.roleplayinggame.utils.GameState.serverConfig.setHealthDelta(0);
                    applyActionResult(targetId, actionType);
                    GameConstants.needsRefresh = false;
                    
                }
            }
            
        }
    }
    
    /**
     * Starts CustomDialog with the given text, then calls returnToFight, so this screen finishes
     * while the message activity is showing.
     */
    private void showCustomDialog(String message)
    {
        try
        {
            Intent intent = new Intent(this, CustomDialog.class);
            intent.putExtra("message", message);
            startActivity(intent);
            returnToFight();
            
        } catch (Exception e)
        {}
    }
    
    /**
     * Hides the animation panel and makes the VS image fully transparent; startFightAnimations
     * reverses both.
     */
    private void startOfferSession()
    {
        try
        {
            findViewById(R.id.AnimationPanel).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imgVS)).setAlpha(0);
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Copies the parsed values into GameState.selectedProperty. A NumberFormatException stops the
     * remaining updates and keeps whatever was already set.
     */
    private void applyActionResult(long targetId, byte actionType)
    {
        try
        {
            if (actionType == 1)
            {
                // For a hitlist addition, the reply's result becomes the new cash. If it is not a
                // number, cash is written back with its current value and hitlistPending stays
                // true.
                double hitlistCount = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getCash();
                try
                {
                    hitlistCount = Double.parseDouble(resultData.get("result"));
                    hitlistPending = false;
                } catch (NumberFormatException internalApplyResultException)
                {}
                
                com.melviren.roleplayinggame.utils.GameState.selectedProperty.setCash(hitlistCount);
            }
            else if ((actionType == 3) || (actionType == 4))
            {
                com.melviren.roleplayinggame.utils.GameState.serverConfig.setHealthDelta(0);
                int gainedExperience = Integer.parseInt(resultData.get("experienceGained"));
                
                com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .setTotalExperience(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getTotalExperience() + gainedExperience);
                
                int deathNumber = Integer.parseInt(resultData.get("deathCount"));
                int killNumber = Integer.parseInt(resultData.get("killCount"));
                
                // Compares the server counts with the stored ones. For example, stored deaths 4
                // and a reply deathCount of 5 gives "death". A kill counts only when deaths did
                // not rise. showFightResult reads fightStatus.
                fightStatus = "";
                if (deathNumber > com.melviren.roleplayinggame.utils.GameState.selectedProperty.getDeaths())
                {
                    fightStatus = "death";
                }
                else if (killNumber > com.melviren.roleplayinggame.utils.GameState.selectedProperty.getKills())
                {
                    fightStatus = "kill";
                }
                
                com.melviren.roleplayinggame.utils.GameState.selectedProperty.setDeaths(deathNumber); // death count
                com.melviren.roleplayinggame.utils.GameState.selectedProperty.setKills(killNumber); // kill count
                
            }
            
            if (actionType == 2 || actionType == 3
                || actionType == 4)
            {
                int myLevel = Integer.parseInt(resultData.get("level"));
                int myOldLevel = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getLevel();
                // At the same level, experience grows but is capped: 90 plus 15 with a maximum of
                // 100 stores 100. A new level takes experience, maximum and skill points from the
                // reply and sets leveledUp.
                if (myOldLevel == myLevel)
                {
                    int gainedExperience = Integer.parseInt(resultData.get("experienceGained"));
                    int myNewExperience =
                        gainedExperience + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getExperience();
                    int myMaxExperience = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxExperience();
                    if (myNewExperience > myMaxExperience)
                    {
                        myNewExperience = myMaxExperience;
                    }
                    
                    com.melviren.roleplayinggame.utils.GameState.selectedProperty.setExperience(myNewExperience);
                }
                else
                {
                    int myExperience = Integer.parseInt(resultData.get("myExperience"));
                    int maxExperience = Integer.parseInt(resultData.get("maxExperience"));
                    int skillPoints = Integer.parseInt(resultData.get("skillPoints"));
                    
                    com.melviren.roleplayinggame.utils.GameState.selectedProperty.setLevel(myLevel);
                    com.melviren.roleplayinggame.utils.GameState.selectedProperty.setExperience(myExperience);
                    com.melviren.roleplayinggame.utils.GameState.selectedProperty.setMaxExperience(maxExperience);
                    com.melviren.roleplayinggame.utils.GameState.selectedProperty.setSkillPoints(skillPoints);
                    leveledUp = true;
                }
                
                // targetStatus "1" adds the target to the hospitalized list and "2" to the dead
                // list. The lists go back to the caller in returnToFight and also block a retry on
                // this screen in checkAndStartAction.
                String targetStatus = resultData.get("targetStatus");
                if ((targetStatus.equals("1")))
                {
                    hospitalizedIds.add(targetId);
                }
                else if (targetStatus.equals("2"))
                {
                    deadIds.add(targetId);
                }
            }
            
            // Runs after all the updates above, for every action type that reached it.
            GameUtils.clampStatsNonNegativeLegacy();
            
        } catch (NumberFormatException e1)
        {}
        
    }
    
    /**
     * Opens ReportErr with the launcher package name and finishes this screen.
     */
    private void reportError(String packageName)
    {
        try
        {
            
            Intent intent = new Intent(this, ReportErr.class);
            intent.putExtra("packageName", packageName);
            startActivity(intent);
            finish();
        } catch (Exception e)
        {}
    }
    
    /**
     * Dismisses the spinner, then shows offerResult. Anything other than success is shown as it
     * is, or as the generic failure text when empty. On success, offer type 5 resets the health
     * timer and type 6 the stamina timer, each clearing a GameState flag, and the dialog closes
     * through FightActionsFinishListener.
     */
    final void showTimedOfferDialog()
    {
        try
        {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e1)
        {}
        
        try
        {
            if (!offerResult.equals("success"))
            {
                if (offerResult.equals("")) offerResult = getString(R.string.msg_avail_gf_offer_fail);
                new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(offerResult)
                    .setPositiveButton(getString(R.string.txt_ok), null).show();
                
            }
            else
            {
                String msg = "";
                
                if (offerType == 5)
                {
                    GameTimers.healthTimer.setSeconds(0);
                    com.melviren.roleplayinggame.utils.GameState.isRewardsEnabled = false;
                    msg = getString(R.string.msg_avail_gf_offer_health_success);
                    
                }
                else if (offerType == 6)
                {
                    GameTimers.staminaTimer.setSeconds(0);
                    com.melviren.roleplayinggame.utils.GameState.isInviteOpen = false;
                    msg = getString(R.string.msg_avail_gf_offer_stamina_success);
                }
                
                new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(msg).setCancelable(false)
                    .setPositiveButton(getString(R.string.txt_ok), new FightActionsFinishListener(this)).show();
            }
        } catch (Exception e2)
        {}
    }
    
    /**
     * Turns resultData into the on-screen outcome. A null value gives a generic failure with a
     * retry listener, and a success gives a fight result dialog or a text message by type. Any
     * other status shows the reply's own text. targetName is cleared at the end, so
     * handleOfferResult restores it before a retry.
     */
    final void refreshOfferTimer()
    {
        if ((actionType == 3) || (actionType == 4))
        {
            // Fights hide the animation panel again before the result dialog appears.
            startOfferSession();
            
        }
        
        try
        {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e1)
        {}
        // Pending rewards are claimed on every completion, whatever the outcome.
        RewardUtils.claimPendingReward(this, false);
        
        if (resultData == null)
        {
            if (!finishing)
            {
                try
                {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.msg_action_failure))
                        .setPositiveButton(getString(R.string.txt_ok), new FightActionsRetryListener3(this)).show();
                    
                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }
                
            }
            
        }
        else if (resultData.get("status").equals("success"))
        {
            if ((actionType == 3) || (actionType == 4))
            {
                // Fight results go to the FightResult dialog, whose return with code 1901
                // continues in handleOfferResult.
                showFightResult(resultData);
                if (UiUtils.soundEnabled)
                {
                    Thread thread = new FightActionsResultSoundThread(this);
                    thread.start();
                }
                
            }
            
            if ((actionType != 3) && (actionType != 4))
            {
                if (actionType == 2)
                {
                    if (UiUtils.soundEnabled)
                    {
                        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                        Thread thread = new FightActionsSoundThread(this);
                        thread.start();
                        
                    }
                }
                // Starts from the reply's result text; hitlist, punch and suicide results each
                // replace it with a local string below.
                resultText = resultData.get("result");
                
                
                if (actionType == 1)
                {
                    resultText = getString(R.string.msg_added_to_hitlist, targetName);
                }
                else if (actionType == 2)
                {
                    String targetStatus = resultData.get("targetStatus");
                    if ((targetStatus.equals("1")))
                    {
                        resultText = getString(R.string.msg_punched_and_hospitalized, targetName);
                    }
                    else if (targetStatus.equals("2"))
                    {
                        // A punch kill is counted locally, because applyActionResult reads
                        // killCount only for fights.
                        resultText = getString(R.string.msg_punched_and_killed, targetName);
                        com.melviren.roleplayinggame.utils.GameState.selectedProperty
                            .setKills(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getKills() + 1);
                    }
                    else
                    {
                        resultText = getString(R.string.msg_punched, targetName);
                    }
                }
                
                // After a punch, a level-up opens UpgradeSP here. Setting finishing and calling
                // returnToFight keeps the result dialog below from opening.
                if (leveledUp && actionType == 2)
                {
                    try
                    {
                        leveledUp = false;
                        finishing = true;
                        
                        Intent intent = new Intent(this, UpgradeSP.class);
                        
                        try
                        {
                            if ((FightActions.this.fightFrom != null)
                                && (FightActions.this.fightFrom.equalsIgnoreCase(FightActions.this.getString(R.string.lbl_war))))
                            {
                                intent.putExtra("fromScreen", FightActions.this.getString(R.string.lbl_war));
                            }
                        } catch (Exception e2)
                        {}
                        
                        intent.putExtra("loadFromServer", false);
                        startActivity(intent);
                        returnToFight();
                    } catch (Exception e2)
                    {}
                }
                
                if (actionType == 5)
                {
                    // Suicide results go to CustomDialog, prefixed with the player's name, and the
                    // screen returns at once.
                    resultText =
                        com.melviren.roleplayinggame.utils.GameState.selectedProperty.getName() + " "
                            + getString(R.string.msg_Suicide_and_killed, targetName);
                    showCustomDialog(resultText);
                }
                else
                {
                    if (!finishing)
                    {
                        // The OK button's FightActionsRetryListener handles the step after a
                        // hitlist or punch message.
                        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(resultText)
                            .setPositiveButton(getString(R.string.txt_ok), new FightActionsRetryListener(this))
                            .setCancelable(false).show();
                        
                    }
                }
                
            }
            
        }
        else
        {
            if (mediaPlayer != null)
            {
                // Stops any playing fight sound before the failure is reported.
                mediaPlayer.stop();
            }
            failureMessage = getString(R.string.msg_action_failure);
            String apiResultText = resultData.get("result");
            // The reply's result text is used when it is not empty. If it equals the out-of-health
            // string, the health refill dialog opens instead of a plain message.
            if (!apiResultText.equals(""))
            {
                failureMessage = apiResultText;
            }
            
            if (!finishing)
            {
                if (failureMessage.equals(getString(R.string.msg_outof_health)))
                {
                    new RefillDialog(this, refillRequestCode, StatLabels.integrityLabel, -1).show();
                }
                else
                {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
                        .setMessage(failureMessage)
                        .setPositiveButton(getString(R.string.txt_ok), new FightActionsRetryListener2(this))
                        .setCancelable(false).show();
                }
            }
        }
        
        // Cleared after every outcome; showFightResult has already used the name by this point.
        targetName = "";
    }
    
    /**
     * Picks WarActivity for war-origin screens and Fight otherwise, attaches both target lists as
     * IdentifierList extras under the keys onCreate reads, and finishes with RESULT_OK. setResult
     * delivers the intent to the caller as result data and does not start that activity.
     */
    final void returnToFight()
    {
        Intent intent;
        
        if (fightFrom.equalsIgnoreCase(getString(R.string.lbl_war)))
        {
            intent = new Intent(this, WarActivity.class);
        }
        else
        {
            intent = new Intent(this, Fight.class);
        }
        
        // set extras
        IdentifierList temp = new IdentifierList();
        temp.setValues(hospitalizedIds);
        IdentifierList temp2 = new IdentifierList();
        temp2.setValues(deadIds);
        intent.putExtra("hospitalizedList", temp);
        intent.putExtra("deadList", temp2);
        
        setResult(RESULT_OK, intent);
        
        // Marks the screen as finishing so later callbacks skip their dialogs.
        finishing = true;
        finish();
    }
    
    /**
     * Builds the parameter map for the FightResult dialog from the parsed reply. If damageToUser,
     * damageToTarget or experienceGained is not a whole number, the outer catch is reached and no
     * dialog appears.
     */
    private void showFightResult(HashMap<String, String> data)
    {
        try
        {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            
            int myHealth = Integer.parseInt(data.get("damageToUser"));
            int enemyHealth = Integer.parseInt(data.get("damageToTarget"));
            int experience = Integer.parseInt(data.get("experienceGained"));
            
            String targetStatus = data.get("targetStatus");
            String extraInfo = "";
            // A target with status "1" yields the hospitalized text with the name, and "2" the
            // killed text. A rise in the player's deaths (fightStatus "death") replaces either
            // one.
            if (targetStatus.equals("1"))
            {
                extraInfo = getString(R.string.msg_fight_and_hospitalized, targetName);
            }
            else if (targetStatus.equals("2"))
            {
                extraInfo = getString(R.string.msg_fight_and_killed);
            }
            
            if (fightStatus.equals("death"))
            {
                extraInfo = getString(R.string.msg_user_died);
            }
            
            String powerboostattck = data.get("powerboostattck");
            
            paramMap.put("myHealth", String.valueOf(myHealth));
            paramMap.put("enemyHealth", String.valueOf(enemyHealth));
            paramMap.put("experience", String.valueOf(experience));
            paramMap.put("extraInfo", extraInfo);
            paramMap.put("powerboostattck", powerboostattck);
            try
            {
                // A missing or non-numeric cashGained is shown as 0.
                long cash = Long.parseLong(data.get("cashGained"));
                paramMap.put("cash", String.valueOf(cash));
            } catch (NumberFormatException e)
            {
                paramMap.put("cash", "0");
            }
            
            paramMap.put("result", data.get("result"));
            try
            {
                // A "won" result sets the shared fightWon flag; a missing result is ignored.
                if (data.get("result").equals("won"))
                    GameConstants.fightWon = true;
            }
            catch (Exception e)
            {}
            try
            {
                // Weapon name, count and image URL are added only when powerupstatus is Yes;
                // otherwise the reason is added. A missing or bad value drops the power-up fields
                // after it, but the dialog still shows.
                String powerupstatus = data.get("powerupstatus");
                paramMap.put("powerupstatus", data.get("powerupstatus"));
                
                if (powerupstatus.equalsIgnoreCase("Yes"))
                {
                    paramMap.put("powerupweaponname", data.get("powerupweaponname"));
                    paramMap.put("powerupweaponcount",
                        String.valueOf(Integer.parseInt(data.get("powerupweaponcount"))));
                    paramMap.put("powerupweaponurl", data.get("powerupweaponurl"));
                }
                else
                {
                    paramMap.put("powerupreason", data.get("powerupreason"));
                    
                }
            }
            catch (Exception e)
            {}
            
            // Request code 1901 links this dialog to its branch in handleOfferResult.
            FightResult fightResult = new FightResult(this, null, paramMap, 1901);
            
            fightResult.show();
            
        } catch (Exception e)
        {}
        
    }
    
    /**
     * Reveals the panel, writes both names and starts the car, name and VS animations. Only the VS
     * set has this activity as its listener, so the end of that set clears fightInProgress.
     * Offsets and durations are in milliseconds.
     */
    private void startFightAnimations()
    {
        try
        {
            Animation firstAnimation;
            Animation secondAnimation;
            Animation heightAnimationInverse;
            Animation heightAnimation;
            Animation alphaAnim;
            Animation scaleAnim;
            Animation translateAnim;
            
            findViewById(R.id.AnimationPanel).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.txtName1)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                .getName());
            ((TextView) this.findViewById(R.id.txtName2)).setText(targetName);
            
            // *****************Car Animations*********************************//
            TranslateAnimation carAnimLeft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.6f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            
            // The left car starts one full width of itself to the left and stops 0.6 widths out,
            // starting after 200 ms and lasting 2 s. setFillAfter keeps it at the end point, and
            // the right car mirrors this from the other side.
            carAnimLeft.setDuration(2000);
            carAnimLeft.setFillAfter(true);
            carAnimLeft.setStartOffset(200);
            
            TranslateAnimation carAnimRight =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.6f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            
            carAnimRight.setDuration(2000);
            carAnimRight.setFillAfter(true);
            carAnimRight.setStartOffset(200);
            
            findViewById(R.id.imgCar1).startAnimation(carAnimLeft);
            findViewById(R.id.imgCar2).startAnimation(carAnimRight);
            
            // scale animations collected into sets that are never started
            firstAnimation =
                new ScaleAnimation(0.8f, 1.0f, 0.9f, 1.0f, 270, 0);
            firstAnimation.setDuration(2000);
            firstAnimation.setFillAfter(true);
            firstAnimation.setStartOffset(100);
            firstAnimation.setRepeatCount(Animation.INFINITE);
            firstAnimation.setRepeatMode(Animation.REVERSE);
            
            secondAnimation =
                new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.9f, 270, 0);
            secondAnimation.setDuration(2000);
            secondAnimation.setFillAfter(true);
            secondAnimation.setStartOffset(2100);
            
            heightAnimationInverse =
                new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.9f, -100, 0);
            heightAnimationInverse.setDuration(2000);
            heightAnimationInverse.setFillAfter(true);
            heightAnimationInverse.setStartOffset(100);
            heightAnimationInverse.setRepeatCount(Animation.INFINITE);
            heightAnimationInverse.setRepeatMode(Animation.REVERSE);
            
            heightAnimation =
                new ScaleAnimation(0.8f, 1.0f, 0.9f, 1.0f, -100, 0);
            heightAnimation.setDuration(2000);
            heightAnimation.setFillAfter(true);
            heightAnimation.setStartOffset(4100);
            
            AnimationSet owlSet = new AnimationSet(true);
            AnimationSet antSet = new AnimationSet(true);
            
            owlSet.addAnimation(firstAnimation);
            owlSet.addAnimation(secondAnimation);
            owlSet.setFillAfter(true);
            owlSet.setRepeatCount(Animation.INFINITE);
            owlSet.setRepeatMode(Animation.RESTART);
            
            antSet.addAnimation(heightAnimationInverse);
            antSet.addAnimation(heightAnimation);
            antSet.setFillAfter(true);
            
            // *************************Animation for names***********************************//
            TranslateAnimation nameAnimLeft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -10.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            // Each name slides down from ten of its own heights above into place; the second name
            // starts 1 s after the first.
            nameAnimLeft.setDuration(2000);
            nameAnimLeft.setFillAfter(true);
            nameAnimLeft.setStartOffset(200);
            
            TranslateAnimation nameAnimRight =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -10.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            
            nameAnimRight.setDuration(2000);
            nameAnimRight.setFillAfter(true);
            nameAnimRight.setStartOffset(1200);
            
            findViewById(R.id.txtName1).startAnimation(nameAnimLeft);
            findViewById(R.id.txtName2).startAnimation(nameAnimRight);
            
            /*********** Animation for VS **************/
            
            //Animate VS-image
            ((ImageView) findViewById(R.id.imgVS)).setAlpha(255);
            // Restores the opacity that startOfferSession removed, then fades the VS image in over
            // 100 ms after a 2 s offset.
            alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(100);
            alphaAnim.setStartOffset(2000);
            // Grows the image from 0.6 to full size around the pivot (27, 25), given in absolute
            // pixels by this ScaleAnimation constructor.
            scaleAnim =
                new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, 27, 25);
            scaleAnim.setDuration(2000);
            scaleAnim.setStartOffset(2000);
            
            translateAnim =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -2.2f,
                    TranslateAnimation.RELATIVE_TO_SELF, -4.4f);
            // Moves the image upward from 2.2 to 4.4 of its own height while it grows.
            translateAnim.setDuration(2000);
            translateAnim.setStartOffset(2000);
            
            
            AnimationSet fightSet = new AnimationSet(true);
            fightSet.setFillAfter(true);
            fightSet.setStartOffset(1000);
            fightSet.addAnimation(alphaAnim);
            fightSet.addAnimation(translateAnim);
            fightSet.addAnimation(scaleAnim);
            // This listener is what ends the fight-in-progress state once the whole VS set
            // finishes.
            fightSet.setAnimationListener(this);
            findViewById(R.id.imgVS).startAnimation(fightSet);
            
        } catch (Exception e)
        {}
        
    }
    
    @Override
    public void onDestroy()
    {
        // Recycles the root view's resources through UiUtils, then requests garbage collection
        // before the normal teardown.
        UiUtils.recycleView(findViewById(R.id.Root_FightActions));
        System.gc();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // block the back key while a fight animation or hitlist request is running
        if (keyCode == KeyEvent.KEYCODE_BACK && (fightInProgress || hitlistPending))
        {
            // Returning true consumes the press. hitlistPending clears in applyActionResult, and
            // fightInProgress clears in onAnimationEnd or on a rejected fight.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause()
    {
        // Any pause, including one caused by starting another activity from here, arms the check
        // in onResume.
        reportPending = true;
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        // After a pause, a non-empty launcher package name opens ReportErr and finishes this
        // screen; the flag is cleared either way. The first resume after onCreate skips this
        // because the flag starts false.
        if (reportPending)
        {
            String packageName = UiUtils.getLauncherPackage(this);
            if (packageName != null && !packageName.equals(""))
            {
                reportError(packageName);
            }
            reportPending = false;
        }
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
}
