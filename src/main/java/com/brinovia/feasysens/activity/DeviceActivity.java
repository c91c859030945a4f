/*
 * Shows one sensor device's details from the SensorReading passed in the launch intent: name, mac,
 * current temperature and humidity, a chart page in a WebView, and two range sliders for
 * thresholds. Each change on either slider posts a MessageEvent over EventBus that returns to
 * onEventMainThread on the main thread to redraw that slider's min and max labels, while a
 * MessageEvent carrying JSON sets both sliders from a Threshold. loadHistory picks a time window
 * for a tab index, shows it and requests history for it. Save sends the slider values with a PUT
 * and closes the screen. The boolean preference named temperature switches temperature text,
 * slider range and saved values between Celsius and Fahrenheit.
 */
package com.brinovia.feasysens.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;
import com.google.android.material.tabs.TabLayout;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.api.ApiUrls;
import app.handler.DeviceCalendarCallback;
import app.handler.DeviceDataCallback;
import app.handler.DeviceTabListener;
import app.handler.DeviceWebViewClient;
import app.model.SensorReading;
import app.model.MessageEvent;
import app.model.Threshold;
import app.model.ThresholdUpdate;
import app.net.NetworkCallback;
import app.util.DateUtils;
import app.util.HttpUtil;
import app.util.TemperatureUtils;
import app.ui.base.BaseActivity;
import app.webbridge.JsBridge;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示设备详情界面
 */
public class DeviceActivity extends BaseActivity implements OnRangeChangedListener, View.OnClickListener {

    /**
     * Device address from the launch reading; it builds the device URL for both the GET and the
     * PUT and is copied onto the bridge for history.
     */
    public String mac;

    public WebView webView;

    /**
     * Object reachable from the chart page under the name android; loadHistory writes the window
     * start, end and mac onto it.
     */
    public JsBridge jsBridge;

    /**
     * startAt and endAt show the history window, the tv fields are the slider labels, and
     * saveButton is the toolbar text that triggers onClick.
     */
    public TextView startAt, endAt, tvTemperatureMin, tvTemperatureMax, tvHumidityMin, tvHumidityMax, saveButton;

    public RangeSeekBar temperatureBar, humidityBar;

    /**
     * Last threshold parsed from a non-null MessageEvent; stays null until one arrives.
     */
    public Threshold threshold;

    public SensorReading sensorReading;
    public String deviceName;

    public TabLayout tabLayout;

    public Toolbar toolbar;

    public TextView nameText, temperatureText, humidityText, macText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener((backView)->{
            finish();
        });
        toolbar.inflateMenu(R.menu.toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.jia, null);
        toolbar.setOverflowIcon(drawable);
        // The reading must be present under latelyData, the key launch uses; if it is missing this
        // returns null and the next line throws.
        sensorReading = (SensorReading) getIntent().getSerializableExtra("latelyData");
        mac = sensorReading.mac;
        deviceName = sensorReading.name;
        ((TextView) findViewById(R.id.thing)).setText(sensorReading.thing);
        startAt = (TextView) findViewById(R.id.startAt);
        endAt = (TextView) findViewById(R.id.endAt);

        jsBridge = new JsBridge();
        webView = findViewById(R.id.echart);
        // JavaScript and DOM storage are switched on before the page loads so the chart script and
        // the bridge work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setWebViewClient(new DeviceWebViewClient(this));
        // The chart page is read from the app's assets, not from the network.
        webView.loadUrl("file:///android_asset/echarts.html");

        nameText = (TextView) findViewById(R.id.name);
        macText = (TextView) findViewById(R.id.mac);
        temperatureText = (TextView) findViewById(R.id.temperature);
        humidityText = (TextView) findViewById(R.id.humidity);
        nameText.setText(deviceName);
        macText.setText("mac: " + ApiUrls.ApiEndpoints.formatMac(mac, ":"));

        temperatureBar = (RangeSeekBar) findViewById(R.id.temperature_bar);
        humidityBar = (RangeSeekBar)  findViewById(R.id.humidity_bar);

        // A true value means Fahrenheit mode; false, the default, means Celsius.
        if (App.authPreferences.getBoolean("temperature", false)) {
            BigDecimal temperatureBigDecimal = new BigDecimal(TemperatureUtils.celsiusToFahrenheit(sensorReading.temperature));
            // Rounding down to two places fixes the scale at 2, so the text carries exactly two
            // decimals; for example, 77.456 becomes 77.45℉.
            temperatureBigDecimal = temperatureBigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
            switch (temperatureBigDecimal.scale()) {
                case 0:
                    this.temperatureText.setText(temperatureBigDecimal.toString() +".00\u2109");
                    break;
                case 1:
                    this.temperatureText.setText(temperatureBigDecimal.toString() +"0\u2109");
                    break;
                case 2:
                    this.temperatureText.setText(temperatureBigDecimal.toString() +"\u2109");
                    break;
                default:
                    break;
            }
            // -49 to 257℉ is -45 to 125℃ converted, so the bar spans the same physical range in
            // both modes; the bar's own minimum interval is kept.
            temperatureBar.setRange(-49.0F, 257.0F, temperatureBar.getMinInterval());
        } else {
            // Built from the string form, so the scale equals the decimals printed: "25.5" has
            // scale 1 and shows as 25.50℃. A scale above 2 matches no case and leaves the text as
            // the layout set it.
            BigDecimal temperatureBigDecimal = new BigDecimal(sensorReading.temperature + "");
            switch (temperatureBigDecimal.scale()) {
                case 0:
                    this.temperatureText.setText(sensorReading.temperature +".00\u2103");
                    break;
                case 1:
                    this.temperatureText.setText(sensorReading.temperature +"0\u2103");
                    break;
                case 2:
                    this.temperatureText.setText(sensorReading.temperature +"\u2103");
                    break;
                default:
                    break;
            }
            temperatureBar.setRange(-45.0F, 125.0F, temperatureBar.getMinInterval());
        }

        // Same padding rule as temperature: "45.5" has scale 1 and shows as 45.50%.
        BigDecimal humidityBigDecimal = new BigDecimal(sensorReading.humidity + "");
        switch (humidityBigDecimal.scale()) {
            case 0:
                this.humidityText.setText(sensorReading.humidity +".00%");
                break;
            case 1:
                this.humidityText.setText(sensorReading.humidity +"0%");
                break;
            case 2:
                this.humidityText.setText(sensorReading.humidity +"%");
                break;
            default:
                break;
        }
        tvTemperatureMin = (TextView) findViewById(R.id.temperature_min);
        tvTemperatureMax = (TextView) findViewById(R.id.temperature_max);
        tvHumidityMin = (TextView) findViewById(R.id.humidity_min);
        tvHumidityMax = (TextView) findViewById(R.id.humidity_max);

        tabLayout = (TabLayout) findViewById(R.id.table);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        DeviceTabListener deviceTabListener = new DeviceTabListener(this);
        // The listener gets this activity so tab selection can act on its views and fields.
        tabLayout.addOnTabSelectedListener(deviceTabListener);

        // Both bars share one listener; onRangeChanged tells them apart by view id.
        temperatureBar.setOnRangeChangedListener(this);
        humidityBar.setOnRangeChangedListener(this);

        saveButton = (TextView) findViewById(R.id.toolbat_rigth);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);

        // First request for the device record; DeviceDataCallback receives this activity to act on
        // the reply.
        HttpUtil.get(ApiUrls.ApiEndpoints.deviceUrl(mac), new DeviceDataCallback(this));
    }

    /**
     * A null message means a label refresh for the slider whose type is carried (2 = temperature, 3 =
     * humidity). A non-null message takes the branch that sets both sliders from a Threshold.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.message == null) {
            switch (event.type) {
                case 2:
                    if (App.authPreferences.getBoolean("temperature", false)) {
                        // Progress is cut to two places and then to an int, so 23.7 reads < 23;
                        // intValue truncates toward zero, so -4.8 reads -4.
                        tvTemperatureMin.setText("< " + new BigDecimal(temperatureBar.getLeftSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "\u2109");
                        tvTemperatureMax.setText("> " + new BigDecimal(temperatureBar.getRightSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "\u2109");
                    } else {
                        tvTemperatureMin.setText("< " + new BigDecimal(temperatureBar.getLeftSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "\u2103");
                        tvTemperatureMax.setText("> " + new BigDecimal(temperatureBar.getRightSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "\u2103");
                    }
                    break;
                case 3:
                    // Humidity labels use the same truncation, for example 60.9 reads > 60%.
                    tvHumidityMin.setText("< " + new BigDecimal(humidityBar.getLeftSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "%");
                    tvHumidityMax.setText("> " + new BigDecimal(humidityBar.getRightSeekBar().getProgress()).setScale(2, BigDecimal.ROUND_DOWN).intValue() + "%");
                    break;
                default:
                    break;
            }
        } else {
            // The code treats the threshold temperatures as Celsius: in Fahrenheit mode they are
            // converted before reaching the slider, the reverse of the conversion in onClick.
            threshold = JSON.parseObject(event.message, Threshold.class);
            if (App.authPreferences.getBoolean("temperature", false)) {
                temperatureBar.setProgress(TemperatureUtils.celsiusToFahrenheit(threshold.temperatureMin), TemperatureUtils.celsiusToFahrenheit(threshold.temperatureMax));
            } else {
                // The int cast drops the fraction, so 23.9 is set as 23.
                temperatureBar.setProgress((int) threshold.temperatureMin, (int) threshold.temperatureMax);
            }
            humidityBar.setProgress(threshold.humidityMin, threshold.humidityMax);
        }
    }

    /**
     * Puts the reading under latelyData, the key onCreate reads back.
     */
    public static void launch(Context context, SensorReading latelyData) {
        Intent intent = new Intent(context, DeviceActivity.class);
        intent.putExtra("latelyData", latelyData);
        context.startActivity(intent);
    }

    /**
     * Tabs 0 to 4 choose a window of one hour, day, week, month or year ending now; any other
     * index leaves start equal to end. The window is shown in local yy/MM/dd HH:mm form, stored in
     * UTC form on the bridge, and requested from the history endpoint, with the activity and start
     * calendar handed to DeviceCalendarCallback.
     */
    public static void loadHistory(DeviceActivity activity, int activatedTab) {
        Calendar calendar = Calendar.getInstance();
        Date endTime = new Date();
        calendar.setTime(endTime);
        switch (activatedTab) {
            case 0:
                calendar.add(Calendar.HOUR, -1);
                break;
            case 1:
                calendar.add(Calendar.DATE, -1);
                break;
            case 2:
                // One week of month back is seven days back.
                calendar.add(Calendar.WEEK_OF_MONTH, -1);
                break;
            case 3:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 4:
                calendar.add(Calendar.YEAR, -1);
                break;
            default:
                break;
        }

        activity.startAt.setText(DateUtils.getFormatter("yy/MM/dd HH:mm").format(calendar.getTime()));
        activity.endAt.setText(DateUtils.getFormatter("yy/MM/dd HH:mm").format(endTime));
        // The bridge holds the same window and mac the request uses.
        activity.jsBridge.start = DateUtils.formatUtc(calendar.getTime());
        activity.jsBridge.end = DateUtils.formatUtc(endTime);
        activity.jsBridge.mac = activity.mac;
        // The request end comes from a new Date() read after endTime, so it can be a few
        // milliseconds later than the shown end.
        Log.i("DeviceActivity", "getUrl: " + ApiUrls.ApiEndpoints.historyUrl(DateUtils.formatUtc(calendar.getTime()), DateUtils.formatUtc(new Date()), activity.mac));
        HttpUtil.get(ApiUrls.ApiEndpoints.historyUrl(DateUtils.formatUtc(calendar.getTime()), DateUtils.formatUtc(new Date()), activity.mac), new DeviceCalendarCallback(activity, calendar));
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Only the type is posted, with no message, so onEventMainThread takes its label branch
        // and rereads the bar; the left and right values passed here are not used.
        switch (view.getId()) {
            case R.id.temperature_bar:
                EventBus.getDefault().post(new MessageEvent(2));
                break;
            case R.id.humidity_bar:
                EventBus.getDefault().post(new MessageEvent(3));
                break;
            default:
                break;
        }
    }

    /**
     * Touch start and stop need no handling because the labels refresh from onRangeChanged.
     */
    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbat_rigth:
                // Both branches send temperature in Celsius: Fahrenheit mode converts the slider
                // values back, and humidity is sent unchanged either way.
                ThresholdUpdate thresholdUpdate = null;
                if (App.authPreferences.getBoolean("temperature", false)) {
                    thresholdUpdate = new ThresholdUpdate(
                            TemperatureUtils.fahrenheitToCelsius(temperatureBar.getLeftSeekBar().getProgress()),
                            TemperatureUtils.fahrenheitToCelsius(temperatureBar.getRightSeekBar().getProgress()),
                            humidityBar.getLeftSeekBar().getProgress(),
                            humidityBar.getRightSeekBar().getProgress()
                    );
                } else {
                    thresholdUpdate = new ThresholdUpdate(
                            temperatureBar.getLeftSeekBar().getProgress(),
                            temperatureBar.getRightSeekBar().getProgress(),
                            humidityBar.getLeftSeekBar().getProgress(),
                            humidityBar.getRightSeekBar().getProgress()
                    );
                }
                // PUT to the same device URL the first GET read, with the ThresholdUpdate
                // serialized to JSON as the body; both overrides only defer to NetworkCallback.
                HttpUtil.put(ApiUrls.ApiEndpoints.deviceUrl(mac), JSON.toJSONString(thresholdUpdate), new NetworkCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }
                });
                // The screen closes as soon as the request is queued. The callbacks do not wait
                // for the save; a failure to reach the server still shows its toast.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onCreate for the first load; registered again here after each pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus rejects a second register of the same subscriber, so the check keeps the
            // first onResume after onCreate from throwing.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This call in onPause pairs with the one in onCreate. A screen that comes back from pause
        // without being recreated registers again in onResume.
        EventBus.getDefault().unregister(this);
    }

}
