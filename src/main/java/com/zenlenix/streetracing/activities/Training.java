/*
 * Runs the training screen: it loads the training list, lets the player spend energy on a
 * training, records each result in the shared progress object GameState.serverConfig, and pushes
 * that object to the server. onCreate binds the views, starts the tick thread and calls
 * showLoadingDialog, which starts the loading thread; loadTrainings does the request and
 * onTrainingsLoaded binds the list. A row tap runs performTraining and then a worker thread, which
 * reaches applyTraining through finishTrainingAfterDelay. Taps on the stat boxes set pendingAction
 * and call syncWithServer, which either syncs first on a worker thread or goes straight to
 * navigateForAction. State is shared through static GameState and UiUtils fields, and the
 * package-visible final methods are the entry points for the helper objects built with this
 * activity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.SkillDefinition;
import com.melviren.roleplayinggame.model.TrainingRecord;
import com.melviren.roleplayinggame.model.TrainingSummary;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.UI.Views.TrainingAdapter;
import com.zenlenix.streetracing.UI.Views.WelcomeDialog;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.HintTexts;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;

public class Training extends RPGParentActivity implements View.OnClickListener
{
	ListView trainingList;
	/**
	 * Set by applyTraining when a skill's tier rises. While it is set, a row tap saves instead of
	 * training. A successful sync clears it.
	 */
	private boolean shouldAutoSync;

	/**
	 * A single slot that the load, sync and action dialogs replace or reuse. Each completion path
	 * dismisses whatever dialog is currently stored here.
	 */
	private ProgressDialog progressDialog;

	TrainingAdapter trainingAdapter;

	/**
	 * trainingsStatus holds the parsed result of the training list request and stays "" when there
	 * was no response or parsing failed. saveStatus becomes "success" after a sync succeeds.
	 */
	private String trainingsStatus = "", saveStatus = "";
	/**
	 * True once a save succeeds. updateArrowState reads it to finish the tutorial step.
	 */
	private boolean saved;
	/**
	 * stopped is set by onStop and the back key and is read by onRestart. paused is set by onPause
	 * and is read by onResume.
	 */
	private boolean paused = false, stopped = false, exiting = false;

	private TextView cashTimeText, energyTimeText, healthTimeText, staminaTimeText;

	private ProgressBar levelProgress;
	/**
	 * The tick thread, or null when it is not running. startOfferSession and showTimedOfferDialog
	 * are the only methods that change it.
	 */
	private Thread refreshThread = null;
	/**
	 * Level of the tutorial training just done, either 1 or 2, or 0 when none is pending.
	 * performPendingTraining shows that skill's tip and then resets the value.
	 */
	private int pendingTrainingId;
	/**
	 * Prevents a second RefillDialog from opening. Only an OK result for request 1902 clears it.
	 */
	private boolean dialogOpen;
	/**
	 * Set as the last step of applyTraining. onSaveFinished reads it to choose between re-enabling
	 * input and showing the failure dialog.
	 */
	private boolean actionSucceeded = false;
	boolean unusedFlag = false;
	/**
	 * Energy as it was before loadTrainings raised it to at least 10 during the tutorial.
	 * clearSessionData puts it back.
	 */
	private int savedEnergy;
	final Handler mainHandler = new Handler();
	final Handler delayHandler = new Handler();
	/**
	 * Set before the training thread starts. While it is set, row taps are ignored and the back
	 * key is swallowed.
	 */
	boolean actionInProgress = false;
	/**
	 * Destination for navigateForAction: 1 bank, 2 godfather, 3 doctor, 4 recruit, 5 gang info, 6
	 * reload, 7 post thread. Any other value, such as the 100 set after a refill, matches no case.
	 */
	private int pendingAction = 0;
	/**
	 * -1 means no category extra is added to the godfather intent.
	 */
	private int pendingCategoryId = -1;

	/**
	 * True while syncTrainingData runs. It stops a second sync thread from starting and blocks row
	 * taps.
	 */
	private boolean syncing = false;
	final Handler refreshHandler = new Handler();
	/**
	 * Time of the last click that was handled, used for the 600 ms debounce in onClick.
	 */
	private long lastClickTime = 0;
	/**
	 * Makes notifyAdapter rebuild the adapter instead of only notifying it.
	 */
	private boolean listNeedsReload = false;

	/**
	 * Each runnable is created once for each activity instance and keeps a reference to this
	 * activity.
	 */
	final Runnable labelsRunnable = new TrainingRefreshRunnable(this);

	final Runnable updateRunnable = new TrainingUpdateRunnable(this);

	final Runnable stopRunnable = new TrainingStopRunnable(this);

	final Runnable finishRunnable = new TrainingFinishRunnable(this);

	final Runnable resetRunnable = new TrainingResetRunnable(this);

	/**
	 * Reuses the startup load path, because showLoadingDialog also starts a fresh
	 * TrainingSaveThread.
	 */
	private void showRefreshingMessage()
	{
		showLoadingDialog(getString(R.string.msg_refreshing_training));
	}

	/**
	 * Completion step after a training. It dismisses the dialog, shows the new stats, re-enables
	 * input or reports failure, shows any pending tutorial tip, refreshes the list and the
	 * tutorial arrow, and starts an automatic save if a tier rose. Exceptions are swallowed, so a
	 * failure part way leaves the later steps undone.
	 */
	final void onSaveFinished()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception error)
		{
		}

		try
		{
			refreshCashDisplay();
			if (actionSucceeded)
			{
				actionInProgress = false;
				actionSucceeded = false;
			}
			else
			{
				// An empty saveStatus gets the generic failure text. Any other value produces a
				// dialog with an empty message and flag 1.
				showMessageDialog(saveStatus.equals("") ? getString(R.string.msg_training_failed) : "", 1);
			}

			performPendingTraining();

			notifyAdapter();
			updateArrowState();

			// Reset so the next failure check starts from "".
			saveStatus = "";

			if (shouldAutoSync)
			{
				startAutoSync();
			}
		}
		catch (Exception err)
		{
		}
	}

	private void performPendingTraining()
	{
		try
		{
			// Runs only during the tutorial. It finds the skill whose level matches the pending
			// id, so pendingTrainingId 1 shows the tip of the skill with getLevel() == 1.
			// Resetting the id to 0 stops the tip from repeating.
			if (!GameState.selectedProperty.isMoving() && pendingTrainingId > 0
			        && GameState.skillDefinitions != null && GameState.skillDefinitions.size() > 0)
			{
				for (int index = 0; index < GameState.skillDefinitions.size(); index++)
				{
					if (pendingTrainingId == GameState.skillDefinitions.get(index).getLevel())
					{
						showTrainingTip(GameState.skillDefinitions.get(index).getDescription());
						pendingTrainingId = 0;
						break;
					}
				}
			}
		}
		catch (Exception err)
		{
		}
	}

	/**
	 * Used when leaving the screen mid-tutorial. It clears both tutorial flags in prefs and in
	 * UiUtils, drops the unsynced progress by replacing serverConfig, and restores the energy that
	 * loadTrainings may have raised. After the tutorial it does nothing.
	 */
	private void clearSessionData()
	{
		if (!GameState.selectedProperty.isMoving())
		{
			SharedPrefs.setShout(this, "md_userdata", false);
			SharedPrefs.setBank(this, "md_userdata", false);

			UiUtils.firstTrainingDone = false;
			UiUtils.secondTrainingDone = false;

			GameState.serverConfig = new PlayerProgress();
			GameState.selectedProperty.setEnergy(savedEnergy);
		}
	}

	/**
	 * Sync is needed only when serverConfig is running, which applyTraining sets. In that case a
	 * non-cancelable dialog is shown and TrainingSyncThread starts unless a sync is already
	 * running; the dialog is shown even then. Otherwise navigation happens at once.
	 */
	final void syncWithServer()
	{
		if (GameState.serverConfig.isRunning())
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_syncing_stats) + "...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			if (!syncing)
			{
				final TrainingSyncThread thread = new TrainingSyncThread(this);
				thread.start();
			}
		}
		else
		{
			navigateForAction();
		}
	}

	/**
	 * Runs after any sync. It dismisses the dialog and, outside debug mode, routes on
	 * pendingAction, or shows the retry dialog while GameState.isRefreshing is set. In debug mode
	 * nothing further happens here.
	 */
	final void navigateForAction()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception err)
		{
		}

		if (!GameState.isDebugMode)
		{
			if (!GameState.isRefreshing)
			{
				switch (pendingAction)
				{

					case 1:
						// Cases 1 to 5 open another screen and close this one.
						startActivity(new Intent(this, Bank.class));
						finish();
						break;

					case 2:
						// godfather activity
						Intent godfatherIntent = new Intent(this,
						        GodfatherNew.class);
						if (pendingCategoryId != -1)
						{
							godfatherIntent.putExtra("categoryId",
							        pendingCategoryId);
						}
						startActivity(godfatherIntent);
						finish();
						break;

					case 3:
						// open doctor
						startActivity(new Intent(this, Doctor.class));
						finish();
						break;

					case 4:
						// go to recruit
						startActivity(new Intent(this, Recruit.class));
						finish();
						break;

					case 5:
						// show gang info
						Intent gangInfoIntent = new Intent(this,
								GangInfoDialog.class);
						gangInfoIntent.putExtra("gang",
						        GameState.selectedProperty);
						startActivityForResult(gangInfoIntent, 1901);
						finish();
						break;
					case 6:
						// refresh data
						if (!progressDialog.isShowing())
						{
							showRefreshingMessage();
						}
						break;
					case 7:
						try
						{
							// Case 7 comes from startAutoSync, used by the save button and by tier
							// rises.
							final TrainingPostThread postThread = new TrainingPostThread(this);
							postThread.start();
						}
						catch (Exception err)
						{
						}
						break;
				}
			}
			else
			{
				// show an error dialog that sync failed

				showSyncFailDialog();
			}
		}
	}

	/**
	 * Shows a dialog asking user to continue without saving or retry
	 */
	private void showSyncFailDialog()
	{
		// Shown only while GameState.isRefreshing is still set.
		if (GameState.isRefreshing)
		{
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(getString(R.string.msg_sync_fail))
				.setPositiveButton("Retry", new TrainingCancelListener(this))
				.setNegativeButton("Close", new TrainingConfirmListener(this))
				.show();
		}

	}

	/**
	 * Discards tutorial progress before closing, the same as the back button.
	 */
	final void exitActivity()
	{
		clearSessionData();
		finish();
	}

	/**
	 * Sets saveStatus and saved just before testing them, so when nothing throws the first branch
	 * runs. That branch marks the list for a full rebind through listNeedsReload and updates the
	 * tutorial arrow.
	 */
	final void onSaveSuccess()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception err)
		{
		}

		try
		{
			refreshCashDisplay();

			saveStatus = "success";

			saved = true;

			if (saveStatus.equals("success") && saved)
			{
				listNeedsReload = true;
				notifyAdapter();
				updateArrowState();
			}
			else
			{
				showMessageDialog(getString(R.string.msg_trainings_save_fail),
				        0);
			}
		}
		catch (Exception err)
		{
		}
	}

	/**
	 * Tutorial step logic, active only until isMoving is true. Once saved, it marks the tutorial
	 * finished and shows the refresh button. refreshOfferTimer must come after setMoving(true)
	 * because it attaches the stat-box listeners only when isMoving is true. Before saving, both
	 * trainings done shows the save prompt, and only the first done scrolls toward the next
	 * training.
	 */
	private void updateArrowState()
	{
		if (!GameState.selectedProperty.isMoving())
		{
			if (saved)
			{
				GameState.selectedProperty.setMoving(true);
				hideAnimatedArrow((ImageView) findViewById(R.id.ArrowSaveTraining));
				((Button) findViewById(R.id.btnRefresh))
						.setVisibility(View.VISIBLE);
				refreshOfferTimer();
			}
			else
			{
				if (UiUtils.firstTrainingDone && UiUtils.secondTrainingDone)
				{

					showSaveButton();
				}
				else if (UiUtils.firstTrainingDone)
				{
					scrollToTraining();
				}
			}
		}
	}

	private void scrollToTraining()
	{
		try
		{
			// Position 2 brings the next tutorial training into view. A failure is ignored.
			trainingList.smoothScrollToPosition(2);
		}
		catch (Exception error)
		{
		}
	}

	/**
	 * Turns the save button on, shakes its arrow and hides refresh, so saving is the only way
	 * forward.
	 */
	private void showSaveButton()
	{
		findViewById(R.id.btnSave).setOnClickListener(Training.this);
		startShakeAnimation((ImageView) findViewById(R.id.ArrowSaveTraining));
		((Button) findViewById(R.id.btnRefresh)).setVisibility(View.GONE);
	}

	final synchronized void syncTrainingData()
	{
		// Nothing is sent unless applyTraining has marked the progress as running.
		if (GameState.serverConfig.isRunning())
		{
			syncing = true;

			// Stamina goes through setExp and health through setTrainingsDone. applyTraining maps
			// them the same way, so the two must stay in step.
			GameState.serverConfig.setEnergy(
			        GameState.selectedProperty.getEnergy());
			GameState.serverConfig.setExp(
			        GameState.selectedProperty.getStamina());
			GameState.serverConfig.setTrainingsDone(
			        GameState.selectedProperty.getHealth());
			GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
			GameState.serverConfig.setIncome(GameState.selectedProperty.getIncome());

			boolean success = SyncManager.sync("gw_syncRequest.aspx",
			        GameConstants.appPrefsKey);

			// On success the sent progress is replaced with a new PlayerProgress and
			// shouldAutoSync is cleared. On failure serverConfig is kept, so the same record is
			// sent on the next attempt.
			if (success)
			{
				saveStatus = "success";
				Log.d("Status", saveStatus);
				GameState.serverConfig = new PlayerProgress();
				saved = true;
				shouldAutoSync = false;

				UiUtils.logEvent(AnalyticsEvents.trainingsSaveEvent);
			}

			// In debug mode the screen leaves for the start screen and syncing stays true.
			// Otherwise syncing is cleared.
			if (GameState.isDebugMode)
			{
				GameState.serverConfig = new PlayerProgress();
				UserDataStore.savePlayerProgress(this, GameState.serverConfig);

				hideOfferBanner();
			}
			else
			{
				syncing = false;
			}
		}
	}

	// called when a training item is clicked
	private void handleTrainingClick(View view)
	{
		try
		{
			if (!actionInProgress)
			{
				// The row tag decides the action: a String shows a tip, and a SkillDefinition
				// trains unless an automatic save is pending. Taps are ignored while a training
				// runs.
				Object tag = view.getTag();
				if (tag != null)
				{
					if (tag instanceof String)
					{
						showTrainingTip((String) tag);
					}
					else if (tag instanceof SkillDefinition)
					{
						if (shouldAutoSync)
						{
							startAutoSync();
						}
						else
						{
							if (!GameState.selectedProperty.isMoving())
								UiUtils.logEvent(AnalyticsEvents.step11TapTrainEvent);
							performTraining((SkillDefinition) tag);
						}
					}
				}
			}

		}
		catch (Exception err)
		{
		}
	}

	private void startShakeAnimation(ImageView image)
	{
		// Each shake cycle lasts 10 s and repeats until hideAnimatedArrow clears it.
		final Animation shakeAnim = AnimationUtils.loadAnimation(Training.this, R.anim.shake_right_left);
		shakeAnim.setDuration(10000);
		shakeAnim.setRepeatCount(Animation.INFINITE);

		image.setVisibility(View.VISIBLE);
		image.setAlpha(GameConstants.arrowAlpha);
		image.startAnimation(shakeAnim);
	}

	/**
	 * Shows the action dialog, creating it on first use, and then checks energy against cost. For
	 * example, energy 5 and cost 8 dismisses the dialog and opens the fuel refill offer, while
	 * energy 8 and cost 8 trains and leaves 0.
	 */
	private void performTraining(SkillDefinition skill)
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(
			        getString(R.string.msg_performing_actiom) + "...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing())
		{
			progressDialog.setMessage(
			        getString(R.string.msg_performing_actiom) + "...");
			progressDialog.show();
		}

		String warnings = "";
		if (GameState.selectedProperty.getEnergy() < skill.getCost())
		{
			warnings = getString(R.string.msg_insufficient_energy_training);
		}

		if (!warnings.equals(""))
		{
			try
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
			catch (Exception err)
			{
			}

			if (warnings.equals(
			        getString(R.string.msg_insufficient_energy_training)))
			{
				showInfoDialog(StatKeys.fuelKey);
			}
		}
		else
		{
			runTrainingAsync(skill);
		}
	}

	private void showMessageDialog(String message, int flag)
	{
		try
		{
			// Cannot be cancelled. The flag goes to TrainingFlagListener: onSaveFinished passes 1
			// and onSaveSuccess passes 0.
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(getString(R.string.txt_ok), new TrainingFlagListener(this, flag))
				.show();
		}
		catch (Exception err)
		{
		}
	}

	private void hideAnimatedArrow(ImageView image)
	{
		try
		{
			image.clearAnimation();
		}
		catch (Exception error)
		{
		}

		// A separate try, so the arrow is still hidden if clearing the animation failed.
		try
		{
			image.setVisibility(View.GONE);
		}
		catch (Exception erro)
		{
		}
	}

	private void runTrainingAsync(SkillDefinition skill)
	{
		// Set before the thread starts so that taps and the back key are blocked at once. It is
		// cleared by onSaveFinished on success or by onRestart.
		actionInProgress = true;

		Thread thread = new TrainingLoadThread(this, skill);
		thread.start();
	}

	private void showLoadingDialog(String message)
	{
		try
		{
			// Each call replaces the stored dialog with a new, cancelable one and starts a new
			// TrainingSaveThread. Only Error is caught, so exceptions reach the caller.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message + "...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			final Thread loadThread = new TrainingSaveThread(this);
			loadThread.start();
		}
		catch (Error error)
		{
		}
	}

	void finishTrainingAfterDelay(SkillDefinition skill)
	{
		try
		{
			// Blocks the calling thread for 750 ms, so it must not run on the UI thread. An
			// interrupt cuts the wait short but the training is still applied.
			Thread.sleep(750);
		}
		catch (InterruptedException ie)
		{
		}

		applyTraining(skill);
	}

	private void showErrorDialog(String message)
	{
		try
		{
			// OK goes to TrainingFinishListener.
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(message)
				.setPositiveButton(getString(R.string.txt_ok), new TrainingFinishListener(this))
				.show();

		}
		catch (Exception err)
		{
		}

	}

	private void recordTraining(SkillDefinition skill)
	{
		boolean found = false;

		// Records one training in the summary kept on serverConfig, matching the record by
		// trainingId against skill.getLevel().
		TrainingSummary summary = GameState.serverConfig.getTrainingSummary();
		List<TrainingRecord> tempTrainings;

		tempTrainings = summary.getTrainings();
		if (tempTrainings != null)
		{
			for (int index = 0; index < tempTrainings.size(); index++)
			{
				// achieved is the skill's experience plus the gain, which is the value the skill
				// holds after applyTraining adds it. For example, count 2 with energy 10 and cost
				// 5 becomes count 3 with energy 15.
				if (skill.getLevel() == tempTrainings.get(index).getTrainingId())
				{
					tempTrainings.get(index)
					        .setAchieved(skill.getExperience() + skill.getAdjustedValue());
					tempTrainings.get(index).setPerformedCount(
					        tempTrainings.get(index).getPerformedCount() + 1);
					tempTrainings.get(index).setEnergyConsumed(
							tempTrainings.get(index).getEnergyConsumed() + skill.getCost());
					found = true;
					break;
				}
			}

		}
		else
		{
			// A missing list is replaced by a new summary installed on serverConfig, and the new
			// record is added to that summary.
			summary = new TrainingSummary();
			GameState.serverConfig.setTrainingSummary(summary);
			tempTrainings = summary.getTrainings();
		}

		if (!found)
		{
			final TrainingRecord record = new TrainingRecord();
			record.setTrainingId(skill.getLevel());
			record.setAchieved(skill.getExperience() + skill.getAdjustedValue());
			record.setPerformedCount(1);
			record.setEnergyConsumed(skill.getCost());

			tempTrainings.add(record);

		}

		// Totals grow on every call, whether an existing record was updated or a new one was
		// added.
		summary.setTotalTrainings(summary.getTotalTrainings() + 1);
		summary.setTotalEnergy(summary.getTotalEnergy() + skill.getCost());

	}

	private void showTrainingTip(String description)
	{
		// The static isShowing flag stops tips from stacking.
		if (!WelcomeDialog.isShowing)
		{
			final WelcomeDialog welcomeDialogTemp = new WelcomeDialog(this,
			        "Training", description);
			welcomeDialogTemp.show();
		}
	}

	private void applyTraining(SkillDefinition skill)
	{
		// mark it running
		GameState.serverConfig.setRunning(true);

		// what energy do we have left
		GameState.serverConfig.setEnergy(
		        GameState.selectedProperty.getEnergy() - skill.getCost());

		// how much did it consume
		GameState.serverConfig
		        .setEnergyDelta(GameState.serverConfig.getEnergyDelta() - skill.getCost());

		// update other attributes too
		GameState.serverConfig.setIncome(GameState.selectedProperty.getIncome());
		GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
		GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
		GameState.serverConfig.setTrainingsDone(
		        GameState.selectedProperty.getHealth());

		// Must run before the experience update at 707, because it reads the pre-training
		// experience plus the gain.
		recordTraining(skill);

		GameState.selectedProperty
		        .setEnergy(GameState.selectedProperty.getEnergy() - skill.getCost());

		// Tier is read before and after the gain is added. A rise, for example from 2 to 3, queues
		// an automatic save for onSaveFinished or the next tap.
		final int oldTier = skill.getTier();

		skill.setExperience(skill.getExperience() + skill.getAdjustedValue());

		final int newTier = skill.getTier();
		if (oldTier < newTier)
		{

			shouldAutoSync = true;

		}

		// Each tutorial flag flips once, and only for the skills at level 1 and level 2.
		// pendingTrainingId makes onSaveFinished show that skill's tip, and the second step also
		// marks the progress as synced.
		if (!UiUtils.firstTrainingDone && skill.getLevel() == 1)
		{
			SharedPrefs.setShout(this, "md_userdata", true);
			UiUtils.firstTrainingDone = true;
			pendingTrainingId = skill.getLevel();

		}
		else if (!UiUtils.secondTrainingDone && skill.getLevel() == 2)
		{
			SharedPrefs.setBank(this, "md_userdata", true);
			UiUtils.secondTrainingDone = true;
			pendingTrainingId = skill.getLevel();
			GameState.serverConfig.setSynced(true);

		}

		actionSucceeded = true;

	}

	// shows the offer dialog
	private void showInfoDialog(String category)
	{
		if (!dialogOpen)
		{
			// Request code 1902 matches the branch in handleOfferResult that clears this flag.
			dialogOpen = true;

			final RefillDialog refillDialog = new RefillDialog(this, 1902,
			        category);
			refillDialog.show();
		}
	}

	private void refreshOfferTimer()
	{
		// Back is always wired. The stat boxes, save and refresh are wired only after the tutorial
		// is finished.
		findViewById(R.id.btnBack).setOnClickListener(this);
		if (GameState.selectedProperty != null && GameState.selectedProperty.isMoving())
		{
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnSave).setOnClickListener(this);
			findViewById(R.id.btnRefresh).setOnClickListener(this);
		}
	}

	private void openErrorReport(String launcher)
	{
		// Passes the launcher package from onResume to ReportErr and closes this screen.
		final Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", launcher);
		startActivity(intent);
		finish();
	}

	private void hideOfferBanner()
	{
		// go to start game
		startActivity(new Intent(this, StartGame.class));
		finish();

		try
		{
			GameConstants.dashBoard.finish();
			GameConstants.dashBoard = null;
		}
		catch (Exception err)
		{
		}
	}

	private void applyTypefaces()
	{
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
	}

	private void refreshStats()
	{

		// Without a selected property the screen cannot show anything and goes back to the start
		// screen.
		if (GameState.selectedProperty == null)
		{
			hideOfferBanner();
		}
		else
		{
			try
			{
				final String cashValue = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cashValue);

				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
				        .setText(String.valueOf(
				                GameState.selectedProperty.getEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy))
				        .setText("/" + GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
				        .setText(String.valueOf(
				                GameState.selectedProperty.getHealth()));
				((TextView) findViewById(R.id.txtMaxHealth))
				        .setText("/" + GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
				        .setText(String.valueOf(
				                GameState.selectedProperty.getStamina()));
				((TextView) findViewById(R.id.txtMaxStamina))
				        .setText("/" + GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize))
				        .setText(String.valueOf(
				                GameState.selectedProperty.getGangSize()));

				((TextView) findViewById(R.id.txtLevel))
				        .setText(String.valueOf(
				                GameState.selectedProperty.getLevel()));
				levelProgress = (ProgressBar) findViewById(R.id.levelProgress);
				// The bar maximum is the max experience. For example, experience 40 of 100 fills
				// 40% and shows "(40/100)".
				levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgress.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints))
				        .setText("("
				                + GameState.selectedProperty.getExperience() + "/"
				                + GameState.selectedProperty.getMaxExperience() + ")");
			}
			catch (Exception err)
			{

				// something went wrong...stats could not be loaded
				UiUtils.showAlert(this, getString(R.string.msg_load_training_failed));
			}

		}
	}

	final void refreshTimeLabels()
	{
		try
		{
			// Strings in the order cash, energy, health, stamina. Any failure, such as a shorter
			// array, leaves the labels unchanged.
			final String[] times = GameUtils.clampStatsNonNegative();
			this.cashTimeText.setText(times[0]);
			this.energyTimeText.setText(times[1]);
			this.healthTimeText.setText(times[2]);
			this.staminaTimeText.setText(times[3]);
		}
		catch (Exception err)
		{
		}
	}

	/**
	 * Updates the energy, stamina, and health stats as text
	 * 
	 */
	final void refreshEnergyStats()
	{
		try
		{
			// Values in the order energy, health, stamina.
			final int[] values = GameUtils.getStatLabels();

			// energy
			((TextView) findViewById(R.id.txtCurrentEnergy))
			        .setText(String.valueOf(values[0]));

			((TextView) findViewById(R.id.txtCurrentHealth))
			        .setText(String.valueOf(values[1]));

			// stamina
			((TextView) findViewById(R.id.txtCurrentStamina))
			        .setText(String.valueOf(values[2]));
		}
		catch (Exception err)
		{
		}
	}

	final void loadTrainings()
	{
		try
		{
			// Makes a network request on the calling thread. A GameException leaves response as
			// "", so trainingsStatus stays "" and onTrainingsLoaded shows the generic error.
			String response = "";
			trainingsStatus = "";

			try
			{
				// load the trainings from the server
				HashMap<String, String> postMap = new HashMap<String, String>();
				postMap.put("gangId",
				        String.valueOf(GameState.selectedProperty.getGangId()));

				response = RequestClient.postRequest("getTrainings.aspx",
				        postMap);

			}
			catch (GameException ge)
			{
			}

			if (!response.equals(""))
			{
				try
				{
					// if we did not get an error response
					trainingsStatus = ResponseParser.parseResponse(response);

					if (trainingsStatus.equals("success"))
					{
						// During the tutorial, energy is raised to at least 10. For example, 3
						// becomes 10 while savedEnergy keeps 3 for clearSessionData.
						if (!GameState.selectedProperty.isMoving())
						{
							savedEnergy = GameState.selectedProperty.getEnergy();

							if (GameState.selectedProperty.getEnergy() < 10)
							{
								GameState.selectedProperty.setEnergy(10);
							}
						}
					}

				}
				catch (GameException ge)
				{
				}
			}
		}
		catch (Error error)
		{
		}
	}

	final void onTrainingsLoaded()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception err)
		{
		}

		try
		{
			// On success it refreshes the stats, binds the list if definitions exist, and shows
			// the tutorial tips. On failure, "" shows the generic message and any other status is
			// shown as text.
			if (trainingsStatus.equals("success"))
			{
				refreshCashDisplay();

				if (GameState.skillDefinitions != null)
				{
					bindTrainingAdapter();
				}

				showRefreshButtonOrTips();
				stopOfferSession();
			}
			else
			{
				if (trainingsStatus.equals(""))
				{
					showErrorDialog(
					        getString(R.string.msg_load_training_failed));
				}
				else
				{
					showErrorDialog(trainingsStatus);
				}

			}

		}
		catch (Exception err)
		{
		}
	}

	private void showRefreshButtonOrTips()
	{
		// Runs only during the tutorial until both trainings are done.
		if (!GameState.selectedProperty.isMoving()
		        && (!UiUtils.firstTrainingDone || !UiUtils.secondTrainingDone))
		{
			String out = "";

			if (GameState.skillDefinitions != null && GameState.skillDefinitions.size() > 0)
			{
				for (int index = 0; index < GameState.skillDefinitions.size(); index++)
				{
					// Skips empty and coming-soon descriptions. Each kept skill adds
					// "name\ndescription\n\n". If none qualify, an empty tip is shown.
					if (!GameState.skillDefinitions.get(index).getDescription()
					        .equals("")
					        && !GameState.skillDefinitions.get(index)
					                .getDescription()
					                .equals(GameConstants.comingSoonText))
					{
						out += GameState.skillDefinitions.get(index).getName();
						out += "\n";
						out += GameState.skillDefinitions.get(index).getDescription();
						out += "\n";
						out += "\n";
					}
				}
			}

			showTrainingTip(out);

			((Button) findViewById(R.id.btnRefresh))
					.setVisibility(View.INVISIBLE);
		}
	}

	private void bindTrainingAdapter()
	{
		try
		{
			// Builds a new adapter over the shared definitions list on every call.
			trainingAdapter = new TrainingAdapter(this,
			        R.layout.training_row_layout, GameState.skillDefinitions);
			trainingList.setAdapter(trainingAdapter);

		}
		catch (Exception error)
		{
		}
	}

	private void notifyAdapter()
	{
		try
		{
			// If no adapter is bound yet, the exception is swallowed and listNeedsReload stays
			// set.
			trainingAdapter.notifyDataSetChanged();

			if (listNeedsReload)
			{
				listNeedsReload = false;
				bindTrainingAdapter();
			}
		}
		catch (Exception err)
		{
		}
	}

	private void refreshCashDisplay()
	{
		try
		{
			// A lighter refresh than refreshStats, covering only cash and the three current stats.
			String cashValue = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
			((TextView) findViewById(R.id.txtCash)).setText(cashValue);
			((TextView) findViewById(R.id.txtCurrentEnergy))
			        .setText(String.valueOf(GameState.selectedProperty.getEnergy()));
			((TextView) findViewById(R.id.txtCurrentHealth))
			        .setText(String.valueOf(GameState.selectedProperty.getHealth()));
			((TextView) findViewById(R.id.txtCurrentStamina))
			        .setText(String.valueOf(GameState.selectedProperty.getStamina()));
		}
		catch (Exception err)
		{
		}
	}

	private void startAutoSync()
	{
		// Action 7 starts TrainingPostThread once any pending sync is done.
		pendingAction = 7;
		syncWithServer();
	}

	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data)
	{
		// 1810 only clears the item dialog flag.
		if (requestCode == 1810 && data != null)
		{
			try
			{
				ItemDialog.dialogShowing = false;
			}
			catch (Exception err)
			{
			}
		}
		// refill
		else if (requestCode == 1902 && resultCode == RESULT_OK)
		{
			try
			{

				dialogOpen = false;
				final Bundle dialogBundle = data.getExtras();

				final String category = dialogBundle
						.getString("status");
				String what = dialogBundle.getString("action");

				// Godfather buttons open the godfather screen with category 1 after a sync. The
				// social and other refill buttons do nothing here.
				if (what.equalsIgnoreCase("btnRefillGodfather")
				        || what.equalsIgnoreCase("btnGOTOGF"))
				{
					pendingCategoryId = 1;
					pendingAction = 2;// open godfather when done with sync
					syncWithServer();
				}
				else if (what.equalsIgnoreCase("btnGOTOSOCIAL")
				        || what.equalsIgnoreCase("btnRefillOnlineWar")
				        || what.equalsIgnoreCase("btnRefillBusiness")
				        || what.equalsIgnoreCase("btnRefillRP")
				        || what.equalsIgnoreCase("btnRefillProperties"))
				{

				}
				else
				{
					if (category.equalsIgnoreCase(StatKeys.fuelKey)
					        && what.equalsIgnoreCase("btnRefillPack"))
					{
						// An energy pack refills stat "15" and syncs with action 100, which
						// matches no navigation case, so the screen stays open.
						GameUtils.refillStatOne(GameState.selectedStats.get("15"));   // energy pack
						pendingAction = 100;
						syncWithServer();
					}
				}

			}
			catch (Exception err)
			{
			}

		}

		super.handleOfferResult(requestCode, resultCode, data);
	}

	public void startOfferSession()
	{
		// Starts a tick thread only if none is running.
		if (refreshThread == null)
		{
			refreshThread = new Thread(new TrainingTickRunnable(this));
			refreshThread.start();
		}
	}

	public void showTimedOfferDialog()
	{
		// Interrupts the tick thread and clears the field so that startOfferSession can start a
		// new one. onPause calls it.
		if (refreshThread != null)
		{
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any request code other than 2015 is ignored here.
		if (requestCode == 2015)
		{
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		// 600 ms debounce: with a click handled at 1000, a click at 1400 is dropped and one at
		// 1600 is handled.
		if (System.currentTimeMillis() >= (lastClickTime + 600))
		{
			lastClickTime = System.currentTimeMillis();

			super.onClick(view);
			if (view.getId() == R.id.btnBack)
			{
				clearSessionData();
				finish();
			}
			else if (view.getId() == R.id.txtCash)
			{
				pendingAction = 1;
				syncWithServer();
			}
			else if (view.getId() == R.id.EnergyBox)
			{
				// Energy and stamina both lead to the godfather screen.
				pendingAction = 2;
				syncWithServer();
			}
			else if (view.getId() == R.id.StaminaBox)
			{
				pendingAction = 2;
				syncWithServer();
			}
			else if (view.getId() == R.id.HealthBox)
			{
				pendingAction = 3;
				syncWithServer();
			}
			else if (view.getId() == R.id.GangBox)
			{
				pendingAction = 4;
				syncWithServer();
			}
			else if (view.getId() == R.id.ExperienceBox)
			{
				pendingAction = 5;
				syncWithServer();
			}
			else if (view.getId() == R.id.btnSave)
			{
				UiUtils.logEvent(AnalyticsEvents.trainingsSaveEvent);
				startAutoSync();
			}
			else if (view.getId() == R.id.btnRefresh)
			{
				UiUtils.logEvent(HintTexts.HINT_TRAININGS_REFRESH);
				pendingAction = 6;
				syncWithServer();
			}
			else
			{
				// Any other view is treated as a training row, and it is ignored while a sync
				// runs.
				if (!syncing)
				{
					handleTrainingClick(view);
				}
			}

		}
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		Log.i("dalvikvm", "Training.java");
		Log.i("Training.java",
		        "CoreConstants.GANG_INFO.isMercTrainingComplete()="
		                + (GameState.selectedProperty != null ? GameState.selectedProperty.isMoving() : "null"));
		System.gc();

		try
		{
			// The layout comes from LayoutProviderFactory and is set before super.onCreate.
			setContentView(LayoutProviderFactory.getInstance().getTrainingLayout());

			super.onCreate(bundle);

			if (GameState.selectedProperty != null && !GameState.selectedProperty.isMoving())
			{
				UiUtils.logEvent(AnalyticsEvents.step11TrainingEvent);
			}

			findViewById(R.id.BG_Screen_Training)
					.setLayoutParams(UiUtils.cachedLayoutParams);

			trainingList = (ListView) findViewById(R.id.listView);

			setOfferTimer(8);

			applyTypefaces();

			refreshOfferTimer();

			// Time labels are cached for refreshTimeLabels.
			cashTimeText = (TextView) findViewById(R.id.txtCashTime);
			energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);

			// A static reference to this screen, cleared in onDestroy.
			GameConstants.training = this;

			if (GameState.selectedProperty == null)
			{
				hideOfferBanner();
			}
			else
			{
				// Starts ticking, fills the stats, and then starts loading the trainings behind a
				// dialog.
				startOfferSession();
				refreshStats();
				showLoadingDialog(getString(R.string.msg_load_training));
			}
		}
		catch (Exception err)
		{
			Log.e(getString(R.string.tag_exception_oncreate),
			        "ERROR IN Training " + err.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_training_failed));
		}

	}

	@Override
	public void onDestroy()
	{
		// Clears the static reference first, then recycles the view tree.
		GameConstants.training = null;
		System.gc();
		UiUtils.recycleView(findViewById(R.id.Root_Training));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is swallowed while a training runs. Otherwise tutorial progress is discarded
			// and the screen closes, and the event still reaches super.
			if (actionInProgress)
			{
				return true;
			}
			else{
				clearSessionData();
				stopped=true;
				exiting=true;
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		// Stops the tick thread and marks the pause for onResume.
		showTimedOfferDialog();
		paused = true;
		super.onPause();
	}

	@Override
	public void onRestart()
	{
		// Returning after a stop refreshes the stats and re-enables input, even if a training was
		// interrupted.
		if (stopped)
		{

			refreshStats();// cash,stats
			actionInProgress = false;
			stopped = false;

		}

		super.onRestart();
	}

	@Override
	public void onResume()
	{
		// Runs only after a pause. A non-empty launcher package from UiUtils sends the player to
		// ReportErr; otherwise ticking and the stats are restored.
		if (paused)
		{
			String launcher = UiUtils.getLauncherPackage(this);
			if (launcher != null && !launcher.equals(""))
			{
				openErrorReport(launcher);
			}
			else
			{
				startOfferSession();
				refreshStats();
			}

			paused = false;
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
		// Read by onRestart to refresh the stats.
		stopped = true;
		super.onStop();

	}
}
