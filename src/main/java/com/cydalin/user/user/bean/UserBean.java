package com.cydalin.user.user.bean;

/**
 * The account server's token reply, with the signed-in user when the token is a user's: the
 * tokens, the user's id, e-mail, name and picture, and the end of the user's VIP time (ms since
 * the epoch, -1 for life, 0 for none).
 */
public class UserBean {
    public String access_token;
    public String refresh_token;
    public long uid;
    public String email;
    public String nickname;
    public String avatar;
    public long vip_expire_time;

    public String getAccess_token() {
        return access_token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
