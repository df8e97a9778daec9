/*
 * Builds each item view from one category in GameState.categories, fixed by the constructor
 * together with the item count. a(int, View, ViewGroup) fills the inflated daily_spin_item layout
 * with a picture and a name for the feature at that position. Object items use the feature's own
 * image URL; other items use the image of the first bundle entry's item, then that entry's own
 * image. Every lookup has its own try block, so a missing entry hides the picture or leaves the
 * name unset instead of throwing.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.ImageLoader;

/**
 * Adapter for the daily spin wheel. Each item shows an image and a name taken from one entry of
 * GameState.categories, chosen by the constructor's index.
 */
public class DailySpinAdapter extends kankan.wheel.widget.a.b
{
	private int itemCount;
	private ImageLoader imageLoader;
/**
 * Category position in GameState.categories; the view method's index parameter shadows this name,
 * so that method reads it as this.index.
 */
int index=0;
   public DailySpinAdapter(Context context,int index,int itemNumber) { 
        super(context, R.layout.daily_spin_item);
        this.index=index;
        itemCount = itemNumber; 
        imageLoader = new ImageLoader(context.getApplicationContext());
    }
    
    @Override
	public int a() {
		return itemCount;
	}
    
    @Override
	protected CharSequence a(int arg0) { 
		return "";
	}

	@Override
	public View a(int index, View cachedView, ViewGroup parent) { 
		 
		View view = super.a(index, cachedView, parent);

		boolean isObject=GameUtils.isObjectItem(this.index, index);
		
		try 
		{
			ImageView img_item=(ImageView) view.findViewById(R.id.img_item);	
			try
			{
				String imgurl;
				if(isObject)
					imgurl=(((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getImageUrl());
				else
				{
					try
					{
						imgurl=(((Feature)(((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getBundleItems().get(0))).getItem().getImageUrl());
					}catch(Exception ex)
					{
						// fall back to the first sub-feature's own image
						try
						{
							imgurl=(((Feature)(((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getBundleItems().get(0))).getImageUrl());
						}catch(Exception ex2)
						{
							imgurl="";
						}
					}
				}
				if(imgurl==null || imgurl.equalsIgnoreCase("")|| !imgurl.startsWith("http://"))
					img_item.setVisibility(View.INVISIBLE);
				else
				{
				imageLoader.displayImage(imgurl, img_item);
				img_item.setVisibility(View.VISIBLE);
				}
			}catch(Exception ex)
			{
				img_item.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e2) {
		}
						 
		// Stays 0 when the feature has no bundle entry, so the name is then shown without a count.
		int amount=0;
		
		try
		{
			amount=((Feature)(((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getBundleItems().get(0))).getQuantity();
		}catch(Exception ex)
		{}
		 
		try 
		{
			TextView tvFeatureName=(TextView) view.findViewById(R.id.name);
		
			// Non-object items with a positive quantity show the name, a space and the count; for
			// example, name Nitro with quantity 3 gives "Nitro 3".
			if(amount>0 && !isObject)
				tvFeatureName.setText(""+((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getName()+" "+amount);
			else
				tvFeatureName.setText(((Feature)GameState.categories.get(this.index).getFeatures().get(index)).getName());				
		} catch (Exception e2) {
		}
		 
		return view;
	}
}
