/*
 * Opens a WebView on the page URL held in GameConstants.facebookPageUrl.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;

public class FacebookLikePage extends RPGParentActivity {
	
	private WebView likeWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.facebook_like_page);
		
		likeWebView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = likeWebView.getSettings();
		// WebView runs no page scripts unless this is turned on.
		webSettings.setJavaScriptEnabled(true);
		
		likeWebView.loadUrl(GameConstants.facebookPageUrl);
	}
}
