package app.handler;

import app.model.MessageEvent;
import app.net.NetworkCallback;

import com.brinovia.feasysens.activity.DeviceActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the raw response body as a MessageEvent; the activity argument is not kept.
 */
public class DeviceDataCallback extends NetworkCallback {

    public DeviceDataCallback(DeviceActivity activity) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The status code is not checked, so error bodies are posted too.
        super.onResponse(call, response);
        try {
            EventBus.getDefault().post(new MessageEvent(response.body().string()));
        } catch (IOException e) {
            // A failed body read is only logged and no event is posted.
            e.printStackTrace();
        }
    }
}
