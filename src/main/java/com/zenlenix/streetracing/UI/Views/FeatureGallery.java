/*
 * Drives a Gallery of feature images taken from GameState.selectedWeaponOffers. The constructor
 * creates one placeholder ImageView per feature and records that feature's drawable name. bind()
 * must be called once the Activity layout holds the gallery and arrow views; it starts
 * GalleryLoaderThread and wires the adapter and listeners. The loader appends each fetched
 * drawable to drawables and posts refreshTask to handler, whose refreshCurrentImage swaps the
 * placeholder at loadedIndex. GallerySelectionListener keeps selectedIndex, the highlight and the
 * arrows current.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FeatureGallery {
	public int selectedIndex = 0;
	/**
	 * This Handler is created with no Looper argument, so it posts to the thread that constructs
	 * this object, and that thread must have a Looper.
	 */
	final Handler handler = new Handler();	
	/**
	 * The loader thread writes this before each post, and it tells refreshCurrentImage which slot
	 * to fill.
	 */
	int loadedIndex = 0;
	final Runnable refreshTask = new GalleryRefreshTask(this);	
	ImageView leftArrow,rightArrow;
	Context context;
	private FeatureGalleryAdapter adapter;
	private Gallery gallery;
	List<ImageView> imageViews;
	public List<Drawable> drawables;
	List<String> drawableNames;
	List<Feature> features;
		
	public FeatureGallery(Context context)
	{
		this.context = context;
		this.imageViews = new ArrayList<ImageView>();
		drawables = new ArrayList<Drawable>();
		drawableNames = new ArrayList<String>();
		features = GameState.selectedWeaponOffers;
		setupViews();		
	}
	
	/**
	 * Dims every visible child with a translucent white color filter, then clears the filter on
	 * gallery.getSelectedView() so only the selected item shows at full color.
	 */
	final void highlight(int selectedIndex)
	{
		int childrenCount = gallery.getChildCount();
		for(int i=0;i<childrenCount;i++)
		{
			ImageView imgViewItem = (ImageView)gallery.getChildAt(i);
			imgViewItem.setColorFilter(Color.parseColor("#90ffffff"));
		}
		ImageView imgViewItem = (ImageView)gallery.getSelectedView();
		imgViewItem.setColorFilter(0);
	}
	
	private void setupViews() {
	
	  try
	  {	
		// With no features the whole gallery container is hidden and no image views are made, so
		// all lists stay empty.
		if(features!=null && features.size()>0)
		{		
			for(int i=0; i<features.size();i++)
			{			
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.feature));				
				BitmapDrawable tmp = (BitmapDrawable)imageView.getDrawable();
				Bitmap bitmap = tmp.getBitmap();
				// When the screen width is 320 or less, the placeholder is rescaled to 190 by 60
				// dp in pixels, and refreshCurrentImage uses the same size for the real image.
				if(ScreenDimensions.width<=320)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, UiUtils.dpToPx(191-1,context), UiUtils.dpToPx(61-1,context), true);
					imageView.setImageDrawable(new BitmapDrawable(bitmap));
				}
				imageViews.add(imageView);
				
				// drawableNames stays index-aligned with imageViews, and the loader depends on
				// that to fetch the right image for each slot.
				drawableNames.add(features.get(i).getDrawableName());
			}
		}
		else
		{				
			((RelativeLayout)((Activity)context)
			.findViewById(R.id.gallery_relative_layout)).setVisibility(View.GONE);
		}				
		
	  }
	  catch(Exception e)
	  {
		  
	  }
	}
	
	private void loadDrawables() 
	{
		GalleryLoaderThread thread = new GalleryLoaderThread(this); 
		thread.start();
	}
	
	final synchronized void refreshCurrentImage()
	{		
		try
		{

			// The drawable at loadedIndex replaces the placeholder in the view at the same index;
			// an index past either list throws and is caught by the outer handler.
			ImageView imageView = imageViews.get(loadedIndex);
			Drawable drawable = drawables.get(loadedIndex);
			
			if(drawable!=null)
			{
				if(imageView!=null)
				{
					try
					{
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
						bitmap.setDensity(160);			
						if(ScreenDimensions.width<=320)
						{
							bitmap = Bitmap.createScaledBitmap(bitmap, UiUtils.dpToPx(191-1,context), UiUtils.dpToPx(61-1,context), true);
							imageView.setImageDrawable(new BitmapDrawable(bitmap));
						}
						else
							imageView.setImageBitmap(bitmap);		
						
					}
					catch(Exception e)
					{
						
					}
					// These calls ask the view to lay out again and redraw with the new bitmap.
					imageView.forceLayout();
					imageView.postInvalidate();
					imageView.refreshDrawableState();
				}
			}		
		
		}
		catch(Exception e)
		{
			
		}
	}	

	public void bind() {		
		// The arrow views are looked up before setupGallery runs, because it and the selection
		// listener change their visibility.
		leftArrow = (ImageView)((Activity)context).findViewById(R.id.left_arrow_imageview);
		rightArrow = (ImageView)((Activity)context).findViewById(R.id.right_arrow_imageview);		
		
		loadDrawables();
		setupGallery();
	}
	void setupGallery() {
		
		gallery = (Gallery)((Activity)context).findViewById(R.id.gallery);
			
		gallery.setOnItemSelectedListener(new GallerySelectionListener(this));			
	    
		adapter = new FeatureGalleryAdapter((Activity)context,imageViews);
		
		gallery.setAdapter(adapter);
		
		
		try
		{
			// With more than two images the middle one starts selected, so 5 items select index 2
			// and 4 items also select index 2.
			if(imageViews.size()>2)
			{
				int galleryIndex = imageViews.size()/2;
				gallery.setSelection(galleryIndex);				
			}
			
			// A single image needs no scrolling, so both arrows are hidden.
			if(imageViews.size()==1)
			{
				rightArrow.setVisibility(View.GONE);
				leftArrow.setVisibility(View.GONE);
			}
			
		}
		catch(Exception e)
		{
			
		}
		
		// Outside tutorial mode the feature list is stored as the gallery's tag, and item clicks
		// go to the Context, which must implement AdapterView.OnItemClickListener.
		if(!GameConstants.tutorialMode)
		{
			gallery.setTag(features);
			gallery.setOnItemClickListener((AdapterView.OnItemClickListener) context);
		}

		
		ImageView tempImg = new ImageView(context);
		tempImg.setImageDrawable(context.getResources().getDrawable(R.drawable.feature));
		int width = tempImg.getDrawable().getIntrinsicWidth();
		tempImg.getDrawable().getIntrinsicHeight();
		
		// The gallery is sized to twice the intrinsic width of the placeholder drawable.
		gallery.getLayoutParams().width = width*2;
	}	
}
