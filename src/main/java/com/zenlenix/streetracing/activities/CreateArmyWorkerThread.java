/*
 * Worker thread that sends the create request off the UI thread and then may post the stat refresh
 * task to the activity's handler.
 */
package com.zenlenix.streetracing.activities;

class CreateArmyWorkerThread extends Thread
{
	final CreateArmy army;

	CreateArmyWorkerThread(CreateArmy createArmy)
	{
		super();
		army = createArmy;
	}
	public void run()
    {
        army.sendCreateRequest();
        // The refresh is skipped when the activity is exiting, paused or has needsRefresh set.
        if(!army.exitRequested && !army.paused && !army.needsRefresh)
            army.handler.post(army.statRefreshTask);
    }
}
