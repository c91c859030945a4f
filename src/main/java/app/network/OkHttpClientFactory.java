package app.network;

import java.util.concurrent.TimeUnit;

import m.d0;

public final class OkHttpClientFactory extends l.q.b.f implements l.q.a.a {
    
    public final static OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    @Override
    public d0 b() {
        d0.a builder=new d0.a();
        m.o0.a loggingInterceptor = RetrofitClient.logger;
        m.o0.a.a_2 level = m.o0.a.a_2.BODY;
        if (loggingInterceptor == null) {
            throw null;
        } else {
            loggingInterceptor.b=level;
            builder.d_3.add(loggingInterceptor);
            builder.u_2 = m.n0.c.a("timeout", 30L, TimeUnit.SECONDS);
            builder.v = m.n0.c.a("timeout", 30L, TimeUnit.SECONDS);
            d0 okHttpClient=new d0(builder);
            return okHttpClient;
        }
    }

    public OkHttpClientFactory() {
        super(0);
    }

}
