/*
 * Describes one third-party login option: the platform's id and name, a logo, the URL to open for
 * login and a uuid, each with a plain getter and setter.
 */
package com.cydalin.lib_common.business.user.bean;

/**
 * 第三方登录对象
 */
public class ThirdLoginBean {
    public String login_url;
    public String logo;
    /**
     * platform_id is the only numeric field; the other fields are strings and start as null.
     */
    public int platform_id;
    public String platform_name;
    public String uuid;

    /**
     * Accessor names keep the snake_case field names, so a renamed field needs its getter and
     * setter renamed by hand.
     */
    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
