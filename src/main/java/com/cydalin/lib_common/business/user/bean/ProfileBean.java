/*
 * Maps a user-center profile response onto fields through Gson's @SerializedName, where each
 * annotation names the JSON key for the field below it. The top level carries account and VIP
 * data, and base_info nests a second object of personal details. Only endtime and vip_type have
 * getters; every field is also public.
 */
package com.cydalin.lib_common.business.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户中心 个人信息的javabean
 */
public class ProfileBean {

    /**
     * Each key equals its field name, so a field can be renamed only while its annotation keeps
     * the old key.
     */
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("reg_origin")
    public int reg_origin;
    @SerializedName("reg_ip")
    public String reg_ip;
    @SerializedName("reg_location")
    public String reg_location;
    @SerializedName("uid")
    public int uid;
    @SerializedName("coauth_status")
    public int coauth_status;
    @SerializedName("coauth_starttime")
    public int coauth_starttime;
    @SerializedName("coauth_endtime")
    public int coauth_endtime;
    @SerializedName("interest")
    public String interest;
    @SerializedName("agent_id")
    public int agent_id;
    @SerializedName("vip_name")
    public String vip_name;
    @SerializedName("vip_type")
    public int vip_type;
    /**
     * endtime is a long while ecommerce_endtime is an int; a value above 2147483647 fits the first
     * but not the second.
     */
    @SerializedName("endtime")
    public long endtime;
    /**
     * Gson fills an Object field with whatever JSON type arrives, so numbers come back as Double
     * and objects as maps.
     */
    @SerializedName("pay_mode")
    public Object pay_mode;
    @SerializedName("id")
    public int id;
    @SerializedName("industry")
    public int industry;
    @SerializedName("spread_origin")
    public int spread_origin;
    @SerializedName("inputtime")
    public int inputtime;
    @SerializedName("updatetime")
    public int updatetime;
    @SerializedName("ecommerce_vip_type")
    public int ecommerce_vip_type;
    /**
     * Stored as int, unlike endtime, so a change to long here must be matched by callers.
     */
    @SerializedName("ecommerce_endtime")
    public int ecommerce_endtime;
    @SerializedName("status")
    public int status;
    /**
     * Stays null when the response has no base_info key, so callers must check before reading
     * nested fields.
     */
    @SerializedName("base_info")
    public BaseInfoBean base_info;

    /**
     * Returns the raw stored value with no unit conversion, unlike
     * UserAuthInfo.AuInfoItem.getExpire_time.
     */
    public long getEndtime() {
        return endtime;
    }

    public int getVip_type() {
        return vip_type;
    }

    /**
     * Separate from LoginHttpInfo.BaseInfoBean: this one adds customer_email, customer_id and
     * init_pass, lacks token, callback and redirect, and types the auth lists as List<?>.
     */
    public static class BaseInfoBean {

        @SerializedName("login_time")
        public String login_time;
        @SerializedName("product_id")
        public int product_id;
        @SerializedName("address")
        public String address;
        @SerializedName("username")
        public String username;
        @SerializedName("email")
        public String email;
        @SerializedName("reserved")
        public String reserved;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("login_ip")
        public String login_ip;
        @SerializedName("sex")
        public int sex;
        @SerializedName("web_site")
        public String web_site;
        @SerializedName("title")
        public String title;
        @SerializedName("update_time")
        public String update_time;
        @SerializedName("uid")
        public int uid;
        @SerializedName("auth_status")
        public int auth_status;
        @SerializedName("mobile_auth")
        public String mobile_auth;
        @SerializedName("type")
        public int type;
        @SerializedName("remark")
        public String remark;
        @SerializedName("country")
        public String country;
        @SerializedName("status")
        public int status;
        @SerializedName("customer_email")
        public String customer_email;
        @SerializedName("member_id")
        public String member_id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("create_time")
        public String create_time;
        @SerializedName("reg_ip")
        public String reg_ip;
        @SerializedName("company")
        public String company;
        @SerializedName("email_auth")
        public String email_auth;
        @SerializedName("avatar")
        public String avatar;
        /**
         * customer_id is an int while member_id is a String.
         */
        @SerializedName("customer_id")
        public int customer_id;
        @SerializedName("industry")
        public int industry;
        @SerializedName("init_pass")
        public int init_pass;
        @SerializedName("birthday")
        public String birthday;
        /**
         * With a List<?> type Gson picks element types itself, so numeric entries arrive as Double
         * rather than Integer.
         */
        @SerializedName("auth")
        public List<?> auth;
        @SerializedName("auth_name")
        public List<?> auth_name;
    }
}
