/*
 * Shows a full-screen translucent help panel whose visible section depends on a mode number, and
 * reports to the hosting activity when the close image is tapped. The second constructor argument
 * becomes pageId and the third picks the section.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.lite5pp.R;

public class HelpDialog extends NestedDialog implements View.OnClickListener {

	private long lastClickTime = 0;
	private final Handler handler = new Handler();
	int dialogMode=-1;
	Context context2;
	int pageId;

	public HelpDialog(Context context, int mode, int t) {
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		context2 = context;
		dialogMode = t;
		pageId = mode;

	}

	/**
	 * Dismisses the dialog, then tells the activity, which must be an RPGParentActivity, that page
	 * pageId ended with result -1 and no data.
	 */
	private void closeDialog() {
		dismiss();
		((RPGParentActivity) context).handleOfferResult(pageId, -1, null);
	}

	@Override
	public void onClick(View v) {

		// A tap counts only if at least 600 ms have passed since the last counted tap. After a tap
		// at 1000 ms, the next counts at 1600 ms or later, and ignored taps do not move that
		// window.
		if (System.currentTimeMillis() >= (lastClickTime + 600))
		{
			lastClickTime = System.currentTimeMillis();
			if (v.getId() == R.id.img_close)
				closeDialog();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "HelpDialog");
		System.gc();

		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getHelpDialogLayout());

			(findViewById(R.id.img_close)).setOnClickListener(this);

			// A failure here only skips the 400 ms zoom. The outer catch swallows any other setup
			// failure.
			try {
				Animation zoomAnim = AnimationUtils.loadAnimation(context2,
						R.anim.zoom_enter);
				zoomAnim.setDuration(400);
				RelativeLayout root = (RelativeLayout) findViewById(R.id.relativeLayout1);
				root.setAnimation(zoomAnim);

			} catch (Exception e) {

			}
			// Any mode other than 1 or 2 leaves both sections as the layout defines them.
			if (dialogMode == 1) {
				(findViewById(R.id.rl_gangs)).setVisibility(View.VISIBLE);
				(findViewById(R.id.rl_visitgangs)).setVisibility(View.GONE);
			}

			if (dialogMode == 2) {
				(findViewById(R.id.rl_gangs)).setVisibility(View.GONE);
				(findViewById(R.id.rl_visitgangs)).setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Returning false without calling super keeps Dialog's own key-down handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
