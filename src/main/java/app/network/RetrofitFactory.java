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

        Retrofit retrofit;
        int i = type;

        if (i != 0) {
            if (i != 1) {
                throw null;
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://media.vendor.example/");
            builder.addConverterFactory(Objects.requireNonNull(GsonConverterFactory.create(), "factory == null"));
            builder.addCallAdapterFactory(Objects.requireNonNull(CoroutineCallAdapterFactory.create(), "factory == null"));
            builder.client(RetrofitClient.INSTANCE.getHttpClient());
            retrofit = builder.build();

            return retrofit.create(SplashApi.class);
        } else {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://service.vendor.example/");
            builder.addConverterFactory(Objects.requireNonNull(GsonConverterFactory.create(), "factory == null"));
            builder.addCallAdapterFactory(Objects.requireNonNull(CoroutineCallAdapterFactory.create(), "factory == null"));
            builder.client(RetrofitClient.INSTANCE.getHttpClient());
            retrofit = builder.build();

            return retrofit.create(SplashApi.class);

        }
    }

    static {
        apiFactory = new RetrofitFactory(0);
        RetrofitFactory retrofitFactory = new RetrofitFactory(1);
        imageFactory = retrofitFactory;
    }

    public RetrofitFactory(int i) {
        super(0);
        type = i;
    }
}
