/*
 * Adapts the roleplayinggame net package's trust manager by delegation; all three methods pass
 * their arguments straight through and return or throw whatever it does.
 */
package com.zenlenix.streetracing.lite5pp;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks each chain as the net package's trust manager does, with the platform's default one.
 */
class TrustAllManager implements X509TrustManager {
	/**
	 * One delegate per instance, built when this object is constructed; a CertificateException it
	 * throws reaches the caller unchanged.
	 */
	private final X509TrustManager delegate = new com.melviren.roleplayinggame.net.TrustAllManager();

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
