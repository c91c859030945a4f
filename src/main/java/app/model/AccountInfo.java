package app.model;

public class AccountInfo {
    /**
     * Arguments are accepted and discarded.
     */
    public AccountInfo(String account, String password) {
    }
}
