/*
 * Handles the save click on the alarm mobile screen using the number field, the selected entry and
 * the activity's items list. An empty field deletes each entry whose ARN is not
 * "PendingConfirmation" and reports each result, while an unchanged number finishes the activity.
 * Any other number has those same subscriptions deleted and is then sent in a PUT to the
 * subscriptions URL, with no format check on the device. Messages go out as MessageEvent type 7 on
 * the default EventBus.
 */
package app.handler;

import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import app.api.ApiUrls;
import app.resources.ViewIds;
import app.model.Notify;
import app.model.MessageEvent;
import app.net.NetworkCallback;
import app.util.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.brinovia.feasysens.R;
import com.brinovia.feasysens.activity.AlarmMobileActivity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class AlarmMobileClickListener implements View.OnClickListener {

    public final AlarmMobileActivity activity;

    public AlarmMobileClickListener(AlarmMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final EditText mobile = (EditText) activity.findCachedView(ViewIds.mobile);
        Intrinsics.checkNotNullExpressionValue(mobile,"mobile");
        final CharSequence mobileText = mobile.getText();
        Intrinsics.checkNotNullExpressionValue(mobileText, "mobile.text");
        // Any text, even spaces only, counts as non-empty here.
        if (mobileText.length() > 0){
            final EditText mobile1 = (EditText) activity.findCachedView(ViewIds.mobile);
            Intrinsics.checkNotNullExpressionValue(mobile1,"mobile");
            final String number = mobile1.getText().toString();
            // With no selected entry, the number is compared with null and always treated as new.
            final Notify item = activity.selectedItem;
            // An unchanged number takes the finish branch below.
            if (!Intrinsics.areEqual(number, item == null ? null : item.mobile)){
                // Remove the existing subscriptions before subscribing the new number
                for (Notify model:activity.items){
                    // A null entry throws a NullPointerException and stops the loop. Deletions
                    // already issued stay issued.
                    if(model == null)
                        throw null;
                    if(!Intrinsics.areEqual(model.subscriptionArn, "PendingConfirmation")){
                        // MobileResponseCallback only runs the base handling, so deletion results
                        // are not shown.
                        HttpUtil.delete(ApiUrls.ApiEndpoints.subscriptionUrl(model.subscriptionArn),
                                new MobileResponseCallback());
                    }
                }
                final ArrayMap<String, String> arrayMap = new ArrayMap<>();
                final EditText mobile2 = (EditText) activity.findCachedView(ViewIds.mobile);
                Intrinsics.checkNotNullExpressionValue(mobile2,"mobile");
                arrayMap.put("mobile", mobile2.getText().toString());
                // The body is {"mobile":"..."}, built from the map. The PUT is issued right after
                // the deletions, without waiting for them.
                HttpUtil.put(ApiUrls.ApiEndpoints.subscriptionsUrl(), JSON.toJSONString(arrayMap), new NetworkCallback(){

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) {
                        Intrinsics.checkNotNullParameter(call,"call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        super.onResponse(call, response);
                        final int code = response.code();
                        // Only 200 counts as success. Every other status, such as 404 or 500, is
                        // shown as a phone format error.
                        if (code == 200){
                            final MessageEvent event1 = new MessageEvent(7,activity.getString(R.string.subscription_successful));
                            EventBus.getDefault().post(event1);
                        }else {
                            final MessageEvent event1 = new MessageEvent(7, activity.getString(R.string.phone_format_error));
                            EventBus.getDefault().post(event1);
                        }
                    }
                });
            }else {
                activity.finish();
            }
        }else {
            // An empty field sends no PUT and keeps the screen open. Each confirmed entry yields
            // its own message event.
            for (Notify item1:activity.items){
                if(item1 == null)
                    throw null;
               if(!Intrinsics.areEqual(item1.subscriptionArn, "PendingConfirmation")){
                   HttpUtil.delete(ApiUrls.ApiEndpoints.subscriptionUrl(item1.subscriptionArn),
                           new NetworkCallback(){

                               @Override
                               public void onResponse(@NotNull Call call, @NotNull Response response) {
                                   Intrinsics.checkNotNullParameter(call,"call");
                                   Intrinsics.checkNotNullParameter(response,"response");
                                   super.onResponse(call, response);
                                   final MessageEvent event2 = new MessageEvent(7);
                                   // The captured item1 lets each success message name the number
                                   // that callback deleted.
                                   event2.setMessage(response.code() == 200 ? activity.getString(R.string.delete_subscription_success, item1.mobile) : activity.getString(R.string.please_try_again));
                                   EventBus.getDefault().post(event2);
                               }
                           });
               }
            }
        }
    }
}
