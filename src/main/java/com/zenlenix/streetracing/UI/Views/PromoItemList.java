/*
 * Builds the grid of purchasable features for one category and fills in their item images in the
 * background. The constructor sizes everything from dp and screen width and creates all cells
 * through buildRows. Only then does it start ImageLoaderThread, so the imageViews map the thread
 * reads is complete before the thread runs. The thread stores each loaded drawable and key under
 * this object's lock and posts updateRunnable, a ThumbnailUpdater that calls applyPendingImage on
 * the thread that created this list.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("static-access")
public class PromoItemList extends LinearLayout{
	
	private List<Feature> items;
	
	
    /**
     * Bound to the thread that builds the list, so posts from the loader thread run there.
     */
    final Handler handler = new Handler();
    /**
     * The loader thread reads this between keys; once it is true, the thread stops before the next
     * load.
     */
    volatile boolean stopped = false;
	

	/**
	 * Keyed by the item image id as text. Two features with the same image id keep only the later
	 * view.
	 */
	HashMap <String, ImageView>  imageViews;	
	HashMap <String, Drawable>   drawables;	
	/**
	 * Keys whose drawables are loaded but not yet applied, oldest first, guarded by this object's
	 * monitor.
	 */
	List 		<String>		 pendingKeys;
	
    final Runnable updateRunnable = new ThumbnailUpdater(this);
	
	RotateAnimation rotateAnimation;
	int promoWidth;
	int promoHeight;
	int discountWidth;
	int discountHeight;
	int cellWidth;
	int cellHeight;
	int imageWidth;
	int imageHeight;
	int imageMarginLeft;
	int listWidth;
	int rowWidth;


	public PromoItemList(Context context, int categoryId) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		
		imageViews   = new HashMap();
		drawables    = new HashMap();
		pendingKeys  = new ArrayList();
		
		
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.roatate);
		
		promoWidth = UiUtils.dpToPx(178, context);
		promoHeight = UiUtils.dpToPx(48, context);		
		
		discountWidth = UiUtils.dpToPx(50, context);
		discountHeight = UiUtils.dpToPx(50, context);
		
		cellWidth = UiUtils.dpToPx(185, context);
		cellHeight = UiUtils.dpToPx(57, context);
		
		imageWidth     = UiUtils.dpToPx(21, context);
		imageHeight    = UiUtils.dpToPx(19, context);
		
		imageMarginLeft = UiUtils.dpToPx(45, context);
		
		// The list width is 60% of a screen 320 pixels wide or less, and 70% otherwise. For
		// example, 800 pixels gives 560 and 320 gives 192.
		if(ScreenDimensions.width <= 320 )
			listWidth = (ScreenDimensions.width * 60)/100; 
		else
			listWidth = (ScreenDimensions.width * 70)/100;
			
		rowWidth = listWidth;
		
		buildRows(context, categoryId);
		startImageLoading();
	}
	
	private RelativeLayout createPromoView(Context context, Feature feature) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout l = (RelativeLayout) inflater.inflate(
				R.layout.godfather_item_layout_new, null);
		

		l.setTag(feature);
		// Clicks go to the hosting context, which must implement View.OnClickListener, and the tag
		// lets it read the Feature.
		l.setOnClickListener((OnClickListener)context);
		
		RelativeLayout promotionalItemPanel = (RelativeLayout) l.findViewById(R.id.PromotionalItem);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(promoWidth, promoHeight);
		promotionalItemPanel.setLayoutParams(llp);
		
		TextView txtPromoItemPoints = (TextView)l.findViewById(R.id.txtPoints);
		
		
		txtPromoItemPoints.setText(feature.getCost()+"");
		
		// Costs of four digits or more use a smaller text size of 14.
		if(feature.getCost() > 999)
		{
			txtPromoItemPoints.setTextSize(14);
		}
		
		TextView txtPromoItemName = (TextView)l.findViewById(R.id.txtPromoItemName);
		
		// The name is the feature's own name when there is no item. Otherwise it is the item's
		// name, prefixed by the quantity for type 3 features, as in "5 " plus the name.
		if(feature.getItem() == null) {
			txtPromoItemName.setText(feature.getName()+"");
		} else {
			txtPromoItemName.setText(feature.getItem().getName()+"");	
			if(feature.getType() == 3)
			{
				txtPromoItemName.setText(feature.getItem().getQuantity() + " " + feature.getItem().getName()+"");
			}
		}

		ImageView imgPromoItem = (ImageView)l.findViewById(R.id.imgPromoItem);		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		rp.setMargins(imageMarginLeft, 0, 0, 0);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		imgPromoItem.setLayoutParams(rp);
		
		LinearLayout discountLayout = (LinearLayout)l.findViewById(R.id.DiscountLayout);
		
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(discountWidth, discountHeight);
		layout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		discountLayout.setLayoutParams(layout2);
		
		// The badge shows only with a discount whose text is not "Nothing" in any letter case.
		if(feature.hasDiscount() && !feature.getDiscountText().equalsIgnoreCase("Nothing"))
			{

			TextView tvDiscount = (TextView) l.findViewById(R.id.txtOfferDiscount);
			tvDiscount.setText(feature.getDiscountText());

			rotateAnimation.setFillAfter(true);
			tvDiscount.setAnimation(rotateAnimation);
			}
			else
			{
				discountLayout.setVisibility(View.GONE);
			}
	
		
		// Item categories 13, 14 and 15 show quantity and name with no stats. Category 10 shows
		// its description with "PLUS " turned into "+", so "PLUS 10 Attack" reads "+10 Attack".
		// Any other item shows attack and defence.
		if(feature.getItem() == null) 
		{
			(l.findViewById(R.id.AttackDefenceLayout)).setVisibility(View.GONE);
		}
		else if(feature.getItem() != null && feature.getItem().getCategory() != 15 && feature.getItem().getCategory() != 13 && feature.getItem().getCategory() !=14)
		{
			if(feature.getItem().getCategory() == 10)
			{
				TextView txtMessage = (TextView)l.findViewById(R.id.txtPromoItemMessage);
				txtMessage.setVisibility(View.VISIBLE);			

				txtMessage.setText(feature.getItem().getDescription().replace("PLUS ", "+"));
				(l.findViewById(R.id.AttackDefenceLayout)).setVisibility(View.GONE);
				
			} else {
				TextView txtAttack = (TextView)l.findViewById(R.id.txtAttack);
				txtAttack.setText(feature.getItem().getAttack()+"");
				
				TextView txtDefence = (TextView)l.findViewById(R.id.txtDefence);
				txtDefence.setText(feature.getItem().getDefense()+"");
			} 
		} else {
			txtPromoItemName.setText(feature.getItem().getQuantity() + " " + feature.getItem().getName()+"");	
			(l.findViewById(R.id.AttackDefenceLayout)).setVisibility(View.GONE);			
		}
		
		// Only cells with an item register their image view for loading. Without an item, the
		// image is hidden and the text pane is indented by the image margin instead.
		if(feature.getItem() != null) {
			imgPromoItem = (ImageView)l.findViewById(R.id.imgPromoItem);		
			imageViews.put(feature.getItem().getImageId() +"", imgPromoItem);
		} else {
			imgPromoItem = (ImageView)l.findViewById(R.id.imgPromoItem);		
			imgPromoItem.setVisibility(View.GONE);	
			
			LinearLayout llPane = (LinearLayout)l.findViewById(R.id.llNameMessageOrAttackDefence);
			llPane.setPadding(imageMarginLeft, 0, 0, 0);
			
		}
		
		
		ImageView arrowImage = (ImageView)l.findViewById(R.id.ArrowGF);	

		
		// In tutorial mode, feature 5 is the highlighted, clickable cell until
		// UiUtils.firstTutorialStepDone, and is disabled after that. The feature whose id equals
		// GameConstants.pollInterval is highlighted only after that step and disabled before it.
		// Every other cell loses its click listener in tutorial mode. Outside tutorial mode every
		// cell stays clickable.
		if(feature.getId() == 5)
		{
			if(GameConstants.tutorialMode && !UiUtils.firstTutorialStepDone)
			{
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
				anim.setDuration(10000);
				anim.setRepeatCount(anim.INFINITE);
	
				arrowImage.setVisibility(VISIBLE);
				arrowImage.setAlpha(GameConstants.arrowAlpha);				
				
				arrowImage.startAnimation(anim);
				
				Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.scapupdown);
				l.findViewById(R.id.PromotionalItem).startAnimation(anim2);
				
				GameConstants.tutorialArrowShown=true;	
			}
			else if(GameConstants.tutorialMode)
			{
				arrowImage.setVisibility(View.GONE);
				
				l.setOnClickListener(null);
			}
			
		}
		else if(feature.getId()==GameConstants.pollInterval)
		{
			// Stored whether or not tutorial mode is on, so the last such cell built is the one
			// kept.
			GameConstants.overlayLayout=l;
			if(GameConstants.tutorialMode && UiUtils.firstTutorialStepDone)
			{
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
				anim.setDuration(10000);
				anim.setRepeatCount(anim.INFINITE);
	
				arrowImage.setVisibility(VISIBLE);
				arrowImage.setAlpha(GameConstants.arrowAlpha);				
				
				arrowImage.startAnimation(anim);
				
				Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.scapupdown);
				l.findViewById(R.id.PromotionalItem).startAnimation(anim2);
				
				GameConstants.tutorialArrowShown=true;	
			}
			else if(GameConstants.tutorialMode)
			{
				arrowImage.setVisibility(View.GONE);
				
				l.setOnClickListener(null);
			}
			
		}
		else
		{			
			if(GameConstants.tutorialMode)
			{				
				l.setOnClickListener(null);
			}
		}	
		
		return l;
	}
	
	private void startImageLoading() {
		
		Thread imageLoaderThread = new ImageLoaderThread(this);
		imageLoaderThread.start();
	}
	
	
	
	/**
	 * Uses the features of the first category whose key equals categoryId. No match, a null
	 * feature list or an exception from getLevels leaves items null and builds no rows.
	 */
	private void buildRows(Context context, int categoryId){
		HashMap<Integer, Category> trainingsById = GameState.trainingsById;
		if (trainingsById != null) {
			for (Map.Entry<Integer, Category> entry : trainingsById.entrySet()) {
				if(entry.getKey() == categoryId) {
					try 
					{
						items = entry.getValue().getLevels();
						break;						
					} catch(Exception e) {
						Log.e("Exception", "Exception " +e.getMessage() );
						Log.e("Exception", "Exception " );
					}					
				}
			}
		}
		
		if(items != null)
		{
			int j = 0; 
			LinearLayout l = null;
			

			// n is how many cells fit in rowWidth. With a rowWidth of 560 and a cellWidth of 277
			// pixels, n = 2, so 5 features give two full rows and a last row of one, each centred.
			int n = rowWidth /cellWidth;
			for (int i = 0; i < (items.size()/n); i++) 
			{				
				l = new LinearLayout(context);
				for (int k = 1; k <= n; k++) 
				{
					RelativeLayout promoCell = createPromoView(context, items.get(j));
					l.addView(promoCell, new LinearLayout.LayoutParams(cellWidth, cellHeight));
					j++;
				}		
				l.setGravity(Gravity.CENTER_HORIZONTAL);
				addView(l);
			}
			
			if(items.size() % n > 0)
			{
				l = new LinearLayout(context);
				for (int i = 1; i <= items.size() % n; i++) 
				{
					RelativeLayout promoCell = createPromoView(context, items.get(j));
					l.addView(promoCell, new LinearLayout.LayoutParams(cellWidth, cellHeight));
					j++;
				}
				l.setGravity(Gravity.CENTER_HORIZONTAL);
				addView(l);
			}
			
		}
	}
	
	/**
	 * Applies at most one pending image per call, the oldest, matching one post per loaded key.
	 * The drawable becomes the view's background, then layout and redraw are requested. If the
	 * view or drawable is missing, the key is dropped without effect.
	 */
	synchronized final void applyPendingImage()
	{
		String key = "";
		if(pendingKeys.size() > 0)
		{
			key = pendingKeys.get(0);
			pendingKeys.remove(0);
		}
		
		if(!key.equals(""))
		{
			ImageView imgPromoItem = imageViews.get(key);
			Drawable drawable      = drawables.get(key);
			
			if(drawable != null && imgPromoItem != null)
			{
				try
				{
					imgPromoItem.setBackgroundDrawable(drawable);
				}
				catch (Exception e) {
					android.util.Log.w(getClass().getSimpleName(), e.getMessage());
				}
				
				imgPromoItem.forceLayout();
				PromoItemList.this.postInvalidate();
				PromoItemList.this.refreshDrawableState();
			}
			
		}
	}
}
