package com.lorlaren.dyrs.life.bean;

/**
 * What the server returns on login: the token and user id sent with every later request, and
 * whether a phone and password are still to be set.
 */
public class LoginResult {
    /**
     * 0 when never set, so an unset result reads the same as the server sending 0.
     */
    private int is_set_pwd_phone;
    private String phone;
    /**
     * Null until set. Nothing here checks that a token was received.
     */
    private String token;
    /**
     * A String here, while FollowListBean keeps user_id as an int. Integer.parseInt throws
     * NumberFormatException on null or on non-digits.
     */
    private String user_id;

    public int getIs_set_pwd_phone() {
        return is_set_pwd_phone;
    }

    public void setIs_set_pwd_phone(int is_set_pwd_phone) {
        this.is_set_pwd_phone = is_set_pwd_phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
