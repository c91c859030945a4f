/*
 * Pull-to-refresh handler for the gateway list in GatewayFragment. The saved project_id picks the
 * path. With none, localGateways is cleared and requestGateways fetches gateways from the server;
 * with one, things is cleared and refreshTask is posted to the fragment's handler. Both paths post
 * refreshEvent on the EventBus right after clearing, so subscribers redraw the emptied list first.
 */
package app.ui.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.brinovia.feasysens.App;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class GatewayLoadListener implements OnRefreshListener {
    public final GatewayFragment fragment;


    @Override
    public final void onRefresh(RefreshLayout r) {
        Intrinsics.checkNotNullParameter(r, "r");
        // A missing project_id defaults to an empty string, so a missing key and an empty value
        // both take the server path.
        String project = App.getAuthPreferences().getString("project_id", "");
        if (Intrinsics.areEqual(project, "")) {
            fragment.localGateways.clear();
            // The recycler view is looked up again each time, so the posted event carries the
            // current view.
            fragment.refreshEvent.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            EventBus.getDefault().post(fragment.refreshEvent);
            GatewayFragment gatewayFragment = fragment;
            Context context = gatewayFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            gatewayFragment.requestGateways(context);
        } else {
            fragment.things.clear();
            fragment.refreshEvent.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            EventBus.getDefault().post(fragment.refreshEvent);
            GatewayFragment gatewayFragment = fragment;
            gatewayFragment.handler.post(gatewayFragment.refreshTask);
        }

        // The indicator is finished at once on both paths, before the request or the posted task
        // has completed.
        r.finishRefresh();
    }

    public GatewayLoadListener(GatewayFragment fragment) {
        this.fragment = fragment;
    }
}
