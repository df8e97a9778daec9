/*
 * Runnable that calls the CreateArmy activity's onArmyCreated method when it runs.
 */
package com.zenlenix.streetracing.activities;

class CreateArmyUpdateRunnable implements Runnable
{
	final CreateArmy army;

	CreateArmyUpdateRunnable(CreateArmy creationActivity)
	{
		super();
		army = creationActivity;
	}

	public void run()
	{
		this.army.onArmyCreated();
	}

}
