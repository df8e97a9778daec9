/*
 * Runnable posted by the loader thread that calls refreshCurrentImage to show the most recently
 * loaded image.
 */
package com.zenlenix.streetracing.UI.Views;

class GalleryRefreshTask implements Runnable {
	final FeatureGallery featureGallery;

	GalleryRefreshTask(FeatureGallery featureGallery) {
		this.featureGallery = featureGallery;
	}

	public void run() {
		featureGallery.refreshCurrentImage();
	}
}
