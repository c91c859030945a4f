package app.net;

import android.os.Handler;

import com.brinovia.feasysens.App;

import java.io.IOException;

import l.d;
import l.q.b.e;

import m.f;
import m.g_2;
import m.i0;

@d
public abstract class NetworkCallback implements g_2 {
    /**
     * Bound to the main looper so callbacks arriving on network threads can touch the UI.
     */
    public Handler handler;

    {
        handler = new Handler(App.getAppContext().getMainLooper());
    }

    @Override
    public void a(f call, final i0 response) {
        e.c(call, "call");
        e.c(response, "response");
        int code = response.h;
    }

    @Override
    public void a(f call, IOException exception) {
        e.c(call, "call");
        e.c(exception, "e");
        // Posted rather than shown directly, because a Toast must be created on the looper thread.
        handler.post(NetworkErrorToast.INSTANCE);
    }
}
