package app.api;

import com.brinovia.feasysens.App;

/**
 * URLs of the cloud API; project data lives under the logged-in user's project.
 */
public final class ApiUrls {
    private static final String THINGS_HOST = "https://things.example:7443/aws/v1/";

    public static final class ApiEndpoints {
        /**
         * The project id is read on every call, so a login or logout changes the next URL built
         * without a restart.
         */
        private static String project() {
            return THINGS_HOST + App.getAuthPreferences().getString("project_id", "");
        }

        /** Inserts sep between the hex pairs of a MAC written without separators: "C0A1B2" gives "C0:A1:B2". */
        public static String formatMac(String mac, String sep) {
            // A null MAC gives null rather than throwing.
            if (mac == null) {
                return null;
            }
            StringBuilder formatted = new StringBuilder();
            // Steps two characters at a time; an odd length leaves the last character alone:
            // "C0A1B" gives "C0:A1:B".
            for (int i = 0; i < mac.length(); i += 2) {
                if (i > 0) {
                    formatted.append(sep);
                }
                formatted.append(mac, i, Math.min(i + 2, mac.length()));
            }
            return formatted.toString();
        }

        /** The gateways ("things") of the project. */
        public static String thingsUrl() {
            return project() + "/things";
        }

        public static String thingUrl(String id) {
            return thingsUrl() + "/" + id;
        }

        /** The latest reading of every sensor of the project. */
        public static String devicesUrl() {
            return project() + "/devices";
        }

        /** One sensor's thresholds (GET, PUT). */
        public static String deviceUrl(String mac) {
            return devicesUrl() + "/" + mac;
        }

        /** One sensor's readings between two UTC times ("yyyy-MM-dd'T'HH:mm:ss'Z'"). */
        public static String historyUrl(String startUtc, String endUtc, String mac) {
            // The times and the MAC are appended as given, with no URL encoding.
            return deviceUrl(mac) + "/history?start=" + startUtc + "&end=" + endUtc;
        }

        /** The alarm e-mail and mobile subscriptions (GET the lists, PUT one address). */
        public static String subscriptionsUrl() {
            return project() + "/subscriptions";
        }

        public static String subscriptionUrl(String id) {
            return subscriptionsUrl() + "/" + id;
        }
    }
}
