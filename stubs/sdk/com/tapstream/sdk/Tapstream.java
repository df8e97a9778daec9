// Stand-in for the Tapstream SDK class com.tapstream.sdk.Tapstream: only the members the game calls.
package com.tapstream.sdk;

import android.app.Application;

public class Tapstream extends v {
	public static void create(Application application, String accountName, String secret, Config config) {
		if (!(instance instanceof Tapstream)) {
			instance = new Tapstream();
		}
	}

	public static Tapstream getInstance() {
		if (!(instance instanceof Tapstream)) {
			instance = new Tapstream();
		}
		return (Tapstream) instance;
	}
}
