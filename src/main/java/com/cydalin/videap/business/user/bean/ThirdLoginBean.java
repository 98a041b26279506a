/*
 * Holds one third-party login entry: a platform name, logo, login URL, uuid and platform id. It is
 * exposed only through plain getters and setters.
 */
package com.cydalin.videap.business.user.bean;

/**
 * 第三方登陆
 *
 * */
public class ThirdLoginBean {

    private String platform_name;
    private String logo;
    private String login_url;
    private String uuid;
    /**
     * An int id, while uuid stays a String, so the two identify the entry in different ways.
     */
    private int platform_id;

    public String getLogin_url() {
        return login_url;
    }

    public String getLogo() {
        return logo;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
