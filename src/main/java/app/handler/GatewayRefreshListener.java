/*
 * Resets the gateway scan when the list is pulled to refresh. The found devices are cleared and
 * the list is redrawn empty, scanning starts again, and the refresh indicator is ended.
 */
package app.handler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.brinovia.feasysens.activity.AddGatewayActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GatewayRefreshListener implements OnRefreshListener {

    public final AddGatewayActivity activity;

    public GatewayRefreshListener(AddGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(@NotNull RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout,"refreshLayout");
        final TextView text = (TextView) activity.findCachedView(ViewIds.text);
        Intrinsics.checkNotNullExpressionValue(text,"text");
        text.setVisibility(View.GONE);
        // Only devices is cleared; pendingItems is left as it is.
        activity.devices.clear();
        RecyclerView.Adapter adapter = activity.adapter;
        // The adapter must already be set, or this check throws.
        Intrinsics.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
        activity.checkAndStartScan(activity);
        final TextView text1 = (TextView) activity.findCachedView(ViewIds.text);
        Intrinsics.checkNotNullExpressionValue(text1,"text");
        text1.setVisibility(View.VISIBLE);
        // finishRefresh is called right away, not when the scan ends.
        refreshLayout.finishRefresh();
    }
}
