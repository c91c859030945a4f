/*
 * Lists scanned devices using the gateway row layout, showing name, address, signal strength and
 * battery level, each with a five-step icon, plus a fixed unknown-status label. Rows have no click
 * handling. The holder looks up its widgets in its own itemView, while binding loads drawables and
 * strings through the itemView field, which holds the most recently inflated row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.scan.ScanDevice;

import com.brinovia.feasysens.R;

import java.util.List;

public class GatewayStatusAdapter extends RecyclerView.Adapter {

    public List<ScanDevice> items;

    /**
     * Set by every onCreateViewHolder call; binding uses it only as a source of resources.
     */
    public View itemView;

    /**
     * Holds the caller's list directly; there is no empty default here, so passing null fails at
     * the first getItemCount call.
     */
    public GatewayStatusAdapter(List<ScanDevice> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gateway_item, parent, false);
        return new GatewayStatusHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GatewayStatusHolder gatewayStatusHolder = (GatewayStatusHolder) holder;
        final ScanDevice item = items.get(position);

        // Carriage returns and line feeds are stripped so the name renders on one line.
        gatewayStatusHolder.name.setText(item.name.replaceAll("\r|\n", ""));
        gatewayStatusHolder.mac.setText(item.address);
        gatewayStatusHolder.rssi.setText(item.rssi + "dB");
        // Strict thresholds: -50 dB exactly is not above -50, so it gets rssi4; -72 dB lands in
        // the rssi2 bucket.
        if (item.rssi > -50){
            gatewayStatusHolder.rssiImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.rssi5,null));
        }else if (item.rssi > -60){
            gatewayStatusHolder.rssiImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.rssi4,null));
        }else if (item.rssi > -70){
            gatewayStatusHolder.rssiImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.rssi3,null));
        }else if (item.rssi > -80){
            gatewayStatusHolder.rssiImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.rssi2,null));
        }else {
            gatewayStatusHolder.rssiImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.rssi1,null));
        }

        gatewayStatusHolder.battery.setText(item.scanState.battery + "%");
        // A battery of 45% is above 40 but not 60, giving battery3; 0% or any negative reading
        // gives battery1.
        if (item.scanState.battery > 80){
            gatewayStatusHolder.batteryImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.battery5,null));
        }else if (item.scanState.battery > 60){
            gatewayStatusHolder.batteryImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.battery4,null));
        }else if (item.scanState.battery > 40){
            gatewayStatusHolder.batteryImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.battery3,null));
        }else if (item.scanState.battery > 20){
            gatewayStatusHolder.batteryImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.battery2,null));
        }else {
            gatewayStatusHolder.batteryImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.battery1,null));
        }

        // Every row shows the same unknown-status string; nothing from the device feeds this
        // field.
        gatewayStatusHolder.status.setText(itemView.getResources().getString(R.string.status_unknown));
    }

    public class GatewayStatusHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView status;
        public TextView mac;
        public TextView battery;
        public ImageView batteryImage;
        public TextView rssi;

        public ImageView rssiImage;

        /**
         * Lookups run against the itemView passed in, so each holder stays tied to its own row.
         */
        public GatewayStatusHolder(View itemView) {
            super(itemView);
            LinearLayout gateway = itemView.findViewById(R.id.gateway);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            mac = itemView.findViewById(R.id.mac);
            battery = itemView.findViewById(R.id.battery);
            batteryImage = itemView.findViewById(R.id.battery_img);
            rssi = itemView.findViewById(R.id.rssi);
            rssiImage = itemView.findViewById(R.id.rssi_img);
        }
    }
}
