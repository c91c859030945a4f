/*
 * Receives the parsed key-value map of a successful server reply.
 */
package app.util;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map<String, Object> resultMap);
}
