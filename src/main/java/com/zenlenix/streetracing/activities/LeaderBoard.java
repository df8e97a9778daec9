/*
 * Shows a leaderboard screen with three periods (all-time, weekly, monthly) and a row of category
 * tabs, under a header of the player's cash, vitals, level and experience taken from
 * GameState.selectedProperty. Choosing a period or tab goes through loadCategory, which sets
 * currentPeriod and currentCategory and then either renders entries already cached in GameUtils or
 * shows a loading dialog and starts LeaderBoardLoadThread. fetchLeaderboard posts the request and
 * caches the parsed reply under the same period and category names that renderRows reads back to
 * build the rows. Each period remembers its last category, so switching back restores it. Weekly
 * and monthly boards show a time-left text driven by two DepleteTimerManager helpers, and a
 * LeaderBoardTickTask thread is started in onCreate and onResume and interrupted in onPause.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Address;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.Enums.Leaders;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Enums.Period;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.RewardsInfoDialog;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.DepleteTimerManager;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The activity is the click listener for every clickable view it wires up, and onClick dispatches
 * on the view id.
 */
public class LeaderBoard extends RPGParentActivity implements View.OnClickListener{

	private TextView cashTimeView,energyTimeView,healthTimeView,staminaTimeView;
	private ProgressBar levelProgressBar;
	private Leaders currentCategory;//last selected category
	private Leaders weeklyCategory;//last selected category on the weekly tab
	private Leaders monthlyCategory;//last selected category on the monthly tab
	private Leaders allTimeCategory;//last selected category on the alltime tab
	/**
	 * Period of the board on screen. loadCategory sets it before any load starts, and renderRows,
	 * the tab clicks and the reward button read it; it is null until onCreate calls selectAllTime.
	 */
	private Period currentPeriod;
	/**
	 * Countdown helper for the weekly time-left text. updateTimerView hands it the view only when
	 * an hour or less remains, and it is cancelled before each re-arm and on destroy.
	 */
	private DepleteTimerManager weeklyTimer;
	private DepleteTimerManager monthlyTimer;
	private ProgressDialog loadingDialog;
	private LinearLayout playersList;
	/**
	 * Sent as the GangLimitSize request parameter on every fetch.
	 */
	private int gangLimitSize=10;
	/**
	 * Threshold in seconds between a static time-left text and a live countdown in
	 * updateTimerView.
	 */
	private int hourInSeconds=3600;
	/**
	 * Set by onPause and cleared by onResume, which restarts the tick thread and reloads stats
	 * only when it is set.
	 */
	boolean wasPaused=false;
	/**
	 * Set by onStop and by the back key; onRestart reloads the header stats only when it is set.
	 */
	boolean wasStopped=false;
	boolean exitRequested=false;
	/**
	 * Outcome of the last fetchLeaderboard call; it stays false unless a reply is both parsed and
	 * cached.
	 */
	boolean fetchSucceeded;
	/**
	 * Null whenever no tick thread is running, so startOfferSession creates a new thread only
	 * after showTimedOfferDialog has interrupted and cleared the old one.
	 */
	private Thread refreshThread=null;
	private Timer refreshTimer;

	final Handler uiHandler=new Handler();
	final Handler refreshHandler =new Handler();  
	final Runnable countdownTask =new LeaderBoardRefreshTask(this);
	final Runnable refreshTask=new LeaderBoardUpdateTask(this);  

	/**
	 * Forgets the remembered category of every period, so the next period switch falls back to
	 * that period's default category; onOfferDismissed calls it before reloading.
	 */
	private void clearSelections()
	{
		GameState.weaponsByCategory=null;
		currentCategory=null;
		weeklyCategory=null;
		monthlyCategory=null;
		allTimeCategory=null;
	}

	/**
	 * Refreshes only cash and the three current vitals. The max values, level and experience come
	 * from loadPlayerStats. renderRows calls this as its last step.
	 */
	private void updateStatsViews()
	{
		String tempText=GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		((TextView)findViewById(R.id.txtCash)).setText(tempText);

		tempText=String.valueOf(GameState.selectedProperty.getEnergy());
		((TextView)findViewById(R.id.txtCurrentEnergy)).setText(tempText);

		tempText=String.valueOf(GameState.selectedProperty.getHealth());
		((TextView)findViewById(R.id.txtCurrentHealth)).setText(tempText);

		tempText=String.valueOf(GameState.selectedProperty.getStamina());
		((TextView)findViewById(R.id.txtCurrentStamina)).setText(tempText);
	}

	/**
	 * Builds and returns the text to display in leaderboard according to 
	 * the currently selected category 
	 * @param hero the leaderboard entry
	 * @return the leaderboard information text to render
	 */
	private String formatPlayerStat(Hero hero,Leaders activeCategory)
	{
		// Returned unchanged when no branch below matches, including when the category is null.
		String stats="???";
		// The first six checks read the currentCategory field and the gang group checks read the
		// parameter; renderRows passes currentCategory, so both name the same category there.
		if(currentCategory== Leaders.GameLevel)
		{
			stats=String.valueOf(hero.getLevel());
		}
		else if(currentCategory== Leaders.FightsWon)
		{
			stats=String.valueOf(hero.getWins());
		}
		else if(currentCategory== Leaders.JobsDone)
		{
			stats=String.valueOf(hero.getJobCount());
		}
		else if(currentCategory== Leaders.BountyKills)
		{
			stats=String.valueOf(hero.getBountyKills());
		}
		else if(currentCategory== Leaders.BankBalance)
		{
			// Bank balance is shown as currency built from getWeight, while the gang war cash
			// value below is shown as a plain number.
			stats=GameUtils.formatCurrency(hero.getWeight());
		}
		else if(currentCategory== Leaders.GangSize)
		{
			stats=String.valueOf(hero.getGangSize());
		}
		else if(activeCategory== Leaders.GangGroup_reputation){
			stats=String.valueOf(hero.getReputation());	
		}
		else if(activeCategory== Leaders.GangGroup_size){
			stats=String.valueOf(hero.getGangSize());
		}
		else if(activeCategory== Leaders.GangGroupWars_wins){
			stats=String.valueOf(hero.getWins());
		}
		else if(activeCategory== Leaders.GangGroupWars_wins_cash){
			stats=String.valueOf(hero.getCash());
		}

		return stats;
	}

	/**
	 * Shows how long a weekly or monthly board has left, given a count of seconds.
	 */
	private void updateTimerView(int numberOfSeconds, TextView timerTextView,Period periodType)
	{
		timerTextView.setVisibility(View.VISIBLE);

		// For example, 7200 seconds shows the result of formatLongDuration(7200) followed by "
		// left", 1800 seconds hands the view to a live countdown, and 0 or less hides the view.
		if(numberOfSeconds>hourInSeconds)
		{
			timerTextView.setText(new StringBuilder(String.valueOf(GameUtils.formatLongDuration(numberOfSeconds))).append(" left").toString());
		}
		//an hour or less left: hand the view over to a live countdown
		else
			if(numberOfSeconds>0)
			{
				//weekly scheme
				if(periodType== Period.WEEKLY)
				{
					// From here the helper owns the text of this view until it is cancelled in
					// updateTimers, onOfferDismissed or onDestroy.
					weeklyTimer.setWeeklyLeaderboardDepleteTime(timerTextView);
				}
				//monthly scheme
				else if(periodType== Period.MONTHLY)
				{
					monthlyTimer.setMonthlyLeaderboardDepleteTime(timerTextView);
				}
			}else
			{
				// INVISIBLE rather than GONE, so the layout keeps the timer's space.
				timerTextView.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 * The view may be null. The ALLTIME branch of selectPeriod highlights allTimeBtn by id and
	 * never touches the passed view, which is why onCreate and onOfferDismissed can pass null.
	 */
	private void selectAllTime(View view)
	{
		selectPeriod(Period.ALLTIME,view);

		setTabBackgrounds(true);

		//switch to last chosen category
		if(allTimeCategory!=null)
		{
			loadCategory(Period.ALLTIME, allTimeCategory);
		}
		else
		{
			// GameLevel is the first-visit default here because updateTabVisibility shows the
			// level tab only on the all-time board.
			loadCategory(Period.ALLTIME, Leaders.GameLevel);
		}
	}

	/**
	 * Starts the button animation on the specified view
	 * @param view the view to animate
	 * @param animate true to start the animation, false to leave the view as it is
	 */
	private void startViewAnimation(View view,boolean animate)
	{
		// The animation is loaded anew on each call; with false the view is left alone.
		if(animate)
		{
			view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.scapupdown));
		}
	}

	/**
	 * Weekly and monthly boards hide the level and bank balance tabs and show the two gang war
	 * tabs; the all-time board does the reverse. The gang size, fights, jobs and kills tabs show
	 * in both cases, and a null period changes nothing.
	 */
	private void updateTabVisibility(Period selectedPeriod)
	{
		if(selectedPeriod== Period.WEEKLY || selectedPeriod== Period.MONTHLY)
		{
			findViewById(R.id.tabLevel).setVisibility(View.GONE);
			findViewById(R.id.tabGangSize).setVisibility(View.VISIBLE);

			findViewById(R.id.tabFights).setVisibility(View.VISIBLE);
			findViewById(R.id.tabJobs).setVisibility(View.VISIBLE);
			findViewById(R.id.tabKills).setVisibility(View.VISIBLE);

			findViewById(R.id.tabBalance).setVisibility(View.GONE);

			findViewById(R.id.tabGangWarWinsCount).setVisibility(View.VISIBLE);
			findViewById(R.id.tabGangWarWinsGainedCash).setVisibility(View.VISIBLE);
		}else
			if(selectedPeriod== Period.ALLTIME)
			{
				findViewById(R.id.tabLevel).setVisibility(View.VISIBLE);
				findViewById(R.id.tabGangSize).setVisibility(View.VISIBLE);

				findViewById(R.id.tabFights).setVisibility(View.VISIBLE);
				findViewById(R.id.tabJobs).setVisibility(View.VISIBLE);
				findViewById(R.id.tabKills).setVisibility(View.VISIBLE);

				findViewById(R.id.tabBalance).setVisibility(View.VISIBLE);

				findViewById(R.id.tabGangWarWinsCount).setVisibility(View.GONE);
				findViewById(R.id.tabGangWarWinsGainedCash).setVisibility(View.GONE);
			}
	}

	//selects the current period
	private void selectPeriod(Period periodType,View view)
	{
		try
		{
			// The weekly and monthly cases highlight the clicked view and make the reward info
			// button pulse. The all-time case highlights its button by id and hides the reward
			// button.
			switch(periodType)
			{
			case WEEKLY:
				resetPeriodButtons();
				// These two cases use the passed view, so they need a non-null view, unlike
				// ALLTIME.
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgbg_selected));
				updateTabVisibility(periodType);
				startViewAnimation(findViewById(R.id.rewardInfoBtn),true);
				break;
			case MONTHLY:
				resetPeriodButtons();
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgbg_selected));
				updateTabVisibility(periodType);
				startViewAnimation(findViewById(R.id.rewardInfoBtn),true);
				break;
			case ALLTIME:
				resetPeriodButtons();
				findViewById(R.id.allTimeBtn).setBackgroundDrawable(getResources().getDrawable(R.drawable.lgbg_selected));
				// resetPeriodButtons has just made the reward button visible, so this hides it
				// again; reward info is offered only on the weekly and monthly boards.
				findViewById(R.id.rewardInfoBtn).setVisibility(View.GONE);
				updateTabVisibility(periodType);
				break;
			default:
				break;
			}
		}catch(Resources.NotFoundException ex)
		{
			;
		}
	}

	/**
	 * Makes categ on theTypeOfPeriod the board on screen and records it as that period's last
	 * choice. Cached entries render at once; otherwise a server load starts and renderRows runs
	 * later.
	 */
	private void loadCategory(Period theTypeOfPeriod, Leaders categ)
	{
		// The cache is keyed by the period and category names; null means nothing is cached for
		// this pair, while an empty list counts as cached.
		List<Hero> loadedEntries=GameUtils.getEntries(theTypeOfPeriod.toString(), categ.toString());

		((ScrollView)findViewById(R.id.scrollLBoard)).scrollTo(0,0);

		boolean isLoadingFromServer=(loadedEntries==null)?true:false;//indicates whether to load from server or from cache

		// Both fields are set before the load starts because fetchLeaderboard builds its
		// LeaderType parameter from currentCategory and renderRows forms its cache key from both
		// fields.
		currentCategory=categ;
		currentPeriod=theTypeOfPeriod;

		// Only marks the new tab as pressed; callers that switch tabs reset all tabs first through
		// setTabBackgrounds.
		highlightCategoryTab();

		if(theTypeOfPeriod== Period.WEEKLY)
		{
			weeklyCategory=categ;//notedown the selected weekly category
		}else
			if(theTypeOfPeriod== Period.MONTHLY)
			{
				monthlyCategory=categ;//notedown the selected monthly category
			}else
				if(theTypeOfPeriod== Period.ALLTIME)
				{
					allTimeCategory=categ;
				}

		if(isLoadingFromServer)
		{
			// A new dialog is made for each server load, and renderRows dismisses the one the
			// field holds last.
			loadingDialog=new ProgressDialog(this);
			loadingDialog.setMessage(new StringBuilder(String.valueOf(getString(R.string.txt_load))).append("...").toString());
			loadingDialog.setIndeterminate(true);
			loadingDialog.show();
			new LeaderBoardLoadThread(this,theTypeOfPeriod,categ).start();

		}else
		{
			//results already in cache
			renderRows();
		}
	}

	/**
	 * Opens the rewards dialog for a weekly or monthly board only. Null rewards or any other
	 * period does nothing.
	 */
	private void showRewardDialog(List<Address> rewardsList)
	{
		if((rewardsList==null) || (currentPeriod==null) || (!(currentPeriod== Period.WEEKLY || currentPeriod== Period.MONTHLY)))
			return;
		// The static isOpen flag keeps a second click from stacking another rewards dialog while
		// one is showing.
		if(!RewardsDialog.isOpen)
		{
			RewardsDialog.isOpen=true;
			new RewardsDialog(this,560,rewardsList,currentPeriod).show();
		}
	}

	/**
	 * Restores all category tabs to their unpressed look
	 * @param okayToRestoreAll if true the tabs are restored, if false nothing changes
	 */
	private void setTabBackgrounds(boolean okayToRestoreAll)
	{
		// With false nothing changes; every caller in this class passes true.
		if(okayToRestoreAll)
		{
			findViewById(R.id.tabLevel).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabFights).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabJobs).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabKills).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabBalance).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabGangSize).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabGangWarWinsCount).setBackgroundResource(R.drawable.lb_up);
			findViewById(R.id.tabGangWarWinsGainedCash).setBackgroundResource(R.drawable.lb_up);
		}
	}


	/**
	 * Maps a period to the index sent as leaderBoardCategory: ALLTIME is 0, WEEKLY is 1 and
	 * MONTHLY is 2. Null or any other value also gives 0.
	 */
	private int getPeriodIndex(Period periodType)
	{
		int index=0;

		if(periodType== Period.WEEKLY)
		{
			index=1;
		}else
			if(periodType== Period.MONTHLY)
			{
				index=2;
			}else
				if(periodType== Period.ALLTIME)
				{
					index=0;
				}

		return index;
	}

	/**
	 * Fetches one board and stores it in the GameUtils cache under the period and activeCategory
	 * names; it touches no views. fetchSucceeded records whether the reply was parsed and cached.
	 */
	final void fetchLeaderboard(Period periodType,Leaders activeCategory)
	{
		// Reset first, so a request that throws or returns nothing leaves it false.
		fetchSucceeded=false;
		String result="";//Result From Server
		try
		{
			HashMap<String,String> spParams=new HashMap<String, String>();
			spParams.put("GangLimitSize",String.valueOf(gangLimitSize));
			// The gang id is sent twice, under GangID and gangId.
			spParams.put("GangID",String.valueOf(GameState.selectedProperty.getGangId()));
			spParams.put("gangId",String.valueOf(GameState.selectedProperty.getGangId()));

			// For example, a weekly FightsWon board sends leaderBoardCategory "1" and LeaderType
			// "Fighters".
			spParams.put("leaderBoardCategory", String.valueOf(getPeriodIndex(periodType)));
			// The LeaderType comes from the currentCategory field, while parsing and caching below
			// use the activeCategory parameter. With no match, including null, no LeaderType is
			// sent.
			if(currentCategory==Leaders.GameLevel){
				spParams.put("LeaderType", "Levels");
			}else if(currentCategory==Leaders.FightsWon){
				spParams.put("LeaderType", "Fighters");
			}else if(currentCategory==Leaders.JobsDone){
				spParams.put("LeaderType", "Jobs");
			}else if(currentCategory==Leaders.BountyKills){
				spParams.put("LeaderType", "Bounty");
			}else if(currentCategory==Leaders.BankBalance){
				spParams.put("LeaderType", "Bankers");
			}else if(currentCategory==Leaders.GangSize){
				spParams.put("LeaderType", "GangSize");
			}

			else if(currentCategory==Leaders.GangGroupWars_wins){
				spParams.put("LeaderType",currentCategory.toString() );
			}else if(currentCategory==Leaders.GangGroup_reputation){
				spParams.put("LeaderType",currentCategory.toString() );
			}else if(currentCategory==Leaders.GangGroup_size){
				spParams.put("LeaderType",currentCategory.toString() );
			}else if(currentCategory==Leaders.GangGroupWars_wins_cash){
				spParams.put("LeaderType",currentCategory.toString() );
			}

			// This call blocks until the reply arrives. On a GameException the result stays the
			// empty string, which the check below counts as a failure.
			result=RequestClient.postRequest("LeadersBoard.aspx",spParams);		   		   
		}catch(GameException gameEx)
		{
			;//do nothing
		}

		// An empty reply or one carrying an Exception tag is not parsed, so nothing is cached and
		// renderRows later finds no entry for this board.
		if(result.equals("")||result.contains("<Exception>"))
		{
			fetchSucceeded=false;
		}else
		{
			try
			{
				// This is set only after the reply is parsed and cached, so a reply that fails to
				// parse counts as a failed fetch and renderRows shows the failure alert.
				List<Hero> heroLists=ResponseParser.parseLeaderboard(result,periodType,activeCategory);
				GameUtils.putEntries(heroLists,periodType.toString(),activeCategory.toString());
				fetchSucceeded=true;
			}catch(GameException gameEx)
			{
				;//do nothing
			}
		}
	}

	/**
	 * Opens ReportErr with the given package name in the packageName extra and closes this screen.
	 */
	private void reportError(String pkg){
		Intent errorIntent=new Intent(LeaderBoard.this,ReportErr.class);
		errorIntent.putExtra("packageName", pkg);
		startActivity(errorIntent);
		this.finish();
	}

	/**
	 * Closes this screen and the dashboard activity kept in GameConstants.dashBoard, leaving
	 * StartGame on top.
	 */
	private void goToStartGame()
	{
		startActivity(new Intent(LeaderBoard.this,StartGame.class));
		this.finish();
		GameConstants.dashBoard.finish();
	}

	/**
	 * Title and body typefaces come from the shared Typefaces holders and must already be set when
	 * onCreate calls this.
	 */
	private void applyFonts()
	{
		//HEADER (STATUS) SECTION
		((TextView)this.findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);

		((TextView)this.findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);

		((TextView)this.findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView)this.findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);

		//LEVEL SECTION
		((TextView)this.findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView)this.findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);		

		//ENERGY SECTION
		((TextView)this.findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView)this.findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView)this.findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);

		//MAIN BODY SECTION
		((TextView)this.findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);				
		((TextView)this.findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);	
		((TextView)this.findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);	
		((TextView)this.findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);	

		//FOOTER MENU
		((TextView)this.findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)this.findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)this.findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);

		//LEADERBOARD
		((TextView)this.findViewById(R.id.labelLBoard)).setTypeface(Typefaces.bodyTypeface);

		((TextView)this.findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);

		((ProgressBar)this.findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
	}


	/**
	 * Fills the whole header from selectedProperty. With no selected property it leaves for the
	 * start screen instead, and any exception while filling shows a load-failure alert.
	 */
	private void loadPlayerStats()
	{
		try
		{
			if(GameState.selectedProperty==null)
				goToStartGame();
			else
			{
				//CASH OR CURRENCY MENU
				String tempText=GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView)this.findViewById(R.id.txtCash)).setText(tempText);

				((TextView)this.findViewById(R.id.txtLevel)).setText("0");
				//ENERGY, HEALTH AND STAMINA
				tempText=String.valueOf(GameState.selectedProperty.getEnergy());				
				((TextView)this.findViewById(R.id.txtCurrentEnergy)).setText(tempText);

				// Max values get a leading slash so they read as current over max beside the
				// current value; for example, energy 12 of 20 shows as "12" and "/20".
				tempText="/"+String.valueOf(GameState.selectedProperty.getMaxEnergy());
				((TextView)this.findViewById(R.id.txtMaxEnergy)).setText(tempText);

				tempText=String.valueOf(GameState.selectedProperty.getHealth());
				((TextView)this.findViewById(R.id.txtCurrentHealth)).setText(tempText);

				tempText="/"+String.valueOf(GameState.selectedProperty.getMaxHealth());
				((TextView)this.findViewById(R.id.txtMaxHealth)).setText(tempText);

				tempText=String.valueOf(GameState.selectedProperty.getStamina());
				((TextView)this.findViewById(R.id.txtCurrentStamina)).setText(tempText);

				tempText="/"+String.valueOf(GameState.selectedProperty.getMaxStamina());
				((TextView)this.findViewById(R.id.txtMaxStamina)).setText(tempText);

				tempText=String.valueOf(GameState.selectedProperty.getGangSize());
				((TextView)this.findViewById(R.id.txtGangSize)).setText(tempText);

				tempText=String.valueOf(GameState.selectedProperty.getLevel());
				((TextView)this.findViewById(R.id.txtLevel)).setText(tempText);

				//LEVEL PROGRESSBAR
				levelProgressBar=(ProgressBar)findViewById(R.id.levelProgress);
				// The max is set before the progress so the progress value is measured against the
				// player's current experience cap.
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());

				// For example, 40 of 100 experience shows as "(40/100)".
				tempText="("+String.valueOf(GameState.selectedProperty.getExperience())+"/"+String.valueOf(GameState.selectedProperty.getMaxExperience())+")";
				((TextView)this.findViewById(R.id.txtExpPoints)).setText(tempText);			
			}
		}
		catch(Exception ex){
			UiUtils.showAlert(this,getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Puts the four regen time texts on screen from one array: index 0 is cash, then energy,
	 * health and stamina. Any exception, such as views not yet assigned, is ignored.
	 */
	final void updateTimeTexts()
	{	
		try
		{
			String[] timeTexts=GameUtils.clampStatsNonNegative();
			//CASH OR CURRENCY MENU
			this.cashTimeView.setText(timeTexts[0]);
			energyTimeView.setText(timeTexts[1]);
			healthTimeView.setText(timeTexts[2]);
			staminaTimeView.setText(timeTexts[3]);
		}catch(Exception ex)
		{
			;//do nothing
		}	
	}

	/**
	 * Indexes 0, 1 and 2 are energy, health and stamina. There is no try block here, so an
	 * exception reaches the caller.
	 */
	final void updateVitalsViews()
	{
		int[] statValues=GameUtils.getStatLabels();
		((TextView)this.findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(statValues[0]));//0-energy
		((TextView)this.findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(statValues[1]));//1-health
		((TextView)this.findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(statValues[2]));//2-stamina
	}

	/**
	 * Wires the category tabs, the period buttons, the reward and back buttons and the header
	 * boxes to onClick.
	 */
	private void setClickListeners()
	{
		//LEADERBOARD CATEGORY TABS
		this.findViewById(R.id.tabLevel).setOnClickListener(this);
		this.findViewById(R.id.tabFights).setOnClickListener(this);
		this.findViewById(R.id.tabJobs).setOnClickListener(this);
		this.findViewById(R.id.tabKills).setOnClickListener(this);
		this.findViewById(R.id.tabBalance).setOnClickListener(this);
		this.findViewById(R.id.tabGangSize).setOnClickListener(this);

		this.findViewById(R.id.tabGangWarWinsCount).setOnClickListener(this);//gang war wins
		this.findViewById(R.id.tabGangWarWinsGainedCash).setOnClickListener(this);//gang war wins gained cash

		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.ll_weeklyBtn).setOnClickListener(this);
		this.findViewById(R.id.ll_monthlyBtn).setOnClickListener(this);
		this.findViewById(R.id.allTimeBtn).setOnClickListener(this);
		this.findViewById(R.id.rewardInfoBtn).setOnClickListener(this);

		//other panel menus
		this.findViewById(R.id.txtCash).setOnClickListener(this);
		this.findViewById(R.id.EnergyBox).setOnClickListener(this);
		this.findViewById(R.id.StaminaBox).setOnClickListener(this);
		this.findViewById(R.id.HealthBox).setOnClickListener(this);
		this.findViewById(R.id.GangBox).setOnClickListener(this);
		this.findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}

	/**
	 * Returns all three period buttons to their normal background and shows the reward button;
	 * selectPeriod then highlights one button and may hide the reward button again.
	 */
	private void resetPeriodButtons()
	{
		try
		{
			findViewById(R.id.ll_weeklyBtn).setBackgroundDrawable(getResources().getDrawable(R.drawable.lbbg_button));
			findViewById(R.id.ll_monthlyBtn).setBackgroundDrawable(getResources().getDrawable(R.drawable.lbbg_button));
			findViewById(R.id.allTimeBtn).setBackgroundDrawable(getResources().getDrawable(R.drawable.lbbg_button));
			findViewById(R.id.rewardInfoBtn).setVisibility(View.VISIBLE);
		}catch(Resources.NotFoundException ex)
		{
			;//do nothing
		}
	}

	/**
	 * Presses the tab for currentCategory. Categories without a branch here, such as
	 * GangGroup_reputation and GangGroup_size, leave every tab unpressed.
	 */
	private void highlightCategoryTab()
	{
		if(currentCategory== Leaders.GameLevel)
		{
			findViewById(R.id.tabLevel).setBackgroundResource(R.drawable.lb_pressed);
		}
		else
			if(currentCategory== Leaders.FightsWon)
			{
				findViewById(R.id.tabFights).setBackgroundResource(R.drawable.lb_pressed);
			}
			else
				if(currentCategory== Leaders.JobsDone)
				{
					findViewById(R.id.tabJobs).setBackgroundResource(R.drawable.lb_pressed);
				}
				else
					if(currentCategory== Leaders.BountyKills)
					{
						findViewById(R.id.tabKills).setBackgroundResource(R.drawable.lb_pressed);
					}
					else
						if(currentCategory== Leaders.BankBalance)
						{
							findViewById(R.id.tabBalance).setBackgroundResource(R.drawable.lb_pressed);
						}
						else
							if(currentCategory== Leaders.GangSize)
							{
								findViewById(R.id.tabGangSize).setBackgroundResource(R.drawable.lb_pressed);
							}
							else if(currentCategory== Leaders.GangGroupWars_wins){
								findViewById(R.id.tabGangWarWinsCount).setBackgroundResource(R.drawable.lb_pressed);

							}else if(currentCategory== Leaders.GangGroupWars_wins_cash){
								findViewById(R.id.tabGangWarWinsGainedCash).setBackgroundResource(R.drawable.lb_pressed);
							}
	}
	/**
	 * populates the leaderboard list rows
	 */
	final void renderRows()
	{
		// Builds the rows for the board named by currentPeriod and currentCategory from the cache.
		// It runs both right after a cache hit in loadCategory and after a server load.
		try{
			if(loadingDialog!=null)
			{
				loadingDialog.dismiss();//hide the loading spinner
			}
		}catch(Exception ex){
			;//do nothing
		}

		// Both fields must be non-null here; loadCategory sets them before it can reach this
		// method.
		List<Hero> loadedEntries=GameUtils.getEntries(currentPeriod.toString(), currentCategory.toString());
		// The time-left texts are refreshed on every render, whichever board is shown.
		updateTimers();
		resetPlayersList();
		final TextView errorMsg= (TextView)findViewById(R.id.textErr);

		// A cached list, even an empty one, comes from a successful fetch; only a missing entry
		// means the load failed.
		if(loadedEntries==null||loadedEntries.size()==0){
			//show the warning text on the screen
			errorMsg.setVisibility(View.VISIBLE);
			// An empty list gets an on-screen note only, while a missing entry also raises an
			// alert dialog.
			if(loadedEntries!=null)
				errorMsg.setText("NO records found for this type");
			else
			{
				new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_action_fail)).setPositiveButton(getString(R.string.txt_ok), null).show();   								
				errorMsg.setText(getString(R.string.msg_action_fail));   						
			}
		}else{
			errorMsg.setVisibility(View.INVISIBLE);			
			//render playerlist rows
			RelativeLayout playerListRow;

			// Rows are appended in list order, so list position x becomes displayed rank x+1
			// unless the server gives a rank.
			for(int x=0;x<loadedEntries.size();x++){
				LayoutInflater playerRowLayout = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				//the player's own row gets its own layout and the server-side rank
				if(loadedEntries.get(x).getGangId()==GameState.selectedProperty.getGangId()){
					playerListRow=(RelativeLayout)playerRowLayout.inflate(R.layout.leaderborad_row_mine, null);  
					// The server rank is used only when positive. For example, the player's entry
					// third in the list shows 57 if getRank is 57, or 3 if it is 0.
					if(loadedEntries.get(x).getRank()>0)
						((TextView)playerListRow.findViewById(R.id.lblRank)).setText(String.valueOf(loadedEntries.get(x).getRank()));//specifies the rank of the user
					else
						((TextView)playerListRow.findViewById(R.id.lblRank)).setText(String.valueOf(x+1));//specifies the rank of the user
				}else{
					playerListRow=(RelativeLayout)playerRowLayout.inflate(R.layout.leaderborad_row, null);  

					((TextView)playerListRow.findViewById(R.id.lblRank)).setText(String.valueOf(x+1));//specifies the rank of the user
				}
				((TextView)playerListRow.findViewById(R.id.txtPlayerName)).setText(loadedEntries.get(x).getPortraitPath());
				((TextView)playerListRow.findViewById(R.id.txtStats)).setText(formatPlayerStat(loadedEntries.get(x),currentCategory));
				// playersList was cleared in resetPlayersList, so each render shows only this
				// board's rows.
				playersList.addView(playerListRow);
			}
		}
		// Runs on every render, including a failed one.
		showPendingDialog();
		//Update Main Stats View
		updateStatsViews();
	}

	/**
	 * Prepares the list of players for addition of the loaded result
	 */
	private void resetPlayersList(){
		//PLAYERS LIST (WHERE THE ROWS WILL BE DISPLAYED)		
		if(playersList!=null)
		{
			// Removes the previous board's rows, then looks the same container up again by id.
			playersList.removeAllViews();
			playersList=null;
		}
		playersList=(LinearLayout)findViewById(R.id.PlayersList);	
	}

	/**
	 * Shows the rewards info dialog when GameState.jobList has items. Its code 3333 is the one
	 * handleOfferResult treats as a claimed reward.
	 */
	private void showPendingDialog(){
		if(GameState.jobList!=null &&GameState.jobList.size()>0){
			new RewardsInfoDialog(LeaderBoard.this,true,3333).show();	 
		}

	}

	/**
	 * updates the timers specified on this screen
	 */
	private void updateTimers()
	{
		// Cancels both countdown helpers before updateTimerView may hand them a view again. Any
		// failure in either part is ignored.
		try
		{
			//if called, weekly and monthly timers are reset
			weeklyTimer.cancel();
			monthlyTimer.cancel();

		}catch(Exception ex)
		{
			;//do nothing
		}
		//The timers for weekly and monthly boards
		try
		{		
			// The weekly board's seconds come from GameState.staminaValue and the monthly board's
			// from GameState.healthValue.
			updateTimerView(GameState.staminaValue,(TextView)findViewById(R.id.weeklyTimer),Period.WEEKLY);
			updateTimerView(GameState.healthValue,(TextView)findViewById(R.id.monthlyTimer),Period.MONTHLY);	
		}
		catch(Exception ex)
		{
			;//do nothing
		}		
	}

	/**
	 * Code 3333 with RESULT_OK returns fromClaim=true to the caller and closes this screen; the
	 * parent's handler still runs afterward.
	 */
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data)
	{
		//quit screen if reward was claimed
		if(requestCode==3333 && resultCode==RESULT_OK)
		{
			Intent returnIntent=new Intent();
			returnIntent.putExtra("fromClaim", true);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
		super.handleOfferResult(requestCode, resultCode, data);
	}

	/**
	 * starts the background tick thread if it is not running yet
	 */
	public void startOfferSession()
	{
		// Starting again while the thread is running does nothing, which keeps onCreate and
		// onResume from starting two threads.
		if(refreshThread==null)
		{
			refreshThread=new Thread(new LeaderBoardTickTask(this));
			refreshThread.start();
		}
	}

	/**
	 * interrupts the background tick thread
	 */
	public void showTimedOfferDialog()
	{
		// Interrupts the tick thread and clears the field, so the next startOfferSession starts a
		// fresh thread.
		if(refreshThread!=null)
		{
			//signal the thread to finish off
			refreshThread.interrupt();
			refreshThread=null;
		}
	}

	@Override
	public void onOfferDismissed()
	{
		// Drops every remembered category and reloads the current period with its default
		// category: FightsWon for weekly and monthly, or GameLevel through selectAllTime for
		// all-time. Any exception is ignored.
		try
		{
			Log.w("refreshLeaderboard()", "refreshLeaderboard");
			weeklyTimer.cancel();
			monthlyTimer.cancel();

			clearSelections();

			if(currentPeriod== Period.WEEKLY)
				loadCategory(Period.WEEKLY,Leaders.FightsWon);
			else if(currentPeriod== Period.MONTHLY)
				loadCategory(Period.MONTHLY,Leaders.FightsWon);
			else
				selectAllTime(null);

		}catch(Exception ex)
		{
			;//do nothing
		}
	}


	@Override
	public void onClick(View v) {
		// The parent handles its own views first, and then this switch handles this screen's ids.
		super.onClick(v);

		switch(v.getId())
		{
		//Other Menus
		case R.id.txtCash:
			// Each header box opens another screen and closes this one.
			Intent bankIntent=new Intent(LeaderBoard.this,Bank.class);
			startActivity(bankIntent);
			finish();
			break;

		case R.id.btnBack:
			finish();
			break;
		case R.id.ExperienceBox:
			Intent gangInfoIntent=new Intent(LeaderBoard.this,GangInfoDialog.class);
			// The selected property is passed in the gang extra.
			gangInfoIntent.putExtra("gang",GameState.selectedProperty);
			startActivityForResult(gangInfoIntent,1901);
			finish();
			break;
		case R.id.EnergyBox:
			startActivity(new Intent(LeaderBoard.this,GodfatherNew.class));
			finish();
			break;
		case R.id.HealthBox:
			startActivity(new Intent(LeaderBoard.this,Doctor.class));
			finish();
			break;
		case R.id.StaminaBox:
			startActivity(new Intent(LeaderBoard.this,GodfatherNew.class));
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(LeaderBoard.this,Recruit.class));
			finish();
			break;

			//switch to a tab
		case R.id.tabLevel:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active			
			v.setBackgroundResource(R.drawable.lb_pressed);

			// Stays on the same period and only changes the category; loadCategory presses the tab
			// again through highlightCategoryTab.
			loadCategory(currentPeriod, Leaders.GameLevel);

			break;
		case R.id.tabFights:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.FightsWon);
			break;	
		case R.id.tabJobs:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.JobsDone);
			break;
		case R.id.tabKills:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.BountyKills);
			break;
		case R.id.tabBalance:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.BankBalance);
			break;
		case R.id.tabGangSize:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.GangSize);
			break;
		case R.id.tabGangWarWinsCount:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.GangGroupWars_wins);
			break;
		case R.id.tabGangWarWinsGainedCash:
			//reset all to normal look
			setTabBackgrounds(true);
			//set this active
			v.setBackgroundResource(R.drawable.lb_pressed);

			loadCategory(currentPeriod, Leaders.GangGroupWars_wins_cash);
			break;
			//select a period
		case R.id.ll_weeklyBtn:
			// The weekly board reopens on its last category, or on FightsWon the first time, since
			// the level tab is hidden there.
			selectPeriod(Period.WEEKLY,v);
			setTabBackgrounds(true);

			//switch to last chosen category
			if(weeklyCategory!=null)
			{
				loadCategory(Period.WEEKLY, weeklyCategory);
			}
			else
			{
				loadCategory(Period.WEEKLY, Leaders.FightsWon);
			}
			break;
		case R.id.ll_monthlyBtn:
			// Same as weekly, with the monthly board's own remembered category.
			selectPeriod(Period.MONTHLY,v);
			setTabBackgrounds(true);

			//switch to last chosen category
			if(monthlyCategory!=null)
			{
				loadCategory(Period.MONTHLY, monthlyCategory);
			}
			else
			{
				loadCategory(Period.MONTHLY, Leaders.FightsWon);
			}
			break;
		case R.id.allTimeBtn:
			selectAllTime(v);
			break;
		case R.id.rewardInfoBtn:
			// The reward records are looked up by the same period and category names as the board.
			String boardType=currentPeriod.toString();//board type
			String entryType=currentCategory.toString();//entry type
			List<Address> rewardsInfo=GameUtils.getRecords(boardType, entryType);
			showRewardDialog(rewardsInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{		
			// The layout comes from LayoutProviderFactory and is set before the parent's onCreate
			// runs.
			setContentView(LayoutProviderFactory.getInstance().getLeaderBoardLayout());
			super.onCreate(savedInstanceState);

			findViewById(R.id.BG_Screen_LBoard).setLayoutParams(UiUtils.cachedLayoutParams);

			// Both shared lists are cleared on entry, so showPendingDialog shows nothing until
			// jobList is filled again.
			GameState.weaponsByCategory=null;
			GameState.jobList=null;

			//applies fonts to all used texts
			applyFonts();

			this.findViewById(R.id.btnBack).setOnClickListener(this);

			//the time texts on the main screen window
			cashTimeView=(TextView)findViewById(R.id.txtCashTime);
			energyTimeView=(TextView)findViewById(R.id.txtEnergyTime);
			healthTimeView=(TextView)findViewById(R.id.txtHealthTime);
			staminaTimeView=(TextView)findViewById(R.id.txtStaminaTime);

			//countdown helpers for the weekly and monthly boards
			weeklyTimer=new DepleteTimerManager(LeaderBoard.this);
			monthlyTimer=new DepleteTimerManager(LeaderBoard.this);

			// Without a selected property nothing below can fill the header, so the screen goes to
			// StartGame instead.
			if (GameState.selectedProperty == null)
			{
				goToStartGame();
			}else
			{		   
				startOfferSession();

				// The header is filled before selectAllTime loads the first board, because
				// renderRows ends with updateStatsViews, which reads the same property.
				loadPlayerStats();

				//Click listeners for other menus
				setClickListeners();
				//Select the all-time period on load
				selectAllTime(null);
			}
		}
		catch(Exception ex){
			// Any failure in setup is logged and shown as an alert, and the screen stays open.
			Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN LeaderBoard: "+ex.toString());
			UiUtils.showAlert(this,getString(R.string.msg_load_lb_failed));
		}
	}

	@Override
	public void onDestroy()
	{
		// The timers are cancelled before the view tree is recycled; if they are not set, the
		// exception is ignored.
		try{weeklyTimer.cancel();monthlyTimer.cancel();}catch(Exception ex){}
		//removes all active references to the views
		UiUtils.recycleView(findViewById(R.id.Root_LBoard));
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels refreshTimer if one exists, marks the screen as stopped and
		// exiting, and finishes; the parent still receives the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//cancel the timer		
			try{refreshTimer.cancel();}catch(Exception ex){}
			refreshTimer=null;
			wasStopped=true;
			exitRequested=true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		//interrupt the thread
		showTimedOfferDialog();
		// showTimedOfferDialog has already stopped the tick thread; this flag tells onResume to
		// start a new one.
		wasPaused=true;

		super.onPause();
	}

	@Override
	public void onRestart() {

		// Reloads the header only after onStop or the back key has marked the screen stopped.
		if(wasStopped) {
			loadPlayerStats();						
			wasStopped=false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Only a resume that follows onPause does work here; the first resume after onCreate skips
		// it.
		if(wasPaused)
		{						
			String launcherPackage=UiUtils.getLauncherPackage(this);

			// A null or empty launcher package restarts the tick thread and reloads stats; any
			// other value goes to reportError, which closes this screen.
			if(launcherPackage==null||launcherPackage.equals(""))
			{				
				//resumption of the background tick thread
				startOfferSession();
				loadPlayerStats();
			}else{
				reportError(launcherPackage);
				wasStopped=false;
			}
			wasPaused=false;
		}
		super.onResume();
	}

	@Override
	public void onStop() { 
		// Makes onRestart reload the header stats when the screen comes back.
		wasStopped=true;
		super.onStop();
	}
}
