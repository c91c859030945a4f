package app.ui.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.brinovia.feasysens.App;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import l.q.b.e;

import org.greenrobot.eventbus.EventBus;

public final class GatewayLoadListener implements OnRefreshListener {
    public final GatewayFragment fragment;


    /**
     * An empty project id selects the local path: clear local gateways and request them again;
     * otherwise clear things and post the refresh task.
     */
    @Override
    public final void onRefresh(RefreshLayout r) {
        e.c(r, "r");
        String project = App.getAuthPreferences().getString("project_id", "");
        if (e.a((Object) project, (Object) "")) {
            fragment.localGateways.clear();
            // The recycler view is looked up again each time, so the posted gateway carries the
            // current view.
            fragment.gateway.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            EventBus.getDefault().post(fragment.gateway);
            GatewayFragment gatewayFragment = fragment;
            Context context = gatewayFragment.requireContext();
            e.b(context, "requireContext()");
            gatewayFragment.requestGateways(context);
        } else {
            fragment.things.clear();
            fragment.gateway.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            EventBus.getDefault().post(fragment.gateway);
            GatewayFragment gatewayFragment = fragment;
            gatewayFragment.handler.post(gatewayFragment.refreshTask);
        }

        // Called on both paths, so the refresh indicator ends even before the request or refresh
        // task finishes.
        r.finishRefresh();
    }

    public GatewayLoadListener(GatewayFragment fragment) {
        this.fragment = fragment;
    }
}
