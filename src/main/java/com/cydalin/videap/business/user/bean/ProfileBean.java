/*
 * Gson-mapped user profile, with a nested private base-info record. Each field carries a
 * @SerializedName with its JSON key, so Gson fills the private fields by reflection. Outside code
 * can only read the two VIP getters, endtime and vip_type. Every other field is set only through
 * deserialization.
 */
package com.cydalin.videap.business.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户信息
 */
public class ProfileBean {
    /**
     * Each annotation names the JSON key for the field below it. The keys match the field names,
     * so renaming a Java field keeps its mapping as long as the annotation stays.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("uid")
    private int uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("industry")
    private int industry;
    @SerializedName("status")
    private int status;
    @SerializedName("updatetime")
    private int updatetime;
    @SerializedName("inputtime")
    private int inputtime;
    @SerializedName("vip_type")
    private int vip_type;
    /**
     * The only long field here, while ecommerce_endtime and the coauth times stay int.
     */
    @SerializedName("endtime")
    private long endtime;
    @SerializedName("ecommerce_vip_type")
    private int ecommerce_vip_type;
    @SerializedName("interest")
    private String interest;
    @SerializedName("ecommerce_endtime")
    private int ecommerce_endtime;
    @SerializedName("coauth_status")
    private int coauth_status;
    @SerializedName("coauth_starttime")
    private int coauth_starttime;
    @SerializedName("coauth_endtime")
    private int coauth_endtime;
    @SerializedName("agent_id")
    private int agent_id;
    @SerializedName("vip_name")
    private String vip_name;
    @SerializedName("reg_origin")
    private int reg_origin;
    @SerializedName("spread_origin")
    private int spread_origin;
    @SerializedName("reg_ip")
    private String reg_ip;
    @SerializedName("reg_location")
    private String reg_location;
    /**
     * Typed as Object, so Gson keeps pay_mode in whatever generic form it produces for the JSON
     * value, not a bean.
     */
    @SerializedName("pay_mode")
    private Object pay_mode;
    /**
     * Null when the JSON has no base_info key.
     */
    @SerializedName("base_info")
    private BaseInfoBean base_info;

    /**
     * Returns the raw endtime value with no unit conversion, unlike UserAuthInfo's expire time
     * getter.
     */
    public long getEndtime() {
        return endtime;
    }

    /**
     * Returns vip_type as received, or 0 if the key was absent.
     */
    public int getVip_type() {
        return vip_type;
    }

    /**
     * Private and without accessors, so nothing outside ProfileBean can read this data after Gson
     * fills it. It reaches the object only through the base_info field above.
     */
    private static class BaseInfoBean {
        @SerializedName("uid")
        private int uid;
        @SerializedName("customer_id")
        private int customer_id;
        @SerializedName("customer_email")
        private String customer_email;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("sex")
        private int sex;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("email")
        private String email;
        @SerializedName("status")
        private int status;
        @SerializedName("member_id")
        private String member_id;
        @SerializedName("email_auth")
        private String email_auth;
        @SerializedName("mobile_auth")
        private String mobile_auth;
        @SerializedName("birthday")
        private String birthday;
        @SerializedName("auth_status")
        private int auth_status;
        @SerializedName("reg_ip")
        private String reg_ip;
        @SerializedName("login_ip")
        private String login_ip;
        @SerializedName("login_time")
        private String login_time;
        @SerializedName("create_time")
        private String create_time;
        @SerializedName("update_time")
        private String update_time;
        @SerializedName("init_pass")
        private int init_pass;
        @SerializedName("industry")
        private int industry;
        @SerializedName("product_id")
        private int product_id;
        /**
         * auth and auth_name are wildcard lists, so their elements keep whatever generic type Gson
         * gives them. LoginHttpInfo types the same keys as Integer and String lists.
         */
        @SerializedName("auth")
        private List<?> auth;
        @SerializedName("auth_name")
        private List<?> auth_name;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("firstname")
        private String firstname;
        @SerializedName("company")
        private String company;
        @SerializedName("web_site")
        private String web_site;
        @SerializedName("address")
        private String address;
        @SerializedName("title")
        private String title;
        @SerializedName("country")
        private String country;
        @SerializedName("reserved")
        private String reserved;
        @SerializedName("remark")
        private String remark;
        @SerializedName("type")
        private int type;
        @SerializedName("username")
        private String username;


    }
}
