package com.zenlenix.streetracing.UI.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Simple override of Dialog class.  This dialog keeps track of it's parent and keeps all
 * parent calls to close all parent dialogs when closing a child dialog.
 */
public class NestedDialog extends Dialog 
{
	// parent used to track the parent of this dialog
	protected NestedDialog parent;
	// context used to store the context of this dialog
	protected Context context;

	/**
	 * Constructor which uses a translucent, fullscreen theme without a title bar.
	 * 
	 * @param context The context of the dialog
	 */
	public NestedDialog(Context context)
	{
		// Uses the same translucent fullscreen theme as the parent constructor. Only the
		// two-argument form lets the caller choose a theme.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// store the context
		this.context = context;
	}

	/**
	 * Constructor which sends the context and the theme
	 * 
	 * @param context The context of the dialog
	 * @param theme The theme to use for this dialog
	 */
	public NestedDialog(Context context, int theme )
	{
		super(context, theme);

		// store the context of this dialog
		this.context = context;
	}

	/**
	 * Constructor which sends the context of this dialog and the parent of this dialog
	 * 
	 * @param context The context of this dialog
	 * @param parent The parent of this dialog
	 */
	public NestedDialog(Context context, NestedDialog parent)
	{
		// Without a parent, dismissAll stops at this dialog. Parent links must not form a cycle,
		// or dismissAll recurses without end.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); 

		// store the context of this dialog
		this.context = context;

		// store the parent of this dialog
		this.parent = parent;
	}

	/**
	 * dismiss method which requests a garbage collection and calls the dialog dismiss
	 */
	public void dismiss()
	{		
		// call system.gc() to force the garbage collector
		System.gc();

		// call super
		super.dismiss();
	}

	/**
	 * dismissAll method which keeps dismissing it's parent and itself
	 */
	public void dismissAll()
	{
		// call this dismiss
		dismiss();

		// check to see if i have a parent
		if (parent != null)
		{
			// dismiss my parent
			parent.dismissAll();
		}
	}


	/**
	 * Passes the view straight to Dialog with no extra handling.
	 */
	@Override
	public void setContentView(View view) 
	{
		super.setContentView(view);
	}

}
