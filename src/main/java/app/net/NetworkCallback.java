/*
 * Base OkHttp callback for the app's requests. onResponse only checks its arguments and leaves the
 * real work to subclasses that call super. Every failure posts the shared network-error toast to
 * the main thread.
 */
package app.net;

import android.os.Handler;

import com.brinovia.feasysens.App;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class NetworkCallback implements Callback {
    public Handler handler;

    {
        // Each instance builds its handler on the application context's main looper, so the toast
        // shows on the UI thread even though OkHttp reports failures on a background thread.
        handler = new Handler(App.getAppContext().getMainLooper());
    }

    @Override
    public void onResponse(Call call, final Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(exception, "e");
        handler.post(NetworkErrorToast.INSTANCE);
    }
}
