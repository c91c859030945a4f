/*
 * Sends authenticated HTTP requests through one shared OkHttp client that the static initializer
 * configures. Each of delete, put, post and get adds the stored token as the X-Auth-B header,
 * enqueues the call asynchronously with the caller's Callback, and then saves the current time
 * under "date" in the auth preferences. The client checks server certificates against the system
 * trust store and verifies hostnames. It also logs full requests and responses to Logcat and to a
 * daily file, and uses a short connect timeout with no retry.
 */
package app.util;

import android.util.Log;

import com.brinovia.feasysens.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtil {
    /**
     * Built once in the static block; every helper here assumes it is non-null.
     */
    static public OkHttpClient client;

    public static void delete(String url, Callback callback) {

        // A missing token sends an empty header value; the header is not left out.
        Request request = new Request.Builder()
                .header("X-Auth-B", App.authPreferences.getString("token", ""))
                .url(url)
                .delete()
                .build();

        client.newCall(request).enqueue(callback);
        // The timestamp marks when the request was queued, not when it finished, and it is
        // recorded even if the call later fails.
        App.authEditor.putLong("date", DateUtils.toMillis(new Date()));
        App.authEditor.apply();
    }

    public static void put(String url, String json, Callback callback) {

        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        // json is sent as UTF-8 with a JSON content type.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .header("X-Auth-B", App.authPreferences.getString("token", ""))
                .build();

        client.newCall(request).enqueue(callback);
        App.authEditor.putLong("date", DateUtils.toMillis(new Date()));
        App.authEditor.apply();
    }


    public static void post(String url, String json, Callback callback) {

        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);

        // Only post catches exceptions from building or enqueuing the request and logs them; on
        // that path the date stamp is not written.
        try {

            Request request = new Request.Builder()
                    .url(url)
                    .header("X-Auth-B", App.authPreferences.getString("token", ""))
                    .post(body)
                    .build();

            client.newCall(request).enqueue(callback);
            App.authEditor.putLong("date", DateUtils.toMillis(new Date()));
            App.authEditor.apply();
        } catch (Exception e) {
            Log.e("HttpUtil", "sendPostOkHttpRequest: " + e);
        }

    }

    public static void get(String url, Callback callback) {

        Request request = new Request.Builder()
                .header("X-Auth-B", App.authPreferences.getString("token", ""))
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
        App.authEditor.putLong("date", DateUtils.toMillis(new Date()));
        App.authEditor.apply();
    }

    /**
     * 用于校验服务器证书和主机名
     */
    static {
        // Runs once, when the class is first used, so the settings below apply to every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        /*
         * 按系统信任的证书校验https证书
         */
        builder.sslSocketFactory(PlatformCertificates.sslSocketFactory(), new PlatformCertificates());
        /*
         * 校验hostname与证书是否相符
         */
        builder.hostnameVerifier(new CertificateHostnameVerifier());
        /*
         * 显示请求的详细信息（调试使用）
         */
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("RetrofitLog", "retrofitBack = " + message);

                        String s = message + System.getProperty("line.separator");

                        Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        // Calendar months start at 0, so 1 is added; the parts are not
                        // zero-padded, so the seventh of March gives a name ending in -3-7.txt.
                        int m = c.get(Calendar.MONTH) + 1;
                        int d = c.get(Calendar.DATE);
                        // 按日期写入应用私有目录下的日志文件
                        String fileName = App.getAppContext().getFilesDir() + "/" + year + "-" + m + "-" + d + ".txt";
                        File file = new File(fileName);
                        try {
                            if (file.exists()) {
                                file.createNewFile();
                            }

                            // The stream opens in append mode, so each logged line goes to the end
                            // of that day's file.
                            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                            osw.write(s);
                            osw.flush();
                            osw.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // BODY level logs headers and full bodies; redactHeader keeps the token value out of both
        // Logcat and the file.
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        logger.redactHeader("X-Auth-B");
        builder.addInterceptor(logger);

        /*
         * 超时时间
         */
        builder.readTimeout(30, TimeUnit.SECONDS);
        /*
         *连接超时
         */
        builder.connectTimeout(3, TimeUnit.SECONDS);
        /*
         * 连接失败时不重试
         */
        builder.retryOnConnectionFailure(false);

        client = builder.build();
    }

}
