// Stand-in for the Tapstream SDK class com.tapstream.sdk.Config (tracker settings).
package com.tapstream.sdk;

public class Config {
	public Config() {
	}
}
