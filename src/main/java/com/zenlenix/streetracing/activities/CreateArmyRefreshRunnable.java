/*
 * Runnable that refreshes the CreateArmy screen by updating regeneration times first and then
 * current stats.
 */
package com.zenlenix.streetracing.activities;

class CreateArmyRefreshRunnable
    implements Runnable
{

    CreateArmyRefreshRunnable(CreateArmy createarmy)
    {
        super();
        army = createarmy;
    }

    public void run()
    {
        army.updateRegenTimes();
        army.updateCurrentStats();
    }

    private final CreateArmy army;
}
