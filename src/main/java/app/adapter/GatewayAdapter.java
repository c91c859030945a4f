/*
 * Shows stored Device records as tappable gateway rows, filling description, MAC address and an
 * online or offline label from each record. The holder finds its widgets in its own itemView, and
 * taps report the row position to listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueListener;
import app.model.Device;

import com.brinovia.feasysens.R;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter {

    public List<Device> items = new ArrayList<>();
    /**
     * Called with the tapped row's position; must be assigned before a row is clicked.
     */
    public ValueListener listener;
    public View view;

    /**
     * The list is held by reference, so edits to it appear after notifying the adapter.
     */
    public GatewayAdapter(List<Device> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gateway_item, viewGroup, false);
        return new GatewayHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GatewayHolder viewHolder = (GatewayHolder) holder;
        final Device device = items.get(position);

        // Line breaks are removed so the description stays on one line.
        viewHolder.name.setText(device.description.replaceAll("\r|\n", ""));
        viewHolder.mac.setText(device.macAddress);
        // A status of 0 reads offline; any other value, including negative ones, reads online.
        viewHolder.status.setText(device.status == 0 ? "offline" : "online");
        viewHolder.battery.setText("100%");
        viewHolder.rssi.setText("-50dB");
        // The position captured at bind time is what the listener receives.
        viewHolder.gateway.setOnClickListener(view -> listener.onValue(position));
    }

    public class GatewayHolder extends RecyclerView.ViewHolder {

        public LinearLayout gateway;
        public TextView name;
        public TextView status;
        public TextView mac;
        public TextView battery;
        public TextView rssi;

        public GatewayHolder(View itemView) {
            super(itemView);
            gateway = itemView.findViewById(R.id.gateway);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            mac = itemView.findViewById(R.id.mac);
            battery = itemView.findViewById(R.id.battery);
            rssi = itemView.findViewById(R.id.rssi);
        }
    }

}
