package app.model;

public class UserInfo {
    public String email;
    public String password;

    /**
     * Called with the e-mail address and the password, in that order.
     */
    public UserInfo(String username, String account) {
        this.email = username;
        this.password = account;
    }
}
