/*
 * Handles the server's gateway-list reply for GatewayFragment. On HTTP 200 it parses the body's
 * things array into Device objects, merges them into fragment.things and then posts refreshEvent
 * with the current recycler view. An empty list just takes every received item. Otherwise, listed
 * entries matched by id are updated in place, unmatched received items may be appended, and
 * entries whose id is missing from the reply are removed. Replies other than 200 leave the list
 * and the view alone, and transport failures fall to NetworkCallback's toast.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Device;
import app.net.NetworkCallback;
import app.resources.ViewIds;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.alibaba.fastjson.JSON;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public final class GatewayResponseCallback extends NetworkCallback {
    public final GatewayFragment fragment;

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // super only checks the arguments; it does no handling of its own.
        super.onResponse(call, response);
        if (response.code() == 200) {
            ResponseBody body = response.body();
            // A 200 reply is expected to carry a body; a null body throws here.
            Intrinsics.checkNotNull(body);
            List<Device> list;
            try {
                // The things value is read out as text and then parsed a second time as a Device
                // array.
                list = JSON.parseArray(JSON.parseObject(body.string()).getString("things"), Device.class);
            } catch (IOException exception) {
                // A failed body read leaves the list untouched.
                exception.printStackTrace();
                return;
            }
            // On a first load the list is empty, so every received item is appended in server
            // order.
            if (fragment.things.size() == 0) {
                List things = fragment.things;
                Intrinsics.checkNotNullExpressionValue(list, "list");
                things.addAll(list);
            }else
            {
                GatewayFragment gatewayFragment=fragment;
                List<Device> received = list;
                Intrinsics.checkNotNullExpressionValue(received, "list");
                int thingSize=received.size();
                // Example: listed [A,B], received [A,B,C]. A and B are updated in place. C matches
                // no id, and since 3 > 2 it is appended when j reaches the last index, 1.
                for(int i=0;i<thingSize;i++){
                    // The size is captured once for each received item, so an item appended inside
                    // this inner loop is only visited on the next outer pass.
                    int listSize = gatewayFragment.things.size();
                    boolean known = false;
                    for(int j=0;j<listSize;j++){
                       // Pairs with the same thing id are taken as the same thing
                       if(Intrinsics.areEqual(gatewayFragment.things.get(j).id, received.get(i).id)){
                          known = true;
                          // A match copies only status and description; name and addresses keep
                          // the values from when the thing was first listed.
                          gatewayFragment.things.get(j).status=received.get(i).status;
                           gatewayFragment.things.get(j).description=received.get(i).description;
                       }else if(j==listSize-1&&!known&&received.size()>gatewayFragment.things.size()){
                           // A received thing that matched no listed id is added once, after the last pair
                           gatewayFragment.things.add(received.get(i));
                       }else if(received.size()<gatewayFragment.things.size()){
                           // This branch is reached only for pairs without a matching id, while
                           // the reply has fewer items than the list.
                           gatewayFragment.things.remove(received.get(i));
                       }
                    }
                }
                // Listed things whose id the server no longer returns are dropped
                for (Iterator<Device> it = gatewayFragment.things.iterator(); it.hasNext(); ) {
                    Device thing = it.next();
                    boolean kept = false;
                    // kept is true if any received id equals this thing's id. Removing through the
                    // iterator avoids a ConcurrentModificationException during the sweep. Example:
                    // listed [A,B,C], received [A,C] leaves [A,C].
                    for (Device r : received) kept |= Intrinsics.areEqual(r.id, thing.id);
                    if (!kept) it.remove();
                }

            }


            // The view is reattached and the event posted on every success, including when
            // nothing changed.
            fragment.refreshEvent.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            EventBus.getDefault().post(fragment.refreshEvent);
        }

    }

    public GatewayResponseCallback(GatewayFragment gatewayFragment) {
        super();
        // The fragment supplies the things list, the view lookup and refreshEvent that this
        // callback updates.
        fragment = gatewayFragment;
    }
}
