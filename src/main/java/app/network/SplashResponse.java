/*
 * Holds a code, data and msg response body, compared field by field in equals with a matching
 * Objects.hash.
 */
package app.network;

import java.util.Objects;

public final class SplashResponse {

    public int code;
    public String data;
    public String msg;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SplashResponse) {
                SplashResponse splashResponse = (SplashResponse) obj;
                // All three fields must match; Objects.equals treats two null data or msg values
                // as equal.
                if (splashResponse.code == this.code && Objects.equals(this.data, splashResponse.data) && Objects.equals(this.msg, splashResponse.msg)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, data, msg);
    }

    @Override
    public String toString() {
        return "Splash(code=" + this.code + ", data=" + this.data + ", msg=" + this.msg + ")";
    }
}
