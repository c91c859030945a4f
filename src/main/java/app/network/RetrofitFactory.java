package app.network;

import java.util.Objects;

import p.h0;

public final class RetrofitFactory extends l.q.b.f implements l.q.a.a {

    public static final RetrofitFactory apiFactory;
    public static final RetrofitFactory imageFactory;

    public final int type;

    @Override
    public final Object b() {

        h0 retrofit;
        int i = type;

        if (i != 0) {
            if (i != 1) {
                throw null;
            }

            h0.b builder = new h0.b();
            builder.a("https://media.vendor.example/");
            builder.d.add(Objects.requireNonNull(p.m0.a.a.a(), "factory == null"));
            builder.e.add(Objects.requireNonNull(g.g.a.a.a.a.c.a(), "factory == null"));
            builder.a(RetrofitClient.INSTANCE.getHttpClient());
            retrofit = builder.a();

            return retrofit.a(SplashApi.class);
        } else {
            h0.b builder = new h0.b();
            builder.a("https://service.vendor.example/");
            builder.d.add(Objects.requireNonNull(p.m0.a.a.a(), "factory == null"));
            builder.e.add(Objects.requireNonNull(g.g.a.a.a.a.c.a(), "factory == null"));
            builder.a(RetrofitClient.INSTANCE.getHttpClient());
            retrofit = builder.a();

            return retrofit.a(SplashApi.class);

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
