/*
 * Converts temperatures between Fahrenheit and Celsius.
 */
package app.util;

public final class TemperatureUtils {

    public static final float fahrenheitToCelsius(float fahrenheit) {
        // For example, 212 gives 180 / 1.8 = 100.
        return (float) ((fahrenheit - 32) / 1.8);
    }

    public static final float celsiusToFahrenheit(float celsius) {
        return Converter.toFahrenheit(celsius);
    }

    public static final class Converter {

        public static final float toFahrenheit(float celsius) {
            return (float) (celsius * 1.8 + 32);
        }

        public static final int toFahrenheit(int celsius) {
            // The cast truncates toward zero, so 37 gives 98.6, which returns 98.
            return (int) (celsius * 1.8 + 32);
        }
    }
}
