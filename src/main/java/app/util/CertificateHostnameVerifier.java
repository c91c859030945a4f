/*
 * Checks that a TLS session's certificate matches the requested hostname by delegating to OkHttp's
 * standard hostname verifier.
 */
package app.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class CertificateHostnameVerifier implements HostnameVerifier {
    public boolean verify(String hostname, SSLSession it) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, it);
    }
}
