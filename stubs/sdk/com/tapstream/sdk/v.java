// Stand-in for the Tapstream SDK tracker, kept under its obfuscated name com.tapstream.sdk.v
// (Tapstream is the same tracker under its public name). Tracks nothing.
package com.tapstream.sdk;

public class v {
	static v instance = new v();

	/** The tracker. */
	public static v a() {
		return instance;
	}

	/** Fires an event: the stand-in sends nothing. */
	public void a(n event) {
	}

	/** Sets the error callback: the stand-in never fails, so it is not called. */
	public void a(e callback) {
	}
}
