/*
 * Edits a SensorSettings through three RangeSeekBars. onCreate sets each bar's span and attaches
 * this activity as the listener of all three, so their labels follow the thumbs. It also queues a
 * FilterViewUpdater on the humidity bar. save reads the thumbs, turns on each range only when it
 * is narrowed, and returns the result to the caller under "filter".
 */
package com.brinovia.feasysens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.handler.FilterCloseListener;
import app.handler.FilterViewUpdater;
import app.model.SensorSettings;
import app.util.TemperatureUtils;
import app.resources.ViewIds;
import app.ui.base.BaseActivity;

/**
 * Filter of the local sensor list: RSSI, temperature (kept in Celsius) and humidity ranges. Save returns the
 * SensorSettings under "filter"; a range counts only when it is narrower than its bar.
 */
public class FilterActivity extends BaseActivity implements OnRangeChangedListener {

    public View findCachedView(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new FilterCloseListener(this));
        TextView save = findViewById(R.id.toolbat_rigth);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        // The spans are RSSI -128..127, temperature -45..125 and humidity 0..100. The temperature
        // bar stays in Celsius whatever unit the label shows, so the saved temperature bounds are
        // always Celsius.
        bar(ViewIds.rssi_bar).setRange(-128f, 127f, 0f);
        bar(ViewIds.temperature_bar).setRange(-45f, 125f, 0f);
        bar(ViewIds.humidity_bar).setRange(0f, 100f, 0f);
        // All three bars share this activity as their listener; onRangeChanged tells them apart by
        // view id.
        for (int id : new int[]{ViewIds.rssi_bar, ViewIds.temperature_bar, ViewIds.humidity_bar}) {
            bar(id).setOnRangeChangedListener(this);
        }
        // Posting to the view queues the updater on the main thread, so it runs after onCreate
        // returns.
        findCachedView(ViewIds.humidity_bar).post(new FilterViewUpdater(this));
    }

    private RangeSeekBar bar(int id) {
        return (RangeSeekBar) findCachedView(id);
    }

    /**
     * True when either thumb has moved in from its end. Example: RSSI thumbs at -128 and 127 give
     * false, so the RSSI check is off; moving the left thumb to -80 gives true.
     */
    private static boolean narrowed(RangeSeekBar bar) {
        return bar.getLeftSeekBar().getProgress() > bar.getMinProgress() || bar.getRightSeekBar().getProgress() < bar.getMaxProgress();
    }

    private void save() {
        SensorSettings settings = new SensorSettings();
        RangeSeekBar rssi = bar(ViewIds.rssi_bar);
        RangeSeekBar temperature = bar(ViewIds.temperature_bar);
        RangeSeekBar humidity = bar(ViewIds.humidity_bar);
        settings.rssi = narrowed(rssi);
        // Bounds are saved even for a range that is off. The int cast truncates toward zero, so a
        // thumb at -80.6 saves -80 and one at 29.9 saves 29.
        settings.rssiMin = (int) rssi.getLeftSeekBar().getProgress();
        settings.rssiMax = (int) rssi.getRightSeekBar().getProgress();
        settings.temperature = narrowed(temperature);
        settings.tempMin = (int) temperature.getLeftSeekBar().getProgress();
        settings.tempMax = (int) temperature.getRightSeekBar().getProgress();
        settings.humidity = narrowed(humidity);
        settings.humidityMin = (int) humidity.getLeftSeekBar().getProgress();
        settings.humidityMax = (int) humidity.getRightSeekBar().getProgress();
        setResult(RESULT_OK, new Intent().putExtra("filter", settings));
        finish();
    }

    /** The label of a bar follows its thumbs. */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Values are truncated as save truncates them, so the label shows the bounds that would be
        // saved. Any bar other than RSSI and humidity is treated as the temperature bar. When the
        // "temperature" preference is true, its Celsius values are converted for display only.
        int left = (int) leftValue;
        int right = (int) rightValue;
        if (view.getId() == ViewIds.rssi_bar) {
            ((TextView) findCachedView(ViewIds.rssi)).setText(left + "dB ~ " + right + "dB");
        } else if (view.getId() == ViewIds.humidity_bar) {
            ((TextView) findCachedView(ViewIds.humidity)).setText(left + "% ~ " + right + "%");
        } else if (App.getAuthPreferences().getBoolean("temperature", false)) {
            ((TextView) findCachedView(ViewIds.temperature)).setText(TemperatureUtils.Converter.toFahrenheit(left)
                    + "\u2109 ~ " + TemperatureUtils.Converter.toFahrenheit(right) + "\u2109");
        } else {
            ((TextView) findCachedView(ViewIds.temperature)).setText(left + "\u2103 ~ " + right + "\u2103");
        }
    }

    /**
     * Touch start and stop are not used; the listener interface requires both.
     */
    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }
}
