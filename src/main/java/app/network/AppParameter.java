/*
 * Holds a single app string as a value object whose equality, hash and text form all derive from
 * that one field.
 */
package app.network;

import java.util.Objects;

public final class AppParameter {

    public String app;

    public AppParameter(String app) {
        this.app = app;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AppParameter) {
                AppParameter appParameter = (AppParameter) o;
                // Objects.equals lets two instances with a null app compare equal.
                return Objects.equals(this.app, appParameter.app);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.app;
        if (str != null) {
            return str.hashCode();
        }
        // A null app hashes to 0, consistent with null-app instances being equal.
        return 0;
    }

    @Override
    public String toString() {
        return "Parameter(app=" + this.app + ")";
    }
}
