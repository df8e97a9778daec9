/*
 * Starts Android countdown timers for offer, item, crew and leaderboard timings, each counting
 * down in one-second steps from a stored number of seconds times 1000. Every set method replaces
 * the single timer field, so cancel stops only the most recently started timer. The timers reach
 * back into this object for the context, which they cast to the game activity for their callbacks.
 * The leaderboard timers share the finished flag so their end handling runs once.
 */
package com.zenlenix.streetracing.support;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.model.Investment;
import com.melviren.roleplayinggame.utils.GameState;

/**
 * Starts the countdown timers that update remaining-time labels and
 * notify the activity when they run out, including the weekly and
 * monthly leaderboard timers.
 */
public class DepleteTimerManager
{
    private CountDownTimer timer;

    /**
     * Each leaderboard start resets this to false, and the leaderboard timers set it to true in
     * onFinish so their end handling runs once per start.
     */
    boolean finished;

    /**
     * The timers read this and cast it to RPGParentActivity for their end callbacks; with any
     * other context those callbacks fail silently.
     */
    Context context;

    public DepleteTimerManager(Context context) {

        this.context = context;

    } // method: DepleteTimerManager

    /**
     * With no timer started yet this does nothing, and exceptions from cancelling are swallowed.
     */
    public void cancel() {
        try {
            Log.w("cancle", "cancle ");
            if (timer != null) {
                Log.w("cancle", "if(countDownTimer != null){ ");
                timer.cancel();
            }
        } catch (Exception e) {

        }
    } // method: cancel

    public void setWeeklyLeaderboardDepleteTime(TextView depleteTime) {

        Log.w("setWeeklyLeaderboardDepleteTime", "LEADERBOARD_WEAKLY_REMAINING_TIME = "
                +GameState.staminaValue);
        finished = false;

        // Example: a staminaValue of 3600 gives 3,600,000 ms, one hour. The weekly timer writes
        // the remaining seconds back into staminaValue each tick, so a later call resumes from
        // there.
        long weeklyRemainingTime = GameState.staminaValue*1000;

        timer = new WeeklyLeaderboardTimer(this, weeklyRemainingTime, 1000, depleteTime).start();

    } //method: setWeeklyLeaderboardDepleteTime

    public void setPrimaryDepleteTime(TextView depleteTime, FightState featureState) {
        // A primary time left of 0 gives a zero total, for which CountDownTimer calls onFinish at
        // once.
        long totalTime = featureState.getPrimaryTimeLeft() * 1000L;

        // start() returns the timer itself, so the field holds the running instance.
        timer = new PrimaryDepleteTimer(this, totalTime, 1000, featureState, depleteTime).start();
    } // method: setPrimaryDepleteTime

    public void setItemDepleteTime(Investment itemState) {
        long totalTime = itemState.getLastUpdate() * 1000L;

        timer = new ItemDepleteTimer(this, totalTime, 1000, itemState).start();
    }

    public void setCrewDepleteTime(Category categoryState) {

        ((Feature) categoryState.getFeatures().get(0)).getRemainingTime();

        // This throws if the category has no features, before any timer is replaced.
        long totalTime = ((Feature) categoryState.getFeatures().get(0)).getRemainingTime() * 1000L;


        timer = new CrewDepleteTimer(this, totalTime, 1000, categoryState).start();

    }

    public void setMonthlyLeaderboardDepleteTime(TextView depleteTime) {
        Log.w("setMonthlyLeaderboardDepleteTime", "LEADERBOARD_MONTHLY_REMAINING_TIME = " +GameState.healthValue);

        finished = false;

        // Monthly counterpart of the weekly start, driven by healthValue instead of staminaValue.
        long monthlyRemainingTime = GameState.healthValue*1000L;

        timer = new MonthlyLeaderboardTimer(this, monthlyRemainingTime, 1000, depleteTime).start();
    }

    public void setSecondaryDepleteTime(TextView depleteTime, FightState featureState) {
        long totalTime = featureState.getSecondaryTimeLeft()*1000L;

        timer = new SecondaryDepleteTimer(this, totalTime, 1000, featureState, depleteTime).start();
    }

} // class: DepleteTimerManager
