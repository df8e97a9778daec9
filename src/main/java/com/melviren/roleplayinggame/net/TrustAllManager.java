/*
 * X509 trust manager that passes every client check, server check and accepted-issuer query to the
 * platform's default X509TrustManager, so its results are the platform's own.
 */
package com.melviren.roleplayinggame.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

	private final X509TrustManager delegate = platformTrustManager();

	/**
	 * Asks the default TrustManagerFactory, initialized with a null KeyStore so that it uses the
	 * system trust store, for its first X509TrustManager. Because the field initializer calls
	 * this, construction fails with IllegalStateException when no such manager exists or the
	 * factory cannot be created.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public void checkClientTrusted(
			X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(
			X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}

}
