package app.network;

import java.util.Objects;

import p.h0;

public final class UserApiFactory extends l.q.b.f implements l.q.a.a {
    
    public static final UserApiFactory INSTANCE = new UserApiFactory();

    @Override
    public UserApi b() {
        h0.b builder=new h0.b();
        builder.a(ServerConfig.baseUrl);
        p.m0.a.a converterFactory = p.m0.a.a.a();
        builder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
        g.g.a.a.a.a.c factory = g.g.a.a.a.a.c.a();
        builder.e.add(Objects.requireNonNull(factory, "factory == null"));
        builder.a(RetrofitClient.INSTANCE.getHttpClient());
        h0 retrofit = builder.a();
        return (UserApi) retrofit.a(UserApi.class);
    }

    public UserApiFactory() {
        super(0);
    }

}
