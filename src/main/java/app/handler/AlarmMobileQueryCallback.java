/*
 * Matches the email query handling, but for mobile numbers: on a 200 response it reads the
 * "mobiles" field into the activity's items.
 */
package app.handler;

import app.model.MessageEvent;
import app.model.Notify;
import app.net.NetworkCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasysens.activity.AlarmMobileActivity;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the current alarm mobile numbers into the activity and posts an event of type 6 once the
 * response is handled.
 */
public final class AlarmMobileQueryCallback extends NetworkCallback  {

    public final AlarmMobileActivity activity;

    public AlarmMobileQueryCallback(AlarmMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        super.onResponse(call, response);
        final int code = response.code();
        // Other status codes change nothing and post no event.
        if (code == 200) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                // A body that cannot be read is reported as a network failure
                onFailure(call, e);
                return;
            }
            // Throws if parsing produced no object.
            Intrinsics.checkNotNull(jsonObject );
            // An absent or null "mobiles" field serializes to the text "null" and leaves items
            // untouched. An empty array replaces items with an empty list.
            if (!Intrinsics.areEqual(JSON.toJSONString(jsonObject.get("mobiles")), "null")) {
                final List<Notify> emails = JSON.parseArray(JSON.toJSONString(jsonObject.get("mobiles")), Notify.class);
                Intrinsics.checkNotNullExpressionValue(emails, "JSON.parseArray(JSON.toJ…s\"]), Notify::class.java)");
                // The parsed list replaces items as a whole; it is not merged with earlier
                // entries.
                activity.items = emails;
            }
            // Event 6 follows every successfully read 200 body, whether or not items changed.
            MessageEvent event = new MessageEvent(6);
            EventBus.getDefault().post(event);
        }
    }
}
