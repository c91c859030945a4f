/*
 * Takes the gateway list from a 200 response and appends its "things" entries to the activity's
 * pendingItems. It then asks the activity to check and start scanning.
 */
package app.handler;

import app.model.Device;
import app.net.NetworkCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasysens.activity.AddGatewayActivity;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class GatewayListCallback extends NetworkCallback{

    public final AddGatewayActivity activity;

    public GatewayListCallback(AddGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");
        super.onResponse(call, response);
        final int code = response.code();
        // Other status codes are ignored, and no scan is started.
        if (code == 200){
            final JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response.body().string());
                final List<Device> list = JSON.parseArray(jsonObject.getString("things"), Device.class);
                for (Device device:list){
                }
                // Items are appended, not replaced, so entries from earlier responses stay in
                // pendingItems.
                activity.pendingItems.addAll(list);
                // The scan check runs on the UI thread, and only after pendingItems holds the new
                // entries.
                activity.runOnUiThread(() -> activity.checkAndStartScan(activity));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
