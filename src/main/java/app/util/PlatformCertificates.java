/*
 * Supplies an X509TrustManager and a TLS socket factory that judge server certificates by the
 * device's system trust store. checkServerTrusted hands each chain to the platform default trust
 * manager, and sslSocketFactory puts an instance of this class into a fresh TLS context for the
 * HTTP client.
 */
package app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PlatformCertificates implements X509TrustManager {
    public void checkClientTrusted(
            X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        // A new default trust manager is built on every check; an untrusted chain throws
        // CertificateException, which aborts the handshake.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /** The platform's default trust manager: checks a server's chain against the system's trusted certificates. */
    public static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Setup failures become unchecked exceptions, so a caller such as a static initializer
            // fails at once.
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory sslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered.
            context.init(null, new TrustManager[]{new PlatformCertificates()}, new SecureRandom());
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
