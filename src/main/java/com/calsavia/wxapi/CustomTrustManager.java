/*
 * Trust manager that hands client and server certificate checks to the platform's default X509
 * trust manager, found through the default TrustManagerFactory. If no such manager is found, every
 * check fails with a CertificateException and no issuers are accepted.
 */
package com.calsavia.wxapi;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * 证书校验交给系统默认的信任管理器
 * */
public class CustomTrustManager implements X509TrustManager {
	/**
	 * Stays null if the factory throws or returns no X509TrustManager.
	 */
	private X509TrustManager platform = null;

	public CustomTrustManager(PinnedSSLSocketFactory factory) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			tmf.init((KeyStore) null);
			// When several X509 managers are returned, the last one is kept.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					platform = (X509TrustManager) tm;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("no trust manager");
		}
		platform.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("no trust manager");
		}
		platform.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		// Gives an empty array rather than null when there is no delegate.
		return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
	}
}
