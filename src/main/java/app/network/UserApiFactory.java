package app.network;

import java.util.Objects;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class UserApiFactory extends Lambda<UserApi> implements Function0<UserApi> {
    
    public static final UserApiFactory INSTANCE = new UserApiFactory();

    @Override
    public UserApi invoke() {
        Retrofit.Builder builder=new Retrofit.Builder();
        builder.baseUrl(ServerConfig.baseUrl);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(Objects.requireNonNull(converterFactory, "factory == null"));
        CoroutineCallAdapterFactory factory = CoroutineCallAdapterFactory.create();
        builder.addCallAdapterFactory(Objects.requireNonNull(factory, "factory == null"));
        builder.client(RetrofitClient.INSTANCE.getHttpClient());
        Retrofit retrofit = builder.build();
        return (UserApi) retrofit.create(UserApi.class);
    }

    public UserApiFactory() {
        super(0);
    }

}
