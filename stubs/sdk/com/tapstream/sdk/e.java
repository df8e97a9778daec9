// Stand-in for the Tapstream SDK callback interface, kept under its obfuscated name com.tapstream.sdk.e.
package com.tapstream.sdk;

public interface e {
	void a(String value);
}
