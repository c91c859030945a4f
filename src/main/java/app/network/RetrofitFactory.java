/*
 * Builds SplashApi services with Retrofit, Gson conversion and a coroutine call adapter over the
 * shared client, with the type field choosing the host. Two instances exist, apiFactory with type
 * 0 for the service host and imageFactory with type 1 for the media host, each wrapped in a Lazy
 * by RetrofitClient.
 */
package app.network;

import java.util.Objects;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory extends Lambda<SplashApi> implements Function0<SplashApi> {

    public static final RetrofitFactory apiFactory;
    public static final RetrofitFactory imageFactory;

    public final int type;

    @Override
    public final SplashApi invoke() {

        // Type 0 takes the else branch and 1 takes the media branch; any other value reaches throw
        // null, which raises a NullPointerException.
        if (type != 0) {
            if (type != 1) {
                throw null;
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://media.vendor.example/");
            // requireNonNull fails fast with the message factory == null if a factory call returns
            // null.
            builder.addConverterFactory(Objects.requireNonNull(GsonConverterFactory.create(), "factory == null"));
            builder.addCallAdapterFactory(Objects.requireNonNull(CoroutineCallAdapterFactory.create(), "factory == null"));
            builder.client(RetrofitClient.INSTANCE.getHttpClient());
            return builder.build().create(SplashApi.class);
        } else {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://service.vendor.example/");
            builder.addConverterFactory(Objects.requireNonNull(GsonConverterFactory.create(), "factory == null"));
            builder.addCallAdapterFactory(Objects.requireNonNull(CoroutineCallAdapterFactory.create(), "factory == null"));
            builder.client(RetrofitClient.INSTANCE.getHttpClient());
            return builder.build().create(SplashApi.class);

        }
    }

    static {
        // These type codes must match the branches in invoke.
        apiFactory = new RetrofitFactory(0);
        imageFactory = new RetrofitFactory(1);
    }

    public RetrofitFactory(int type) {
        super(0);
        this.type = type;
    }
}
