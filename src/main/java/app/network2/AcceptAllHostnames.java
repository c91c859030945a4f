package app.network2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnames implements HostnameVerifier {
    public boolean verify(String hostname, SSLSession it) {
        return true;
    }
}
