/*
 * Handles a history response for the device screen by parsing the body as JSON, logging it, and
 * passing it to the page's setData function in the activity's WebView.
 */
package app.handler;

import android.util.Log;
import android.webkit.ValueCallback;

import app.api.ApiUrls;
import app.net.NetworkCallback;
import app.util.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasysens.activity.DeviceActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceCalendarCallback extends NetworkCallback {

    public final Calendar calendar;
    public final DeviceActivity activity;

    public DeviceCalendarCallback(DeviceActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onResponse(Call call, Response response) {
        super.onResponse(call, response);
        try {
            // The body is parsed whatever the status code. A read failure is only printed, and the
            // page is not called.
            final JSONObject json = JSON.parseObject(response.body().string());
            Log.e("DeviceActivity", "onResponse: " + ApiUrls.ApiEndpoints.historyUrl(DateUtils.formatUtc(calendar.getTime()),DateUtils.formatUtc(new Date()),activity.mac));
            Log.e("DeviceActivity", "onResponse: " + json.toJSONString());
            Log.e("DeviceActivity", "onResponse: " + json);
            // evaluateJavascript must run on the UI thread, so the call is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Encoding the JSON text a second time yields a quoted JavaScript string
                    // literal. For example, {"a":1} arrives as "{\"a\":1}", so setData receives a
                    // string, not an object.
                    activity.webView.evaluateJavascript("javascript:setData(" + JSON.toJSONString(json.toJSONString()) + ")", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
