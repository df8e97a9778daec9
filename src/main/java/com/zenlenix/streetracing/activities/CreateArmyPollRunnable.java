/*
 * Background loop that posts the activity's result task to its main handler about once a second
 * until the running thread is interrupted.
 */
package com.zenlenix.streetracing.activities;

class CreateArmyPollRunnable
    implements Runnable
{

    CreateArmyPollRunnable(CreateArmy createarmy)
    {
        super();
        army = createarmy;
    }

    public void run()
    {
        while(!Thread.currentThread().isInterrupted()) 
        {
        	army.mainHandler.post(army.resultTask);
        	
        	try
        	{
        		Thread.sleep(1000L);
        	}
        	catch(InterruptedException e)
        	{
        		// A throwing sleep clears the interrupt flag. Setting it again lets the loop
        		// condition see it and stop.
        		Thread.currentThread().interrupt();
        	}
        }
        
    }

    private final CreateArmy army;
}
