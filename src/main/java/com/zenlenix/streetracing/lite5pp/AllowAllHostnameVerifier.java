/*
 * Hostname verifier that returns true for every hostname and session, ignoring both arguments.
 */
package com.zenlenix.streetracing.lite5pp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
