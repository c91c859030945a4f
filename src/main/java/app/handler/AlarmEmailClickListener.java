/*
 * Handles the save click on the alarm email screen by comparing the text field with the activity's
 * selected entry and its items list. An empty field deletes every subscription in items whose ARN
 * is not "PendingConfirmation" and reports each result. An unchanged address finishes the
 * activity, and an address that fails the pattern posts an error. Any other address first has
 * those same subscriptions deleted and is then sent in a PUT to the subscriptions URL. All
 * feedback goes out as MessageEvent type 7 on the default EventBus.
 */
package app.handler;

import android.text.Editable;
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
import com.brinovia.feasysens.activity.AlarmEmailActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class AlarmEmailClickListener implements View.OnClickListener {

    public final AlarmEmailActivity activity;

    public AlarmEmailClickListener(AlarmEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The field is looked up again at each step. A missing view makes the null check throw.
        final EditText email = (EditText) activity.findCachedView(ViewIds.email);
        Intrinsics.checkNotNullExpressionValue(email,"email");
        final CharSequence emailText = email.getText();
        Intrinsics.checkNotNullExpressionValue(emailText, "email.text");
        if(emailText.length() > 0){
            final EditText email1 = (EditText) activity.findCachedView(ViewIds.email);
            Intrinsics.checkNotNullExpressionValue(email1,"email");
            final String address = email1.getText().toString();
            // selectedItem may be null. The comparison below then sets a non-null string against
            // null, so the address counts as changed.
            final Notify item = activity.selectedItem;
            // An unchanged address just closes the screen.
            if (Intrinsics.areEqual(address, item == null ? null : item.email)) {
                activity.finish();
                return;
            }
            final EditText email2 = (EditText) activity.findCachedView(ViewIds.email);
            Intrinsics.checkNotNullExpressionValue(email2,"email");
            final Editable email2Text = email2.getText();
            Intrinsics.checkNotNullExpressionValue(email2Text, "email.text");
            if (!new Regex("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}").containsMatchIn(email2Text)){
                final MessageEvent event = new MessageEvent(7);
                event.setMessage(activity.getString(R.string.mailbox_format_error));
                EventBus.getDefault().post(event);
            }else {
                // Remove the existing subscriptions before subscribing the new address
                for (Notify model: activity.items){
                    // A null entry throws a NullPointerException and ends the loop. Deletions
                    // already issued are not undone.
                    if (model == null)
                        throw null;
                    if(!Intrinsics.areEqual(model.subscriptionArn, "PendingConfirmation")){
                        final String deleteSubscriptionUrl = ApiUrls.ApiEndpoints.subscriptionUrl(model.subscriptionArn);
                        // EmailResponseCallback adds nothing to NetworkCallback, so these deletion
                        // results never reach the user.
                        HttpUtil.delete(deleteSubscriptionUrl ,
                                new EmailResponseCallback());
                    }
                }
                final ArrayMap<String,String> arrayMap = new ArrayMap<>();
                final EditText email4 = (EditText) activity.findCachedView(ViewIds.email);
                Intrinsics.checkNotNullExpressionValue(email4,"email");
                arrayMap.put("email", email4.getText().toString());
                // The body is the map serialized as {"email":"..."}. The PUT goes out right after
                // the deletions are issued, without waiting for their callbacks.
                HttpUtil.put(ApiUrls.ApiEndpoints.subscriptionsUrl(), JSON.toJSONString(arrayMap), new NetworkCallback(){

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) {
                        Intrinsics.checkNotNullParameter(call,"call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        super.onResponse(call, response);
                        final MessageEvent event1 = new MessageEvent(7);
                        final int code = response.code();
                        final int messageId;
                        // Status codes map to messages as follows. 200 gives the verification-mail
                        // text, any code from 400 to 409 (for example 404) gives the
                        // already-exists text, 500 gives the invalid-email text, and all others
                        // give the retry text.
                        if (code == 200){
                           messageId = R.string.verification_mail;
                        }else if (400 <= code && 409 >= code){
                            messageId = R.string.mailbox_already_exists;
                        }else if (code==500){
                            messageId = R.string.email_is_invalid;
                        }else {
                            messageId = R.string.please_try_again;
                        }
                        event1.setMessage(activity.getString(messageId));
                        EventBus.getDefault().post(event1);
                    }
                });
            }

        }else{
            // With the field empty, no PUT is made and the screen stays open. One event is posted
            // per confirmed entry, so three entries give three messages.
            for (Notify item1:activity.items){
                if (item1 == null)
                    throw null;
                if(!Intrinsics.areEqual(item1.subscriptionArn, "PendingConfirmation")){
                    HttpUtil.delete(ApiUrls.ApiEndpoints.subscriptionUrl(item1.subscriptionArn), new NetworkCallback(){

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) {
                            Intrinsics.checkNotNullParameter(call,"call");
                            Intrinsics.checkNotNullParameter(response,"response");
                            super.onResponse(call, response);
                            final MessageEvent event2 = new MessageEvent(7);
                            // item1 is captured per iteration, so each message names the address
                            // of the subscription that callback deleted.
                            event2.setMessage(response.code() == 200 ? activity.getString(R.string.delete_subscription_success, item1.email) : activity.getString(R.string.please_try_again));
                            EventBus.getDefault().post(event2);
                        }
                    });
                }
            }
        }
    }
}
