/*
 * Mutable pair of public email and password fields, both set by the constructor.
 */
package app.model;

public class AccountInfo {
    public String email;
    public String password;

    public AccountInfo(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
