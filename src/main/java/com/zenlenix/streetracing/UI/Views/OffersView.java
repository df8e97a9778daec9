/*
 * Builds a vertical list of offer rows, each a framed panel with a 48x48 image slot, a heading, a
 * description and an avail button whose clicks go to the hosting Context. The constructor builds
 * every row and records each image slot under its offer's image URL, then starts one background
 * thread that loads the drawable for each URL. For each load that succeeds, the thread stores the
 * drawable and queues its URL under the view's lock, then posts a runnable to the handler. The
 * runnable takes one URL off the queue and sets that drawable as its slot's background.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.OfferInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffersView extends LinearLayout {

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the view, and
	 * posted work runs there instead of on the loader thread.
	 */
	private final Handler imageHandler = new Handler();

	/**
	 * Each run shows one queued image, so one post per loaded URL drains the queue.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			displayImage();
		}
	};

	/**
	 * These three fields are keyed by image URL and shared with the loader thread; access to
	 * drawables and loadedURLs is guarded by this view's monitor.
	 */
	private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	/**
	 * FIFO queue of URLs whose drawable is loaded but not yet shown.
	 */
	private List<String> loadedURLs = new ArrayList<String>();

	public OffersView(Context context, List<OfferInfo> list) {
		super(context);

		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < list.size(); i++) {
			LinearLayout offerRow = createOfferRow(context, list.get(i));
			// Each row is a fixed 455 px wide with a 5 px gap below it.
			LinearLayout.LayoutParams offerRowParams = new LinearLayout.LayoutParams(455, LayoutParams.WRAP_CONTENT);
			offerRowParams.setMargins(0, 0, 0, 5);
			this.addView(offerRow, offerRowParams);
		}

		// Must run after every row is built, because the thread iterates the keys of imageViews.
		loadImages();
	}

	private LinearLayout createOfferRow(Context context, OfferInfo offer) {
		LinearLayout offerRow = new LinearLayout(context);
		offerRow.setOrientation(LinearLayout.VERTICAL);
		ImageView topBorder = new ImageView(context);
		topBorder.setImageResource(R.drawable.bg_top);
		offerRow.addView(topBorder, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		RelativeLayout offerPanel = new RelativeLayout(context);
		offerPanel.setBackgroundResource(R.drawable.bg_middle);

		ImageView imgOffer = new ImageView(context);
		imgOffer.setId(501);
		imgOffer.setBackgroundResource(R.drawable.loading_offers);
		// A null URL becomes the key "null". If two offers share a URL, the later slot replaces
		// the earlier one in the map, and the earlier slot keeps the loading placeholder.
		imageViews.put("" + offer.getImageUrl(), imgOffer);

		RelativeLayout.LayoutParams imgOfferParams = new RelativeLayout.LayoutParams(48, 48);
		imgOfferParams.setMargins(6, 0, 0, 0);
		offerPanel.addView(imgOffer, imgOfferParams);
		// add avail button here
		Button btnAvailOffer = new Button(context);
		btnAvailOffer.setId(1400);
		btnAvailOffer.setBackgroundResource(R.drawable.avail_button);

		btnAvailOffer.setTag(offer);
		// Throws ClassCastException unless the context implements View.OnClickListener. The tag
		// lets that listener tell which offer was tapped.
		btnAvailOffer.setOnClickListener((OnClickListener) context);
		RelativeLayout.LayoutParams btnAvailOfferParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		btnAvailOfferParams.setMargins(0, 0, 10, 0);
		btnAvailOfferParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		offerPanel.addView(btnAvailOffer, btnAvailOfferParams);

		TextView txtHeading = new TextView(context);
		txtHeading.setId(502);
		txtHeading.setTypeface(CoreConstants.Typefaces.REGULAR);
		txtHeading.setTextColor(Color.rgb(225, 193, 30));
		txtHeading.setTextSize(18);

		RelativeLayout.LayoutParams txtHeadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		txtHeadingParams.setMargins(5, 5, 5, 10);
		// Sits between the image (id 501) and the button (id 1400), so these ids must stay
		// distinct within the panel.
		txtHeadingParams.addRule(RelativeLayout.RIGHT_OF, imgOffer.getId());
		txtHeadingParams.addRule(RelativeLayout.LEFT_OF, btnAvailOffer.getId());
		offerPanel.addView(txtHeading, txtHeadingParams);

		TextView txtDescription = new TextView(context);
		txtDescription.setText(offer.getDescription());
		txtDescription.setTypeface(CoreConstants.Typefaces.REGULAR);
		txtDescription.setTextColor(Color.WHITE);
		txtDescription.setTextSize(12);

		RelativeLayout.LayoutParams txtDescriptionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		txtDescriptionParams.setMargins(5, 0, 12, 0);
		txtDescriptionParams.addRule(RelativeLayout.RIGHT_OF, imgOffer.getId());
		txtDescriptionParams.addRule(RelativeLayout.BELOW, txtHeading.getId());
		offerPanel.addView(txtDescription, txtDescriptionParams);

		offerRow.addView(offerPanel,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ImageView bottomBorder = new ImageView(context);
		bottomBorder.setImageResource(R.drawable.bg_bottom);

		offerRow.addView(bottomBorder, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return offerRow;
	}

	private void loadImages() {
		Thread t = new Thread() {
			public void run() {
				for (String url : imageViews.keySet()) {
					try {
						Drawable d = ImageLoader.load(url);
						// Same monitor as the synchronized displayImage, so the map and queue are
						// never changed while the UI side reads them.
						synchronized (OffersView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						imageHandler.post(displayUI);
					} catch (GWException e) {
						Log.w(this.getClass().getSimpleName(), e.getMessage());
					}
				}
			}
		};
		t.start();
	}

	private synchronized void displayImage() {
		String url = "";
		// An empty queue leaves url as "", and nothing is drawn.
		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		if (!url.equals("")) {
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);
			if (d != null && img != null) {
				try {
					img.setBackgroundDrawable(d);
				} catch (Exception e) {
					Log.w(this.getClass().getSimpleName(), e.getMessage());
				}
				img.forceLayout();
				postInvalidate();
				refreshDrawableState();
			}
		}
	}

}
