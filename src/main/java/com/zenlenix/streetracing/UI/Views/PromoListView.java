/*
 * Builds a titled grid of promo items from ActivityRecord entries, two per row on wide screens and
 * one per row on narrow ones, then fills their icons from a background download. buildLayout
 * registers each item's icon view in imageViews before startLoading launches a PromoImageLoader
 * over those keys. The loader puts each drawable in drawableCache and its key in pendingKeys under
 * this view's monitor and posts updateRunnable. That runnable calls showNextImage, which applies
 * one queued image per call.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromoListView extends LinearLayout {

	final Handler handler = new Handler();

	/**
	 * Checked by the loader before each key; volatile so a write from another thread becomes
	 * visible to the loader thread.
	 */
	volatile boolean cancelled=false;
	final Runnable updateRunnable = new PromoListUpdater(this);

	HashMap<String,ImageView> imageViews = new HashMap();
	HashMap<String,Drawable> drawableCache = new HashMap();
	List<String> pendingKeys=new ArrayList<String>();

	public PromoListView(Context context, List<ActivityRecord> promocodeList, String type) throws ClassNotFoundException
	{
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		buildLayout(context, promocodeList, type);

		// Runs after buildLayout so the loader sees every registered icon key.
		startLoading();
	}

	private RelativeLayout createPromoView(Context context, ActivityRecord promoData) 
	{

		RelativeLayout promoItem = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.promotional_item_layout, null);
		// The id is 1000 plus the record's start time cast to int, so a start time of 7 gives
		// 1007; the tag carries the record.
		promoItem.setId((int)(1000+promoData.getStartTime()));
		promoItem.setTag(promoData);
		// With promo clicks disabled the listener is cleared; otherwise the context must implement
		// OnClickListener or the cast throws.
		if(GameConstants.promoClicksDisabled)
			promoItem.setOnClickListener(null);
		else
			promoItem.setOnClickListener((OnClickListener)context);
		//data binding
		TextView txtPoints = (TextView)promoItem.findViewById(R.id.txtPoints);

		TextView lblPoints = (TextView)promoItem.findViewById(R.id.lblPoints);
		TextView txtAttack = (TextView)promoItem.findViewById(R.id.txtAttack);
		TextView txtDef = (TextView)promoItem.findViewById(R.id.txtDefence);
		TextView txtTitle = (TextView)promoItem.findViewById(R.id.txtPromoName);
		TextView txtPromoSubItemName = (TextView)promoItem.findViewById(R.id.txtPromoItemName);
		TextView txtPromoSubItemMessage = (TextView)promoItem.findViewById(R.id.txtPromoItemMessage);

		// A penalty of 10 switches the item to a name-and-message form: the attack and defence
		// rows and the title are hidden, and the amount with title and the note are shown instead;
		// points are shown in both forms.
		if(!(promoData.getPenalty()==10))
		{
			txtPoints.setText(promoData.getTarget()+"");
			txtAttack.setText(promoData.getEnergy()+"");
			txtDef.setText(promoData.getBonus()+"");
			txtTitle.setText(promoData.getTitle());
		}
		else
		{
			((LinearLayout)promoItem.findViewById(R.id.AttackStrength)).setVisibility(View.GONE);
			((LinearLayout)promoItem.findViewById(R.id.DefenceStrength)).setVisibility(View.GONE);
			((LinearLayout)promoItem.findViewById(R.id.llNameMessage)).setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.GONE);


			// Every "PLUS " in the note becomes "+", so "PLUS 5 energy" shows as "+5 energy".
			String itemDetail=(promoData.getNote().replace("PLUS ", "+")).toString();
			txtPromoSubItemName.setText(promoData.getAmount()+" "+promoData.getTitle());
			txtPromoSubItemMessage.setText(itemDetail+"");	
			txtPoints.setText(promoData.getTarget()+"");


		}
		ImageView imgPromoItem = (ImageView)promoItem.findViewById(R.id.imgPromoItem);

		// The record's kind, as a string, is both the map key and what the loader downloads; when
		// records share a kind, only the last icon view stays in the map to receive the image.
		String key =promoData.getKind()+"";
		imageViews.put(key,imgPromoItem);

		return promoItem;
	}

	private void startLoading() {
		Thread thread =  new PromoImageLoader(this);
		thread.start();
	}

	private void buildLayout(Context context, List<ActivityRecord> promocodeList, String type) {

		//create sub heading container
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundResource(R.drawable.subheading_bg);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setPadding(25, 0, 0, 0);

		TextView subHead = new TextView(context);
		subHead.setText(type);
		subHead.setTypeface(Typefaces.bodyTypeface);
		subHead.setTextSize(13);
		subHead.setTextColor(Color.BLACK);

		container.addView(subHead, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(0, 0, 0, 5);
		this.addView(container, containerParams);

		//create promo items

		LinearLayout promoRow = null;
		int itemCount=0;
		// Each pass takes the next two records. Two 260 dp items need 520 dp, so below 530 dp of
		// screen width each item is added as its own row; otherwise both go into one row added
		// after the inner loop. For example, 5 records give rows of 2, 2 and 1 on a wide screen,
		// or five rows of 1 on a narrow one.
		for(int i=0;i<promocodeList.size()/2;i++)
		{
			promoRow = new LinearLayout(context);
			for(int j=0;j<2;j++)
			{
				//create promoitem
				RelativeLayout promoItem = createPromoView(context, promocodeList.get(itemCount));
				promoRow.addView(promoItem, new LinearLayout.LayoutParams(UiUtils.dpToPx(260, context), UiUtils.dpToPx(50, context)));
				itemCount++;
				if(ScreenDimensions.width<UiUtils.dpToPx(530, context))
				{
					LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rowParams.setMargins(0, 2, 0, 0);
					this.addView(promoRow,rowParams);
					// The fresh row started after the second item is never added; the next pass
					// replaces it.
					promoRow = new LinearLayout(context);
				}

			}

			if(ScreenDimensions.width>=UiUtils.dpToPx(530, context))
			{
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rowParams.setMargins(0, 2, 0, 0);
				this.addView(promoRow,rowParams);

			}
		}

		//add rest if any 
		if(promocodeList.size()%2>0)
		{
			promoRow = new LinearLayout(context);
			for(int j=1;j<=promocodeList.size()%2;j++)
			{
				//create promoitem
				RelativeLayout promoItem = createPromoView(context, promocodeList.get(itemCount));
				promoRow.addView(promoItem, new LinearLayout.LayoutParams(UiUtils.dpToPx(260, context), UiUtils.dpToPx(50, context)));
				itemCount++;
			}
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 2, 0, 0);
			this.addView(promoRow,rowParams);
		}

	}

	final synchronized void showNextImage() 
	{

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
