package app.model;

public class AccountInfo {
    public String email;
    public String password;

    /**
     * The account is the user's e-mail address.
     */
    public AccountInfo(String account, String password) {
        this.email = account;
        this.password = password;
    }
}
