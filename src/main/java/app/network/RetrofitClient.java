package app.network;

import android.util.Log;

import i.b.k.k_2;

import m.d0;

public final class RetrofitClient {
    static {
        RetrofitClient retrofitClient = new RetrofitClient();
        INSTANCE = retrofitClient;
        logger = new m.o0.a(new m.o0.a.b() {
            @Override
            public void a(String message) {
                Log.i("RetrofitClient",
                        "log: " + message);
            }
        });
        httpClient = k_2.i_2.a(OkHttpClientFactory.INSTANCE);
        apiSplashService = k_2.i_2.a(RetrofitFactory.apiFactory);
        userApiService = k_2.i_2.a(UserApiFactory.INSTANCE);
        imageSplashService = k_2.i_2.a(RetrofitFactory.imageFactory);
    }

    public final static RetrofitClient INSTANCE;
    public final static m.o0.a logger;
    public final static l.c httpClient;
    public final static l.c apiSplashService;
    public final static l.c userApiService;
    public final static l.c imageSplashService;

    public final d0 getHttpClient() {
        return (d0) httpClient.getValue();
    }
}
