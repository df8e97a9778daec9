/*
 * Keeps the FeatureGallery's selectedIndex, highlight and navigation arrows in step with the
 * Gallery's current selection.
 */
package com.zenlenix.streetracing.UI.Views;

import android.view.View;
import android.widget.AdapterView;

import com.zenlenix.streetracing.lite5pp.R;

class GallerySelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
	final FeatureGallery featureGallery;

	GallerySelectionListener(FeatureGallery featureGallery) {
		this.featureGallery = featureGallery;
	}

	public void onItemSelected(AdapterView<?> adapterView, View v, int position,long arg3) {
		featureGallery.selectedIndex = position;
		
		// Update highlighted views
		featureGallery.highlight(featureGallery.selectedIndex);
		
		// Middle positions show both arrows, the first position hides the left arrow, and the last
		// hides the right one. For three items, position 0 shows only the right arrow, position 1
		// shows both, and position 2 shows only the left.
		if(featureGallery.selectedIndex>0 && featureGallery.selectedIndex<featureGallery.imageViews.size()-1)
		{
			featureGallery.leftArrow.setVisibility(View.VISIBLE);
			featureGallery.rightArrow.setVisibility(View.VISIBLE );
			
			
			featureGallery.leftArrow.setImageDrawable(featureGallery.context.getResources().getDrawable(R.drawable.left_arrow));
			featureGallery.rightArrow.setImageDrawable(featureGallery.context.getResources().getDrawable(R.drawable.right_arrow));
		}
		else if(featureGallery.selectedIndex==0)
		{
			featureGallery.leftArrow.setImageDrawable(featureGallery.context.getResources().getDrawable(R.drawable.left_arrow));
			featureGallery.leftArrow.setVisibility(View.GONE);
			// With a single item the right arrow is left as setupGallery set it, which is hidden.
			if(featureGallery.imageViews.size()>1)
				featureGallery.rightArrow.setVisibility(View.VISIBLE);
		}
		else if(featureGallery.selectedIndex==featureGallery.imageViews.size()-1)
		{
			featureGallery.rightArrow.setImageDrawable(featureGallery.context.getResources().getDrawable(R.drawable.right_arrow));
			featureGallery.rightArrow.setVisibility(View.GONE);
			featureGallery.leftArrow.setVisibility(View.VISIBLE);
		}
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
		// do nothing
	}
}
