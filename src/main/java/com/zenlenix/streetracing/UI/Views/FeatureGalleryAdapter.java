/*
 * Serves a caller-built list of image views by position, creating and recycling none.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Gives the featured-offer gallery of FeatureGallery its image views, one per offer, in order.
 */
class FeatureGalleryAdapter extends BaseAdapter {
	private final List<ImageView> imageViews;

	FeatureGalleryAdapter(Activity activity, List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public Object getItem(int position) {
		return imageViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the stored view and ignores convertView, so a position always shows the same
		// instance; an out-of-range position throws from List.get.
		return imageViews.get(position);
	}
}
