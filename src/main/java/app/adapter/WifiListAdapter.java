/*
 * Shows Wi-Fi scan results as a RecyclerView list: each row displays the SSID and a signal icon,
 * with a separate icon for the result whose BSSID equals connectedBssid. Tapping a row passes its
 * position to clickListener. scanResults, connectedBssid and clickListener are public fields read
 * on each bind or tap, and wifiItemView, kept from the last inflated row, supplies the resources
 * for the icons.
 */
package app.adapter;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovia.feasysens.R;

import app.callback.ValueListener;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiHolder> {
    public WifiListAdapter(List<ScanResult> list) {
        this.scanResults = list;
    }

    @Override
    public WifiHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wifi_item, viewGroup, false);
        // Overwritten on each inflation; onBindViewHolder only uses it for getResources, which
        // works once any row has been created.
        this.wifiItemView = view;
        return new WifiHolder(view);
    }

    @Override
    public void onBindViewHolder(WifiHolder wifiHolder, int position) {
        ScanResult scanResult = this.scanResults.get(position);
        // With the default empty connectedBssid, only a result with an empty BSSID gets the
        // connected icon.
        if (scanResult.BSSID.equals(this.connectedBssid)) {
            wifiHolder.levelIcon.setImageDrawable(this.wifiItemView.getResources().getDrawable(R.drawable.wifisuccess, null));
        } else {
            int level = scanResult.level;
            // Thresholds in dBm: above -60 shows wifi1 and at or below -80 wifi3, above -70 shows
            // wifi2, and above -80 shows wifi3.
            if (level <= -60) {
                // Worked values: -55 gives wifi1, -60 and -65 give wifi2, -75 and -85 both give
                // wifi3.
                if (level > -70) {
                    wifiHolder.levelIcon.setImageDrawable(this.wifiItemView.getResources().getDrawable(R.drawable.wifi2, null));
                } else if (level > -80) {
                    wifiHolder.levelIcon.setImageDrawable(this.wifiItemView.getResources().getDrawable(R.drawable.wifi3, null));
                } else {
                    wifiHolder.levelIcon.setImageDrawable(this.wifiItemView.getResources().getDrawable(R.drawable.wifi3, null));
                }
            } else {
                wifiHolder.levelIcon.setImageDrawable(this.wifiItemView.getResources().getDrawable(R.drawable.wifi1, null));
            }
        }
        wifiHolder.ssidText.setText(scanResult.SSID);
        // A new listener replaces the old one on every bind, and it captures that bind's position
        // parameter.
        wifiHolder.wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the bind position. This throws NullPointerException if clickListener
                // was never set.
                clickListener.onValue(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.scanResults.size();
    }

    public View wifiItemView;
    public ValueListener clickListener;
    public List<ScanResult> scanResults;
    public String connectedBssid = "";

    /**
     * An inner class, so each holder keeps a reference to its adapter; it looks up the row's three
     * views once, so binding does no findViewById calls.
     */
    public class WifiHolder extends RecyclerView.ViewHolder {
        public WifiHolder(View view) {
            super(view);
            this.wifiLayout = (LinearLayout) view.findViewById(R.id.wifi);
            this.levelIcon = (ImageView) view.findViewById(R.id.level);
            this.ssidText = (TextView) view.findViewById(R.id.ssid);
        }

        public LinearLayout wifiLayout;
        public ImageView levelIcon;
        public TextView ssidText;
    }
}
