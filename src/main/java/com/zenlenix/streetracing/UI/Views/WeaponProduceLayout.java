/*
 * A strip of boxes, one per item in GameState.rivalList, each showing the item's name, attack,
 * defense and a state button; images arrive later. The constructor builds the boxes and registers
 * each ImageView in iViews under its image id, then starts a DrawableLoader. That thread loads
 * drawables, queues their keys in readyKeys under this object's lock and posts updateRunnable. On
 * the UI thread, applyNextDrawable dequeues one key per post and sets that drawable. With a null
 * rivalList, the layout stays empty and no thread starts.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeaponProduceLayout extends LinearLayout {

	private int count = 0;
	/**
	 * Handler() binds to the constructing thread's looper, so the layout must be built on the UI
	 * thread for posted updates to run there.
	 */
	final Handler uiHandler = new Handler();
	private volatile boolean running = false;
	Thread loaderThread;
	final Runnable updateRunnable = new DrawableUpdater(this);

	/**
	 * Written by the loader thread and read on the UI thread, both while holding this object's
	 * monitor.
	 */
	HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Keyed by image id as a string, so if two items share an image id, only the last registered
	 * ImageView receives the image.
	 */
	HashMap<String, ImageView> iViews = new HashMap<String, ImageView>();

	// keys whose drawables are loaded and waiting to be applied
	List<String> readyKeys = new ArrayList<String>();

	public WeaponProduceLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// z stays 0 and serves as the zero top and bottom margin.
		int z = 0;
		if (GameState.rivalList != null) {
			List<Item2> produceList = GameState.rivalList;
			LinearLayout midLayout = new LinearLayout(context);

			for (int i = 0; i < produceList.size(); i++) {
				RelativeLayout weaponProduceBox = createWeaponBox(context,
						produceList.get(i));
				// The 93 by 162 dp box and its 9 dp side margins are converted to pixels, so boxes
				// keep their physical size across screen densities.
				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						UiUtils.dpToPx(93, context),
						UiUtils.dpToPx(162, context));
				btnParams.setMargins(UiUtils.dpToPx(9, context), z,
						UiUtils.dpToPx(9, context), z);
				midLayout.addView(weaponProduceBox, btnParams);
			}

			LinearLayout.LayoutParams midlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			midlayoutParams.setMargins(10, 5, z, 10);
			addView(midLayout, midlayoutParams);

			// Started only after every box has registered its ImageView, because the loader walks
			// iViews a single time.
			startLoader();
		}
	}

	private RelativeLayout createWeaponBox(Context context, Item2 weaponProduceInfo) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout weaponProduceBox = (RelativeLayout) inflater.inflate(
				R.layout.weapon_produce_box_layout, null);

		ImageView imgWeapon = ((ImageView) weaponProduceBox
				.findViewById(R.id.imgWeapon));
		iViews.put("" + weaponProduceInfo.getImageId(), imgWeapon);

		((TextView) weaponProduceBox.findViewById(R.id.txtWeaponName))
				.setText(weaponProduceInfo.getName());
		((TextView) weaponProduceBox.findViewById(R.id.txtAttack))
				.setText("" + weaponProduceInfo.getAttack());
		((TextView) weaponProduceBox.findViewById(R.id.txtDefense))
				.setText("" + weaponProduceInfo.getDefense());
		Button btnAvilable = (Button) weaponProduceBox
				.findViewById(R.id.btnAvilable);
		Button btnInProcess = (Button) weaponProduceBox
				.findViewById(R.id.btnInProcess);
		Button btnCollect = (Button) weaponProduceBox
				.findViewById(R.id.btnCollect);
		// States 0, 1 and 2 each show one matching button; any other state leaves all three
		// buttons as inflated.
		if (weaponProduceInfo.getState() == 0) {
			btnAvilable.setVisibility(View.VISIBLE);
			btnInProcess.setVisibility(View.GONE);
			btnCollect.setVisibility(View.GONE);
		} else if (weaponProduceInfo.getState() == 1) {
			btnAvilable.setVisibility(View.GONE);
			btnInProcess.setVisibility(View.VISIBLE);
			btnCollect.setVisibility(View.GONE);
		} else if (weaponProduceInfo.getState() == 2) {
			btnAvilable.setVisibility(View.GONE);
			btnInProcess.setVisibility(View.GONE);
			btnCollect.setVisibility(View.VISIBLE);
		}

		// An item with id -1 shows the msg_get_more_items text. Its stats are hidden with
		// INVISIBLE, so the box keeps its size.
		if (weaponProduceInfo.getId() == -1) {
			weaponProduceBox.findViewById(R.id.AttackDefenceLayout)
					.setVisibility(View.INVISIBLE);
			weaponProduceBox.findViewById(R.id.weaponDetailLayout)
					.setVisibility(View.INVISIBLE);
			((TextView) weaponProduceBox.findViewById(R.id.txtWeaponName))
					.setText(context.getString(R.string.msg_get_more_items));
		}
		// The view id is the item id plus 1000, so id 5 becomes 1005 and id -1 becomes 999. The
		// tag holds the item for the context's click listener, and that context must implement
		// OnClickListener or the cast fails.
		weaponProduceBox.setId((int) weaponProduceInfo.getId() + 1000);
		weaponProduceBox.setTag(weaponProduceInfo);
		weaponProduceBox.setOnClickListener((OnClickListener) context);

		return weaponProduceBox;
	}

	private void startLoader() {
		loaderThread = new DrawableLoader(this);
		loaderThread.start();
	}

	/**
	 * Synchronized on this, matching the loader's block, so the queue and map are not changed
	 * mid-read. Keys are taken in arrival order, one per post, so each loaded image is applied
	 * once. An empty queue leaves imageKey empty and the call does nothing.
	 */
	final synchronized void applyNextDrawable() {
		String imageKey = "";
		if (readyKeys.size() > 0) {
			imageKey = readyKeys.get(0);
			readyKeys.remove(0);
		}

		if (imageKey != null && !imageKey.equals("")) {
			ImageView v = iViews.get(imageKey);

			Drawable d = drawables.get(imageKey);
			// If the loader stored a null drawable, the box keeps its inflated image.
			if (d != null && v != null) {
				try {
					v.setBackgroundDrawable(d);
				} catch (Exception ex) {
					Log(ex.getMessage());
				}
				v.forceLayout();
				postInvalidate();
				refreshDrawableState();
			}

		}
	}

	/**
	 * Warnings are tagged with the runtime simple class name.
	 */
	void Log(String message) {
		Log.w(this.getClass().getSimpleName(), message);
	}
}
