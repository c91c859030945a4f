/*
 * Builds the OkHttpClient that RetrofitClient's lazy httpClient holds, as a no-argument Kotlin
 * function so LazyKt.lazy can call it once on first use.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    
    public final static OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    @Override
    public OkHttpClient invoke() {
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = RetrofitClient.logger;
        // Sets the shared logger from RetrofitClient to BODY, so headers and full request and
        // response bodies go to its log callback.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        return builder.build();
    }

    public OkHttpClientFactory() {
        // Arity 0 tells the Kotlin lambda base class that this function takes no arguments.
        super(0);
    }

}
