/*
 * Starts the first history load once the device page's WebView has finished loading.
 */
package app.handler;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovia.feasysens.activity.DeviceActivity;

public class DeviceWebViewClient extends WebViewClient {

    public final DeviceActivity activity;

    public DeviceWebViewClient(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished (WebView view, String url)
    {
        super.onPageFinished(view, url);
        Log.e("DeviceActivity","onPageFinished: 获取一天的数据");
        // Index 0 is the value the first tab passes through its position, so the initial load
        // matches tab 0.
        DeviceActivity.loadHistory(activity, 0);
    }
}
