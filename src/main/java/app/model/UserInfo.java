package app.model;

public class UserInfo {
    /**
     * Arguments are accepted and discarded.
     */
    public UserInfo(String username, String account) {
    }
}
