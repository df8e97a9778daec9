package com.melviren.roleplayinggame.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melviren.roleplayinggame.model.Event;

/**
 * The refill timer service DashBoard starts and stops: once a second it counts the GameTimers clocks
 * down (GameUtils.updateTimers) and gives a stat its refilled point when its clock runs out
 * (GameUtils.tickTimers), and counts the running event's seconds down (its dialogs claim the
 * reward when they reach zero). The screens only show the clocks and stats.
 */
public class UpdateTimerService extends Service {

	private final Handler handler = new Handler();

	private final Runnable tick = new Runnable() {
		public void run() {
			GameUtils.updateTimers();
			GameUtils.tickTimers();
			try {
				Event event = GameState.events.get(0);
				if (event.getRemaining() > 0) {
					event.setRemaining(event.getRemaining() - 1);
				}
			} catch (Exception e) {
			}
			handler.postDelayed(this, 1000L);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.postDelayed(tick, 1000L);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
