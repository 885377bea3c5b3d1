/*
 * Carries a logged-in user's phone number, user id and two separate token values, all settable
 * after creation.
 */
package cn.com.oblenex.star.cloudtalk.bean;

/**
 * 登录用户（本地数据库 user_info 表中的一行）
 */
public class UserInfo {
    private String phoneNo;
    private String loginToken;
    private String userId;
    /**
     * Kept apart from loginToken; each has its own getter and setter.
     */
    private String token;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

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
}
