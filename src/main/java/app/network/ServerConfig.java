/*
 * Composes the HTTPS base URL from host and port, ending in the slash Retrofit needs.
 */
package app.network;

public final class ServerConfig {
    
    public static final String host = "portal.vendor.example";
    public static final String port = "7443";
    public static final String baseUrl = "https://"+host+":"+port+"/";
}
