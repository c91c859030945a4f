/*
 * Exposes values to JavaScript in a WebView: the stored token, a history URL built from the start,
 * end and mac fields, the temperature-unit preference and a two-value language code.
 */
package app.webbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.brinovia.feasysens.App;

import app.api.ApiUrls;

import java.util.Locale;

public class JsBridge {
    /**
     * These must be set before the page calls getUrl, because they are read at call time.
     */
    public String start, end, mac;

    /*
    * 获取token
    * */
    @JavascriptInterface
    public String getToken() {
        return App.authPreferences.getString("token", "");
    }

    /*
     * 获取 url
     * */
    @JavascriptInterface
    public String getUrl() {
        return ApiUrls.ApiEndpoints.historyUrl(start, end, mac);
    }

    /*
     * 获取温度单位 flag
     * */
    @JavascriptInterface
    public boolean getTemperatureUnit() {
        // Returns the same preference as getFlag, and false when it was never stored.
        return  App.authPreferences.getBoolean("temperature", false);
    }

    /*
    * 获取温度单位 flag
    * */
    @JavascriptInterface
    public boolean getFlag() {
        return  App.authPreferences.getBoolean("temperature", false);
    }

    /*
    * 获取语言
    * */
    @JavascriptInterface
    public String getLanguag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Any language code containing "zh" maps to "zh"; every other language maps to "en".
        return language.contains("zh")?"zh":"en";
    }


    /*
     * 打印日志
     * */
    @JavascriptInterface
    public void log(String msg) {
        Log.e("Echart", "log: "+msg );
    }



}
