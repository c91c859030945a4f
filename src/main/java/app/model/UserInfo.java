/*
 * Mutable user credentials: a public email and password, both set by the constructor.
 */
package app.model;

public class UserInfo {
    public String email;
    public String password;

    public UserInfo(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
