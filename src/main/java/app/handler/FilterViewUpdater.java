/*
 * Fills the filter screen's RSSI, temperature and humidity range bars and their labels from the
 * SensorSettings passed in the launching intent under "filter". For each of the three, a set flag
 * copies the stored bounds onto the bar and labels them, while a clear flag resets the bar to its
 * own full range with a default label; a missing extra resets all three. Temperature labels show
 * Fahrenheit or Celsius by the "temperature" boolean in the auth preferences, but the bar always
 * gets the unconverted numbers. run() touches views, so it has to execute on the main thread.
 */
package app.handler;

import android.util.Log;
import android.widget.TextView;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.activity.FilterActivity;
import com.jaygoo.widget.RangeSeekBar;

import app.model.SensorSettings;
import app.util.TemperatureUtils;
import app.resources.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class FilterViewUpdater implements Runnable {
	/**
	 * Source of the intent and of every view, which are looked up through findCachedView on each
	 * use rather than held here.
	 */
	public final FilterActivity activity;

	public FilterViewUpdater(FilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A null result, from a missing extra, skips the whole block and falls to the reset path
		// at the end.
		SensorSettings settings = (SensorSettings) activity.getIntent().getSerializableExtra("filter");
		if (settings != null) {
			// The RSSI bar is set from rssiMin and rssiMax. The label then reads back
			// the thumb values, so it shows what the bar accepted, not the raw fields.
			if (settings.rssi) {
				((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).setProgress(settings.rssiMin, settings.rssiMax);
				TextView rssi = (TextView) activity.findCachedView(ViewIds.rssi);
				Intrinsics.checkNotNullExpressionValue(rssi, "rssi");
				// Thumb progress is a float; the cast truncates toward zero, so -72.6 prints as
				// -72.
				int rssiLeft = (int) ((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getLeftSeekBar().getProgress();
				int rssiRight = (int) ((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getRightSeekBar().getProgress();
				StringBuilder sb = new StringBuilder();
				sb.append(rssiLeft);
				sb.append("dB");
				sb.append(" ~ ");
				sb.append(rssiRight);
				sb.append("dB");
				rssi.setText(sb.toString());
			} else {
				((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getMaxProgress());
				// Flag off: the bar was just stretched to its own bounds, but the label is fixed
				// text rather than read from them.
				TextView rssi = (TextView) activity.findCachedView(ViewIds.rssi);
				Intrinsics.checkNotNullExpressionValue(rssi, "rssi");
				rssi.setText("-128dB ~ 127dB");
			}
			// Error-level log of the flag under the FilterActivity tag; it changes no view.
			Log.e("FilterActivity", "initView: " + settings.temperature);
			// Unlike RSSI and humidity, this label is built from the stored tempMin and tempMax,
			// not from the thumbs, so it shows the raw fields even where the bar holds something
			// else.
			if (settings.temperature) {
				Log.e("FilterActivity", "initView: " + App.getAuthPreferences().getBoolean("temperature", false));
				TextView temperature = (TextView) activity.findCachedView(ViewIds.temperature);
				Intrinsics.checkNotNullExpressionValue(temperature, "temperature");
				// A missing key reads as false, so Celsius is the default unit.
				if (App.getAuthPreferences().getBoolean("temperature", false)) {
					StringBuilder sb = new StringBuilder();
					// A null bound throws here before any text is set; in the Celsius branch the
					// same null throws from intValue().
					Integer tempMin = settings.getTempMin();
					Intrinsics.checkNotNull(tempMin);
					sb.append(TemperatureUtils.Converter.toFahrenheit(tempMin.intValue()));
					sb.append("\u2109 ~ ");
					Integer tempMax = settings.getTempMax();
					Intrinsics.checkNotNull(tempMax);
					sb.append(TemperatureUtils.Converter.toFahrenheit(tempMax.intValue()));
					sb.append('\u2109');
					temperature.setText(sb.toString());
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append(settings.getTempMin().intValue());
					sb.append("\u2103 ~ ");
					sb.append(settings.getTempMax().intValue());
					sb.append('\u2103');
					temperature.setText(sb.toString());
				}
				// The bar is set after the label and always in the stored units; only the text
				// changes with the Fahrenheit switch.
				RangeSeekBar temperature_bar = (RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar);
				Integer tempMin = settings.getTempMin();
				Intrinsics.checkNotNull(tempMin);
				float tempMinValue = (float) tempMin.intValue();
				Integer tempMax = settings.getTempMax();
				Intrinsics.checkNotNull(tempMax);
				temperature_bar.setProgress(tempMinValue, (float) tempMax.intValue());
			} else {
				// Flag off: the label spans the bar's whole range, converted when Fahrenheit is
				// on, and the bar is then reset to that same range.
				TextView temperature = (TextView) activity.findCachedView(ViewIds.temperature);
				Intrinsics.checkNotNullExpressionValue(temperature, "temperature");
				if (App.getAuthPreferences().getBoolean("temperature", false)) {
					StringBuilder sb = new StringBuilder();
					// Float bounds are truncated to int before conversion, e.g. a max of 80.9
					// becomes 80.
					sb.append(TemperatureUtils.Converter.toFahrenheit((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress()));
					sb.append("\u2109 ~ ");
					sb.append(TemperatureUtils.Converter.toFahrenheit((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress()));
					sb.append('\u2109');
					temperature.setText(sb.toString());
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress());
					sb.append("\u2103 ~ ");
					sb.append((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress());
					sb.append('\u2103');
					temperature.setText(sb.toString());
				}
				((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress());
			}
			if (settings.humidity) {
				((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).setProgress(settings.getHumidityMin(), settings.getHumidityMax());
				TextView humidity = (TextView) activity.findCachedView(ViewIds.humidity);
				Intrinsics.checkNotNullExpressionValue(humidity, "humidity");
				// Same thumb read-back as RSSI, truncated to int.
				int humidityLeft = (int) ((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getLeftSeekBar().getProgress();
				int humidityRight = (int) ((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getRightSeekBar().getProgress();
				StringBuilder sb = new StringBuilder();
				sb.append(humidityLeft);
				sb.append("% ~ ");
				sb.append(humidityRight);
				sb.append('%');
				humidity.setText(sb.toString());
				// Return skips the reset path below, which serves only the missing-extra case.
				return;
			}
			((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getMaxProgress());
			// Flag off: bar reset to its full range just above, label fixed at the full percentage
			// span.
			TextView humidity = (TextView) activity.findCachedView(ViewIds.humidity);
			Intrinsics.checkNotNullExpressionValue(humidity, "humidity");
			humidity.setText("0% ~ 100%");
			return;
		}
		((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.rssi_bar)).getMaxProgress());
		((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress());
		((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).setProgress(((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getMinProgress(), ((RangeSeekBar) activity.findCachedView(ViewIds.humidity_bar)).getMaxProgress());
		// Reached only when the extra is missing; all three bars were reset just above.
		Log.e("FilterActivity", "initView: 3");
		// Same unit rule as in the settings branches, reading the reset bar's whole range.
		TextView temperature = (TextView) activity.findCachedView(ViewIds.temperature);
		Intrinsics.checkNotNullExpressionValue(temperature, "temperature");
		if (App.getAuthPreferences().getBoolean("temperature", false)) {
			StringBuilder sb = new StringBuilder();
			sb.append(TemperatureUtils.Converter.toFahrenheit((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress()));
			sb.append("\u2109 ~ ");
			sb.append(TemperatureUtils.Converter.toFahrenheit((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress()));
			sb.append('\u2109');
			temperature.setText(sb.toString());
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMinProgress());
			sb.append("\u2103 ~ ");
			sb.append((int) ((RangeSeekBar) activity.findCachedView(ViewIds.temperature_bar)).getMaxProgress());
			sb.append('\u2103');
			temperature.setText(sb.toString());
		}
		// Humidity and RSSI labels get the same fixed text as their flag-off branches.
		TextView humidity = (TextView) activity.findCachedView(ViewIds.humidity);
		Intrinsics.checkNotNullExpressionValue(humidity, "humidity");
		humidity.setText("0% ~ 100%");
		TextView rssi = (TextView) activity.findCachedView(ViewIds.rssi);
		Intrinsics.checkNotNullExpressionValue(rssi, "rssi");
		rssi.setText("-128dB ~ 127dB");
	}
}
