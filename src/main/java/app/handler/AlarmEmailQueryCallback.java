/*
 * Turns a 200 response from the email subscription query into the activity's items list. The body
 * is read once and parsed, and its "emails" field is serialized again and then parsed into Notify
 * objects.
 */
package app.handler;

import app.model.MessageEvent;
import app.model.Notify;
import app.net.NetworkCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasysens.activity.AlarmEmailActivity;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the current alarm email subscriptions into the activity and posts an event of type 6 once
 * the response is handled.
 */
public final class AlarmEmailQueryCallback extends NetworkCallback {

    public final AlarmEmailActivity activity;

    public AlarmEmailQueryCallback(AlarmEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");
        super.onResponse(call, response);
        final int code = response.code();
        // Non-200 responses do nothing: items keeps its value and no event is posted.
        if (code == 200){
            final ResponseBody body = response.body();
            // A missing body makes this check throw before parsing starts.
            Intrinsics.checkNotNull(body);
            final JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(body.string());
            } catch (IOException e) {
                // A failed read returns without posting the event and leaves items as it was.
                e.printStackTrace();
                return;
            }
            // fastjson serializes an absent or null field as the text "null", so in that case
            // items keeps its old value. An empty array "[]" replaces items with an empty list.
            if(!Intrinsics.areEqual(JSON.toJSONString(jsonObject.get("emails")), "null")){
                final List<Notify> emails = JSON.parseArray(JSON.toJSONString(jsonObject.get("emails")), Notify.class);
                Intrinsics.checkNotNullExpressionValue(emails,"JSON.parseArray(JSON.toJ…s\"]), Notify::class.java)");
                activity.items = emails;
            }
            // The event is posted even when items was not replaced.
            final MessageEvent event = new MessageEvent(6);
            EventBus.getDefault().post(event);
        }
    }
}
