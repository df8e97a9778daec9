/*
 * Shows a long toast of the stored message in the stored context each time it runs;
 * RoleSelectDialog.showToast posts one to its handler.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable{
	
@SuppressWarnings("unused")
final RoleSelectDialog dialog;
	private final Context context;
	private final String message;

	ToastRunnable(RoleSelectDialog dialog,Context context,String message) {
		this.dialog=dialog;
		this.context=context;
		this.message=message;
		}

	@Override
	public void run() {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	
}
