/*
 * Exposes the trust manager returned by PlatformCertificates.platformTrustManager() as its own
 * X509TrustManager, passing server chain checks through unchanged.
 */
package app.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import app.util.PlatformCertificates;

/**
 * Checks a server's certificate chain against the platform's trusted certificates.
 */
public final class PlatformTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] x509CertArray, String str) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509CertArray, String str) throws CertificateException {
        // Fetches the platform trust manager on each check; a rejected chain surfaces as the
        // CertificateException it throws.
        PlatformCertificates.platformTrustManager().checkServerTrusted(x509CertArray, str);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
