/*
 * Shows scanned devices as tappable gateway rows giving name, address, signal strength and battery
 * level, each with a five-step icon. onCreateViewHolder inflates a row into the shared view field
 * before building the holder, whose fields read their widgets through that field. onBindViewHolder
 * fills a row from the ScanDevice at its position and reports taps to listener.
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
import app.callback.ValueListener;

import com.brinovia.feasysens.R;

import java.util.ArrayList;
import java.util.List;

public class AddGatewayAdapter extends RecyclerView.Adapter {

    public List<ScanDevice> items = new ArrayList<>();
    /**
     * Receives the tapped row's position; it must be set before any row is clicked, as the click
     * handler calls it without a null check.
     */
    public ValueListener listener;
    public View view;

    public AddGatewayAdapter(List<ScanDevice> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_gateway_item, parent, false);
        return new AddGatewayHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddGatewayHolder viewHolder = (AddGatewayHolder) holder;
        final ScanDevice device = items.get(position);

        // Strips carriage returns and line feeds so a multi-line advertised name fits on one line.
        viewHolder.name.setText(device.name.replaceAll("\r|\n", ""));
        viewHolder.mac.setText("mac: " + device.address);

        viewHolder.rssi.setText(device.rssi + "dB");
        // Signal buckets use strict greater-than: -55 dB falls to the rssi4 icon, and exactly -80
        // dB or anything lower gets rssi1.
        if (device.rssi > -50){
            viewHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi5,null));
        }else if (device.rssi > -60){
            viewHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi4,null));
        }else if (device.rssi > -70){
            viewHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi3,null));
        }else if (device.rssi > -80){
            viewHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi2,null));
        }else {
            viewHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi1,null));
        }

        viewHolder.battery.setText(device.scanState.battery + "%");
        // Battery buckets work the same way: 80% is not above 80 so it shows battery4, and 20% or
        // less shows battery1.
        if (device.scanState.battery > 80){
            viewHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery5,null));
        }else if (device.scanState.battery > 60){
            viewHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery4,null));
        }else if (device.scanState.battery > 40){
            viewHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery3,null));
        }else if (device.scanState.battery > 20){
            viewHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery2,null));
        }else {
            viewHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery1,null));
        }

        // The lambda captures the position bound here, so the listener receives the index the row
        // had at bind time.
        viewHolder.gateway.setOnClickListener(v -> listener.onValue(position));
    }

    public class AddGatewayHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run during construction and read the adapter's view field, not the
         * itemView argument, which is why onCreateViewHolder assigns view before calling the
         * constructor.
         */
        public LinearLayout gateway = view.findViewById(R.id.gateway);
        public TextView name = view.findViewById(R.id.name);
        public TextView mac = view.findViewById(R.id.mac);
        public TextView rssi = view.findViewById(R.id.rssi);
        public ImageView rssiImage = view.findViewById(R.id.rssi_img);
        public TextView battery = view.findViewById(R.id.battery);
        public ImageView batteryImage = view.findViewById(R.id.battery_img);

        public AddGatewayHolder(View itemView) {
            super(itemView);
        }
    }
}
