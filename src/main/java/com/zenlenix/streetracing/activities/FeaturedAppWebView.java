/*
 * Activity that shows one web page in a WebView, loading the URL from the intent extra "AppURL".
 * Any exception during setup, such as missing extras, is logged and the activity closes.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;

public class FeaturedAppWebView extends RPGParentActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			
			this.setContentView(LayoutProviderFactory.getInstance().getFeaturedAppWebviewLayout());

			webView = (WebView) findViewById(R.id.FeaturedAppWebView1);
			webView.loadUrl(getIntent().getExtras().getString("AppURL"));

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN FeaturedAppWebView: "+ e.toString());
			finish();
		}
	}
}
