/*
 * Builds a vertical list of offer cards, each with a placeholder icon, an action button and an
 * author line, then swaps in icons downloaded in the background. The constructor registers every
 * card's icon view in imageViews before startLoading launches an OfferImageLoader over those keys.
 * For each loaded image the loader adds the drawable to drawableCache and its key to pendingKeys
 * while holding this view's monitor, then posts updateRunnable. Each run of that runnable calls
 * showNextImage, which applies one queued image.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.ReportData;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferListView  extends LinearLayout {

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this view; showNextImage runs on the UI thread only if the view is built there.
	 */
	final Handler handler = new Handler();
	final Runnable updateRunnable = new OfferListUpdater(this);

	/**
	 * Filled by the loader thread and read by showNextImage; drawableCache and pendingKeys are
	 * touched only while holding this view's monitor.
	 */
	HashMap<String, Drawable> drawableCache = new HashMap();
	HashMap<String, ImageView> imageViews = new HashMap();
	List<String> pendingKeys=new ArrayList<String>();

	public OfferListView(Context context, List<ReportData> offerList) 
	{
		super(context);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(VERTICAL);
		for (int i = 0;i<offerList.size();i++){

			LinearLayout offerLayout = createOfferView(context, offerList.get(i));
			LinearLayout.LayoutParams offerParams = new LinearLayout.LayoutParams(455, LayoutParams.WRAP_CONTENT);
			offerParams.setMargins(0, 0, 0, 5);
			this.addView(offerLayout, offerParams);
		}
		// Must come after all cards exist, because the loader walks the keys of imageViews once
		// when it starts.
		startLoading();
	}

	private LinearLayout createOfferView(
			Context context, ReportData offerData) {

		LinearLayout offerLayout = new LinearLayout(context);
		offerLayout.setOrientation(VERTICAL);
		ImageView topImage = new ImageView(context);
		topImage.setImageResource(R.drawable.bg_top);
		offerLayout.addView(topImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout middleLayout = new RelativeLayout(context);
		middleLayout.setBackgroundResource(R.drawable.bg_middle);
		ImageView imgOffer = new ImageView(context);
		// The ids 501, 1400 and 502 are what the RIGHT_OF, LEFT_OF and BELOW rules below refer to;
		// they need to be unique only within this card's RelativeLayout.
		imgOffer.setId(501);
		imgOffer.setBackgroundResource(R.drawable.loading_offers);
		// Keyed by the offer's status as a string, which is also what the loader passes to
		// ImageLoader.loadDrawable; if two offers share a key, the later icon view replaces the
		// earlier one and only it gets the image.
		imageViews.put(offerData.getStatus()+"",imgOffer);
		RelativeLayout.LayoutParams imgOfferParams = new RelativeLayout.LayoutParams(48, 48);
		imgOfferParams.setMargins(6, 0, 0, 0);
		middleLayout.addView(imgOffer,imgOfferParams);

		Button btnAvail = new Button(context);
		btnAvail.setId(1400);
		btnAvail.setBackgroundResource(R.drawable.avail_button);
		// The button carries its ReportData as tag, and the context must implement OnClickListener
		// or the cast throws.
		btnAvail.setTag(offerData);
		btnAvail.setOnClickListener((OnClickListener)context);
		RelativeLayout.LayoutParams btnAvailParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnAvailParams.setMargins(0, 0, 10, 0);
		btnAvailParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		middleLayout.addView(btnAvail,btnAvailParams);

		TextView txtName = new TextView(context);
		txtName.setId(502);
		txtName.setTypeface(Typefaces.titleTypeface);
		txtName.setTextColor(Color.rgb(225, 193, 30));
		txtName.setTextSize(18);
		RelativeLayout.LayoutParams txtNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtNameParams.setMargins(5, 5, 5, 10);
		txtNameParams.addRule(RelativeLayout.RIGHT_OF,imgOffer.getId());
		txtNameParams.addRule(RelativeLayout.LEFT_OF,btnAvail.getId());
		middleLayout.addView(txtName, txtNameParams);

		TextView txtAuthor = new TextView(context);
		txtAuthor.setText(offerData.getAuthor());
		txtAuthor.setTypeface(Typefaces.titleTypeface);
		txtAuthor.setTextColor(Color.WHITE);
		txtAuthor.setTextSize(12);
		RelativeLayout.LayoutParams txtAuthorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtAuthorParams.setMargins(5, 0, 12, 0);
		txtAuthorParams.addRule(RelativeLayout.RIGHT_OF,imgOffer.getId());
		txtAuthorParams.addRule(RelativeLayout.BELOW,txtName.getId());
		middleLayout.addView(txtAuthor, txtAuthorParams);


		offerLayout.addView(middleLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ImageView imgBottom = new ImageView(context);
		imgBottom.setImageResource(R.drawable.bg_bottom);
		offerLayout.addView(imgBottom, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		return offerLayout;
	}

	private void startLoading() {
		Thread thread =  new OfferImageLoader(this);
		thread.start();
	}

	// Applies the next downloaded image to its view; runs on the UI thread
	final synchronized void showNextImage() 
	{

		// An empty name means the queue was empty; each call consumes at most one key, and the
		// loader posts once per key it adds, so images appear in load order.
		String imageName="";
		if(pendingKeys.size()>0)
		{
			imageName= pendingKeys.get(0);
			pendingKeys.remove(0);
		}

		if(!imageName.equals(""))
		{
			ImageView imageView = imageViews.get(imageName);
			Drawable drawableImage=drawableCache.get(imageName);


			if(drawableImage!=null && imageView!=null)
			{

				try
				{
					imageView.setBackgroundDrawable(drawableImage);
				}
				catch(Exception e)
				{
					android.util.Log.w(getClass().getSimpleName(),e.getMessage());
				}
				imageView.forceLayout();
				this.postInvalidate();
				this.refreshDrawableState();
			}
		}
	}
}
