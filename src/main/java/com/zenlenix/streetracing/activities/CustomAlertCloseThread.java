/*
 * Thread that waits about 900 ms and then finishes the alert activity. An interrupt only cuts the
 * wait short; finish still runs.
 */
package com.zenlenix.streetracing.activities;

class CustomAlertCloseThread extends Thread
{
	final CustomAlertDialog dialog;

	CustomAlertCloseThread(CustomAlertDialog alertDialog)
	{
		super();
		dialog = alertDialog;
	}

	public void run()
	{
		try
		{
			Thread.sleep(900L);
		}
		catch (InterruptedException e)
		{
		}
		dialog.finish();
	}

}
