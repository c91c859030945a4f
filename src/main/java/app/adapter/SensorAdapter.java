/*
 * Lists scanned sensor devices with name, address, battery and signal icons, temperature, humidity
 * and a timestamp. onCreateViewHolder inflates the row into the view field, which binding then
 * uses for strings and drawables, while the static SensorHolder finds its widgets in its own
 * itemView. Temperature shows in Fahrenheit or Celsius depending on a boolean stored under
 * "temperature" in App.authPreferences.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.scan.ScanDevice;
import app.util.TemperatureUtils;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SensorAdapter extends RecyclerView.Adapter {

    public List<ScanDevice> items;

    /**
     * Last inflated row, reused by onBindViewHolder to reach resources; it is set before any bind
     * because RecyclerView creates a holder before binding it.
     */
    public View view;

    /**
     * Stores the list reference as given; it must not be null because getItemCount reads its size.
     */
    public SensorAdapter(List<ScanDevice> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint({"UseCompatLoadingForDrawables","SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SensorHolder sensorHolder = (SensorHolder)holder;
        final ScanDevice item = items.get(position);

        Log.e("ScanSensorAdapter", "onBindViewHolder: " + (item.name == null));
        Log.e("ScanSensorAdapter", "onBindViewHolder: " + ("".equals(item.name)));
        // A missing or empty name shows the literal text null rather than a blank row.
        if (item.name == null || item.name.equals("")){
            sensorHolder.name.setText("null");
        }else {
            // Line breaks are removed so a multi-line name stays on one row.
            sensorHolder.name.setText(item.name.replaceAll("\r|\n", ""));
        }


        // The localized mac label is prefixed to the raw address.
        sensorHolder.mac.setText(view.getResources().getString(R.string.mac) + item.address);

        sensorHolder.battery.setText(item.scanState.battery + "%");
        // Strict greater-than buckets: 81% gives battery5, 61% battery4, and 20% or below
        // battery1.
        if (item.scanState.battery > 80){
            sensorHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery5,null));
        }else if (item.scanState.battery > 60){
            sensorHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery4,null));
        }else if (item.scanState.battery > 40){
            sensorHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery3,null));
        }else if (item.scanState.battery > 20){
            sensorHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery2,null));
        }else {
            sensorHolder.batteryImage.setImageDrawable(view.getResources().getDrawable(R.drawable.battery1,null));
        }

        sensorHolder.rssi.setText(item.rssi + "dB");
        // Same bucket scheme as the battery: -49 dB gives rssi5, -80 dB or weaker gives rssi1.
        if (item.rssi > -50){
            sensorHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi5,null));
        }else if (item.rssi > -60){
            sensorHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi4,null));
        }else if (item.rssi > -70){
            sensorHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi3,null));
        }else if (item.rssi > -80){
            sensorHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi2,null));
        }else {
            sensorHolder.rssiImage.setImageDrawable(view.getResources().getDrawable(R.drawable.rssi1,null));
        }

        // With the flag absent the default false applies and the Celsius branch runs.
        if (App.authPreferences.getBoolean("temperature",false)){
            // Float.valueOf turns the stored reading into a Float before it is handed to
            // TemperatureUtils.celsiusToFahrenheit.
            BigDecimal temp =  new BigDecimal(TemperatureUtils.celsiusToFahrenheit(Float.valueOf(item.scanState.sensorData.temperature)));
            // ROUND_DOWN truncates toward zero rather than rounding, so 77.678 becomes 77.67 and
            // -3.459 becomes -3.45.
            temp = temp.setScale(2, BigDecimal.ROUND_DOWN);
            sensorHolder.temperature.setText(temp.toString()+"℉");
            
        } else {
            BigDecimal temp =  new BigDecimal(item.scanState.sensorData.temperature);
            // Pad the value to two decimal places; other scales leave the text unchanged
            switch (temp.scale()) {
                // A value of 23 has scale 0 and becomes 23.00℃; 23.5 has scale 1 and becomes
                // 23.50℃.
                case 0:
                    sensorHolder.temperature.setText(temp.toString()+".00℃");
                    break;

                case 1:
                    sensorHolder.temperature.setText(temp.toString()+"0℃");
                    break;
                
                case 2:
                    sensorHolder.temperature.setText(temp.toString()+"℃");
                    break;
            }
        }
        
        BigDecimal humidity =  new BigDecimal(item.scanState.sensorData.humidity);
        switch (humidity.scale()) {
            case 0:
                sensorHolder.humidity.setText(item.scanState.sensorData.humidity + ".00%");
                break;
            case 1:
                sensorHolder.humidity.setText(item.scanState.sensorData.humidity + "0%");
                break;
            case 2:
                sensorHolder.humidity.setText(item.scanState.sensorData.humidity + "%");
                break;
        }
        // The timestamp is the device clock at bind time in the default time zone, not a time
        // carried in the scan data, so it refreshes whenever the row is rebound.
        sensorHolder.timestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

        sensorHolder.humidity.setText(item.scanState.sensorData.humidity + "%");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sensor_item_3, parent, false);
        return new SensorHolder(view);
    }

    /**
     * Static, so it holds no adapter reference; each holder keeps the widgets found in its own
     * row.
     */
    public static class SensorHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView mac;
        public TextView battery;
        public ImageView batteryImage;
        public TextView rssi;
        public ImageView rssiImage;
        public TextView humidity;
        public TextView temperature;
        public TextView timestamp;

        public SensorHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            mac = itemView.findViewById(R.id.mac);
            battery = itemView.findViewById(R.id.battery);
            batteryImage = itemView.findViewById(R.id.battery_img);
            rssi = itemView.findViewById(R.id.rssi);
            rssiImage = itemView.findViewById(R.id.rssi_img);
            humidity = itemView.findViewById(R.id.humidity);
            temperature = itemView.findViewById(R.id.temperature);
            timestamp = itemView.findViewById(R.id.timestamp);
        }
    }
}
