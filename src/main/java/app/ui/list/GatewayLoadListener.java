package app.ui.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.brinovia.feasysens.App;

import g.j.a.a.e.i_2;

import l.q.b.e;

public final class GatewayLoadListener implements g.j.a.a.k.c {
    public final GatewayFragment fragment;


    /**
     * An empty project id selects the local path: clear local gateways and request them again;
     * otherwise clear things and post the refresh task.
     */
    @Override
    public final void a(i_2 r) {
        e.c(r, "r");
        String project = App.getAuthPreferences().getString("project_id", "");
        if (e.a((Object) project, (Object) "")) {
            fragment.localGateways.clear();
            // The recycler view is looked up again each time, so the posted gateway carries the
            // current view.
            fragment.gateway.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            o.a.a.c.b().a(fragment.gateway);
            GatewayFragment gatewayFragment = fragment;
            Context context = gatewayFragment.D();
            e.b(context, "requireContext()");
            gatewayFragment.requestGateways(context);
        } else {
            fragment.things.clear();
            fragment.gateway.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            o.a.a.c.b().a(fragment.gateway);
            GatewayFragment gatewayFragment = fragment;
            gatewayFragment.handler.post(gatewayFragment.refreshTask);
        }

        // Called on both paths, so the refresh indicator ends even before the request or refresh
        // task finishes.
        r.a();
    }

    public GatewayLoadListener(GatewayFragment fragment) {
        this.fragment = fragment;
    }
}
