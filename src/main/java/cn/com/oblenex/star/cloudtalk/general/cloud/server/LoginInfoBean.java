/*
 * Holds the three strings a login answer yields for the user, userId, token and account, as plain
 * fields with a getter and setter each and no checks, so any of them stays null until set.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

/**
 * The logged-in user as the login answer gives it.
 */
public class LoginInfoBean {
    private String userId;
    private String token;
    private String account;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
