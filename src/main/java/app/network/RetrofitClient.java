/*
 * Holds process-wide lazy handles for the shared OkHttpClient and the Retrofit services built on
 * it; each Lazy runs its factory on first getValue and then returns the same object.
 */
package app.network;

import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitClient {
    static {
        INSTANCE = new RetrofitClient();
        // The logger must exist before the client factory runs, since OkHttpClientFactory reads
        // this field and raises its level.
        logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("RetrofitClient",
                        "log: " + message);
            }
        });
        httpClient = LazyKt.lazy(OkHttpClientFactory.INSTANCE);
        apiSplashService = LazyKt.lazy(RetrofitFactory.apiFactory);
        userApiService = LazyKt.lazy(UserApiFactory.INSTANCE);
        imageSplashService = LazyKt.lazy(RetrofitFactory.imageFactory);
    }

    public final static RetrofitClient INSTANCE;
    public final static HttpLoggingInterceptor logger;
    public final static Lazy<OkHttpClient> httpClient;
    public final static Lazy<SplashApi> apiSplashService;
    public final static Lazy<UserApi> userApiService;
    public final static Lazy<SplashApi> imageSplashService;

    public final OkHttpClient getHttpClient() {
        // The first call builds the client; later calls, including those from the service
        // factories, share that one instance.
        return httpClient.getValue();
    }
}
