package app.network;

import java.util.Objects;

public final class SplashResponse {

    public int code;
    public String data;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SplashResponse) {
                SplashResponse splashResponse = (SplashResponse) obj;
                if (splashResponse.code == 0 && Objects.equals(null, null) && Objects.equals(null, splashResponse.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return ((0 * 31) + 0) * 31;
    }

    @Override
    public String toString() {
        return "Splash(code=0, data=null, msg=null)";
    }
}
