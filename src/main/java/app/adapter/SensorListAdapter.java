/*
 * Binds sensor readings to rows of a RecyclerView list: onCreateViewHolder inflates the
 * sensor_item layout, and onBindViewHolder fills each row from items at that position. Binding
 * colours temperature and humidity by threshold status, picks a battery icon from the percentage,
 * formats temperature in Celsius or Fahrenheit from a stored boolean, and shifts the reading's UTC
 * time by the local offset. Each bound row gets a SensorClickListener that passes the row position
 * to clickListener.
 */
package app.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;

import app.api.ApiUrls;
import app.resources.ViewIds;
import app.model.SensorReading;
import app.model.ThresholdStatus;
import app.util.TemperatureUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Extends the raw Adapter type, so onBindViewHolder must cast its holder to SensorHolder; that
 * holds because onCreateViewHolder only ever returns SensorHolder.
 */
public final class SensorListAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String name;
        SensorHolder sensorHolder = (SensorHolder) viewHolder;
        final SensorReading reading = this.items.get(position);
        // Checked for null before the switch, since switching on a null enum throws
        // NullPointerException; a null status leaves both values in the default text colour.
        ThresholdStatus status = reading.thresholdStatus;
        // A recycled row may still be red from an earlier reading
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setTextColor(sensorHolder.itemView.getResources().getColor(R.color.text));
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setTextColor(sensorHolder.itemView.getResources().getColor(R.color.text));
        if (status != null) {
            switch (status) {
                // Only temperature turns red here; humidity keeps the reset colour.
                case 温度超过阈值:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setTextColor(sensorHolder.itemView.getResources().getColor(R.color.red));
                    break;
                // Falls through into the humidity case on purpose, so both temperature and humidity
                // turn red; a break here would leave humidity uncoloured.
                case 温湿度超过阈值:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setTextColor(sensorHolder.itemView.getResources().getColor(R.color.red));
                case 湿度超过阈值:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setTextColor(sensorHolder.itemView.getResources().getColor(R.color.red));
                    break;
            }
        }
        // An empty name shows as "null"; otherwise line breaks are stripped from the name.
        if (Intrinsics.areEqual(reading.name, "")) {
            name = "null";
        } else {
            // Each carriage return and line feed is removed, so "Room\r\nA" shows as "RoomA".
            name = new Regex("\r|\n").replace(reading.name, "");
        }
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.name)).setText(name);
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.mac)).setText(String.valueOf(ApiUrls.ApiEndpoints.formatMac(reading.mac, ":")));
        String battery = reading.battery;
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.battery)).setText(battery);
        // Strips every "%" and parses the rest, e.g. "85%" gives 85; text that is not a whole
        // number makes Integer.valueOf throw NumberFormatException and the bind fails.
        Integer power = Integer.valueOf(StringsKt.replace(reading.battery, "%", "", false));
        // Each bound is exclusive, so 80 shows battery4 rather than battery5 and 20 shows
        // battery1; anything at or below 20, negatives included, falls to battery1.
        if (power.intValue() > 80) {
            ((ImageView) sensorHolder.itemView.findViewById(ViewIds.battery_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.battery5, null));
        } else if (power.intValue() > 60) {
            ((ImageView) sensorHolder.itemView.findViewById(ViewIds.battery_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.battery4, null));
        } else if (power.intValue() > 40) {
            ((ImageView) sensorHolder.itemView.findViewById(ViewIds.battery_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.battery3, null));
        } else if (power.intValue() > 20) {
            ((ImageView) sensorHolder.itemView.findViewById(ViewIds.battery_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.battery2, null));
        } else {
            ((ImageView) sensorHolder.itemView.findViewById(ViewIds.battery_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.battery1, null));
        }
        ((TextView) sensorHolder.itemView.findViewById(ViewIds.rssi)).setText("0dB");
        ((ImageView) sensorHolder.itemView.findViewById(ViewIds.rssi_img)).setImageDrawable(sensorHolder.itemView.getResources().getDrawable(R.drawable.rssi5, null));
        // Read on every bind; true shows Fahrenheit, and a missing key counts as false, so Celsius
        // is the default.
        boolean isFahrenheit = App.getAuthPreferences().getBoolean("temperature", false);
        if (!isFahrenheit) {
            // Built from the decimal text rather than the binary value, so scale() counts the
            // digits after the point as printed.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(reading.temperature));
            // Pads Celsius to two decimals from the decimal text of the double, e.g. 21 gives
            // "21.00℃" and 21.5 gives "21.50℃". Any other scale is cut to two decimals, so
            // 21.456 gives "21.45℃".
            switch (bigDecimal.scale()) {
                case 0:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setText(bigDecimal + ".00℃");
                    break;
                case 1:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setText(bigDecimal.toString() + "0℃");
                    break;
                case 2:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setText(bigDecimal + "℃");
                    break;
                default:
                    ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setText(bigDecimal.setScale(2, BigDecimal.ROUND_DOWN) + "℃");
                    break;
            }
        } else {
            // ROUND_DOWN cuts, so 70.789 shows as "70.78℉". The BigDecimal(double)
            // constructor keeps the exact binary value, which is then truncated.
            BigDecimal scale = new BigDecimal(TemperatureUtils.Converter.toFahrenheit(reading.temperature)).setScale(2, BigDecimal.ROUND_DOWN);
            ((TextView) sensorHolder.itemView.findViewById(ViewIds.temperature)).setText(scale + "℉");
        }
        // Humidity is padded the same way, e.g. 45 gives "45.00%"; other scales are cut to two
        // decimals.
        switch (new BigDecimal(String.valueOf(reading.humidity)).scale()) {
            case 0:
                ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setText(reading.humidity + ".00%");
                break;
            case 1:
                ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setText(reading.humidity + "0%");
                break;
            case 2:
                ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setText(new StringBuilder().append(reading.humidity).append('%').toString());
                break;
            // 45.678 becomes "45.67%", not "45.68%".
            default:
                ((TextView) sensorHolder.itemView.findViewById(ViewIds.humidity)).setText(new BigDecimal(String.valueOf(reading.humidity)).setScale(2, BigDecimal.ROUND_DOWN) + "%");
                break;
        }
        TextView timestampView = (TextView) sensorHolder.itemView.findViewById(ViewIds.timestamp);
        long localMillis;
        // reading.time must match yyyy-MM-dd'T'HH:mm:ss'Z' with a literal Z; any other text raises
        // ParseException.
        try {
            // The timestamp is UTC; shift it by the local zone offset
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault());
                Date utcDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(reading.time);
                ZoneOffset offset = zonedDateTime.getOffset();
                // The offset is in seconds; a zone eight hours ahead gives 28,800 s, so 28,800,000
                // ms is added. Even the largest 18-hour offset, 64,800,000 ms, fits in the int
                // product.
                long offsetMillis = offset.getTotalSeconds() * 1000;
                localMillis = utcDate.getTime() + offsetMillis;
            } else {
                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = calendar.getTimeZone();
                Date utcDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(reading.time);
                // Below API 26 the zone comes from Calendar instead of java.time; getRawOffset is
                // already in milliseconds and is the standard offset with no daylight-saving
                // shift.
                long offsetMillis = timeZone.getRawOffset();
                localMillis = utcDate.getTime() + offsetMillis;
            }
        } catch (ParseException exception) {
            // Written as a throw statement so the compiler treats localMillis as assigned on every
            // path past the catch; sneakyThrow itself never returns.
            throw sneakyThrow(exception);
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timestampView.setText(outputFormat.format(Long.valueOf(localMillis)));
        // A new listener is set on every bind, replacing the one from the row's earlier item, so a
        // recycled view reports its current position.
        sensorHolder.itemView.setOnClickListener(new SensorClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sensor_item, viewGroup, false);
        return new SensorHolder(view);
    }

    /**
     * Caches no child views, so onBindViewHolder looks each one up with findViewById on every
     * bind.
     */
    public static final class SensorHolder extends RecyclerView.ViewHolder {
        public SensorHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased at run time,
        // so the ParseException escapes undeclared.
        throw (T) thrown;
    }

    /**
     * Holds the caller's list itself, not a copy, so getItemCount and onBindViewHolder see
     * whatever that list holds at the time.
     */
    public final List<SensorReading> items;

    /**
     * Left null until a caller assigns it; while null, taps on rows do nothing.
     */
    public Function1<? super Integer, Unit> clickListener;

    @SuppressWarnings("unchecked")
    public SensorListAdapter(List<? extends SensorReading> list) {
        this.items = (List<SensorReading>) list;
    }
}
