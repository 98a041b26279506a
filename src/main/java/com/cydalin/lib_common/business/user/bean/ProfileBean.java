package com.cydalin.lib_common.business.user.bean;

import h.h.d.x.c;

import java.util.List;

/**
 * 用户中心 个人信息的javabean
 */
public class ProfileBean {

    @c("nickname")
    public String nickname;
    @c("mobile")
    public String mobile;
    @c("reg_origin")
    public int reg_origin;
    @c("reg_ip")
    public String reg_ip;
    @c("reg_location")
    public String reg_location;
    @c("uid")
    public int uid;
    @c("coauth_status")
    public int coauth_status;
    /**
     * The coauth times are int, while endtime below is long; changing a type changes which values
     * fit.
     */
    @c("coauth_starttime")
    public int coauth_starttime;
    @c("coauth_endtime")
    public int coauth_endtime;
    @c("interest")
    public String interest;
    @c("agent_id")
    public int agent_id;
    @c("vip_name")
    public String vip_name;
    @c("vip_type")
    public int vip_type;
    @c("endtime")
    public long endtime;
    /**
     * Declared Object, so check its runtime type before casting.
     */
    @c("pay_mode")
    public Object pay_mode;
    @c("id")
    public int id;
    @c("industry")
    public int industry;
    @c("spread_origin")
    public int spread_origin;
    @c("inputtime")
    public int inputtime;
    @c("updatetime")
    public int updatetime;
    @c("ecommerce_vip_type")
    public int ecommerce_vip_type;
    @c("ecommerce_endtime")
    public int ecommerce_endtime;
    @c("status")
    public int status;
    @c("base_info")
    public BaseInfoBean base_info;

    /**
     * Only endtime and vip_type have getters; other fields are read directly.
     */
    public long getEndtime() {
        return endtime;
    }

    public int getVip_type() {
        return vip_type;
    }

    /**
     * Distinct from LoginHttpInfo.BaseInfoBean. It adds customer_email, customer_id and init_pass,
     * and lacks token, callback and redirect.
     */
    public static class BaseInfoBean {

        @c("login_time")
        public String login_time;
        @c("product_id")
        public int product_id;
        @c("address")
        public String address;
        @c("username")
        public String username;
        @c("email")
        public String email;
        @c("reserved")
        public String reserved;
        @c("lastname")
        public String lastname;
        @c("firstname")
        public String firstname;
        @c("login_ip")
        public String login_ip;
        @c("sex")
        public int sex;
        @c("web_site")
        public String web_site;
        @c("title")
        public String title;
        @c("update_time")
        public String update_time;
        @c("uid")
        public int uid;
        @c("auth_status")
        public int auth_status;
        @c("mobile_auth")
        public String mobile_auth;
        @c("type")
        public int type;
        @c("remark")
        public String remark;
        @c("country")
        public String country;
        @c("status")
        public int status;
        @c("customer_email")
        public String customer_email;
        @c("member_id")
        public String member_id;
        @c("nickname")
        public String nickname;
        @c("mobile")
        public String mobile;
        @c("create_time")
        public String create_time;
        @c("reg_ip")
        public String reg_ip;
        @c("company")
        public String company;
        @c("email_auth")
        public String email_auth;
        @c("avatar")
        public String avatar;
        @c("customer_id")
        public int customer_id;
        @c("industry")
        public int industry;
        @c("init_pass")
        public int init_pass;
        @c("birthday")
        public String birthday;
        /**
         * Untyped List<?>, so elements must be cast by the reader, unlike the List<Integer> and
         * List<String> in LoginHttpInfo.
         */
        @c("auth")
        public List<?> auth;
        @c("auth_name")
        public List<?> auth_name;
    }
}
