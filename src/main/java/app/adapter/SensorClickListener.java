/*
 * Forwards a row tap to the adapter's click callback with the position fixed at construction.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class SensorClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Read at click time, so a callback set after binding still applies; null ignores the tap.
        Function1 listener = this.adapter.clickListener;
        if (listener != null) {
            listener.invoke(this.position);
        }
    }

    public SensorClickListener(SensorListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final SensorListAdapter adapter;
    public final int position;
}
