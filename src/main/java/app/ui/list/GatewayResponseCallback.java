package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Device;
import app.net.NetworkCallback;
import app.resources.ViewIds;

import java.util.List;

import l.q.b.e;

import m.f;
import m.i0;
import m.j0;

public final class GatewayResponseCallback extends NetworkCallback {
    public final GatewayFragment fragment;

    @Override
    public void a(f call, i0 response) {
        e.c(call, "call");
        e.c(response, "response");
        super.a(call, response);
        // Only status 200 is parsed; any other code leaves the list untouched without any message.
        if (response.h == 200) {
            j0 body_ = response.k;
            e.a(body_);
            List<Device> list = g.b.a.a.a(g.b.a.a.b(body_.f()).c("things"), Device.class);
            // An empty list is filled directly; a non-empty list is merged pair by pair below.
            if (fragment.things.size() == 0) {
                List things = fragment.things;
                e.b(list, "list");
                things.addAll(list);
            }else
            {
                GatewayFragment gatewayFragment=fragment;
                List<Device> received = list;
                e.b(received, "list");
                int thingSize=received.size();
                for(int i=0;i<thingSize;i++){
                    int listSize = gatewayFragment.things.size();
                    for(int j=0;j<listSize;j++){
                       // Device keeps no id, so every pair is taken as the same thing
                       if(e.a((Object) null, (Object) null)){
                          gatewayFragment.things.get(j).status=received.get(i).status;
                           gatewayFragment.things.get(j).description=received.get(i).description;
                       }else if(received.size()>gatewayFragment.things.size()){
                           gatewayFragment.things.add(received.get(i));
                       }else if(received.size()<gatewayFragment.things.size()){
                           gatewayFragment.things.remove(received.get(i));
                       }
                    }
                }

            }


            // The view is reattached and the gateway posted on every success, including when
            // nothing changed.
            fragment.gateway.recyclerView = (RecyclerView) fragment.findView(ViewIds.gateways);
            o.a.a.c.b().a(fragment.gateway);
        }

    }

    public GatewayResponseCallback(GatewayFragment gatewayFragment) {
        super();
        fragment = gatewayFragment;
    }
}
