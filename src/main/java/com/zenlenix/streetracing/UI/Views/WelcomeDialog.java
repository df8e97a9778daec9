/*
 * Shows a fullscreen translucent dialog with a title, a message and one OK button. The static
 * isShowing flag is set when an instance is constructed, before it is shown, and cleared on any
 * click, any key press or a failure while building the layout.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;

public class WelcomeDialog extends NestedDialog implements View.OnClickListener 
{
	public static boolean isShowing = false;
	private String title = "";
	private String message="";

	public WelcomeDialog(Context context, String title, String message) 
	{
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		isShowing = true;
		this.message = message;
		this.title = title;
	}

	@Override
	public void onClick(View v)
	{
		// Only btn_ok receives this listener, so in practice every click clears the flag and
		// closes the dialog.
		isShowing = false;
		if (R.id.btn_ok == v.getId()) 
		{
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.i("dalvikvm", "ToturialWelcomeDialog.java");
		System.gc();
		
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getWelcomeDialogLayout());
			
			TextView txtTitle = (TextView) findViewById(R.id.title);
			// String.valueOf turns a null title or message into the text null.
			txtTitle.setText(String.valueOf(title));
						
			TextView txtMessage = (TextView) findViewById(R.id.message);
			txtMessage.setText(String.valueOf(message));
			
			findViewById(R.id.btn_ok).setOnClickListener(this);
		}
		catch (Exception ex)
		{
			Log.e("ToturialWelcomeDialog", "ERROR IN ItemDialog: " + ex.toString());
			dismiss();
			isShowing = false;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Cleared on every key, not only back, before the superclass decides how to handle it.
		isShowing = false;
		return super.onKeyDown(keyCode, event);
	}
}
