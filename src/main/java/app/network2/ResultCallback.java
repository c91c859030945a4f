package app.network2;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map<String, Object> resultMap);
}
