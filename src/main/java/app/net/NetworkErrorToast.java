/*
 * Runnable that shows a short toast with the network_error string. NetworkCallback posts the
 * shared INSTANCE to the main looper after a failure.
 */
package app.net;

import android.widget.Toast;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;

public final class NetworkErrorToast implements Runnable {
    public static final NetworkErrorToast INSTANCE = new NetworkErrorToast();

    public NetworkErrorToast() {
    }

    @Override
    public final void run() {
        Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }
}
