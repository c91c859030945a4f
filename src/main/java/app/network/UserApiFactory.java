/*
 * Builds the UserApi Retrofit service against ServerConfig.baseUrl, with Gson conversion, a
 * coroutine call adapter and the shared OkHttpClient; RetrofitClient wraps INSTANCE in a Lazy so
 * this runs once.
 */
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
        builder.addConverterFactory(Objects.requireNonNull(GsonConverterFactory.create(), "factory == null"));
        builder.addCallAdapterFactory(Objects.requireNonNull(CoroutineCallAdapterFactory.create(), "factory == null"));
        // Reusing RetrofitClient's client shares its logging interceptor and 30-second timeouts.
        builder.client(RetrofitClient.INSTANCE.getHttpClient());
        return builder.build().create(UserApi.class);
    }

    public UserApiFactory() {
        super(0);
    }

}
