/*
 * Posts a small JSON request to a fixed agreement endpoint and hands the parsed JSON reply to a
 * ResultCallback. run does the whole exchange synchronously on whichever thread executes it: it
 * writes the body from createRequestJson, reads the reply only on HTTP 200, and parses it with
 * fastjson into a map. Any other status, and any exception, ends the task without calling the
 * callback.
 */
package app.util;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AgreementTask implements Runnable {

    public final ResultCallback callback;
    public final int type;

    @Override
    public void run() {
        try {
            URL url = new URL("https://api.vendor.example/agreement");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("local", "en");
            httpURLConnection.setDoOutput(true);

            byte[] data;
            OutputStream os;
            os = httpURLConnection.getOutputStream();
            // The body holds "app" set to "sens" and "type" set to the value given to the
            // constructor.
            data = createRequestJson();
            os.write(data);
            os.flush();
            os.close();

            // Only a 200 reply reaches the callback; all other statuses are dropped silently.
            if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {//200

                StringBuffer body = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // A newline is appended to each line, which the JSON parser treats as
                    // whitespace.
                    body.append(line).append("\n");
                }
                reader.close();

                Map<String, Object> resultMap = JSON.parseObject(body.toString());

                callback.onResult(resultMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] createRequestJson() {
        byte[] data;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", "sens");
            jsonObject.put("type", type);
            String param = jsonObject.toString();
            // getBytes uses the platform default charset.
            data = param.getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the request is sent with an empty body.
            data = "".getBytes();
        }
        return data;
    }

    public AgreementTask(int type, ResultCallback callback) {
        this.type = type;
        this.callback = callback;
    }
}
