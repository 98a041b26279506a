/*
 * Login response: the inherited code and message, plus a data object with the account record and a
 * nested base-info profile. All fields are public, so they are read and written directly.
 */
package com.cydalin.videap.business.user.bean;

import com.cydalin.libcommon.bean.BaseBean;

import java.util.List;

public class LoginHttpInfo extends BaseUserHttpInfo {
    /**
     * Stays null unless the response supplies a data object, so read its fields only after a null
     * check.
     */
    public DataBean data;

    public static class DataBean extends BaseBean {
        public int id;
        public String uid;
        public String mobile;
        public String nickname;
        public int status;
        public int updatetime;
        public int inputtime;
        public int vip_type;
        /**
         * Unlike the int timestamps beside it, endtime is a long, so it can hold values beyond the
         * int range.
         */
        public long endtime;
        public int industry;
        public int spread_origin;
        public String reg_ip;
        public String reg_location;
        public int reg_origin;
        public String weibo_uid;
        public String weibo_access_token;
        /**
         * Declared as Object, so whatever value pay_mode carries is kept in that untyped form and
         * callers must check its type before using it.
         */
        public Object pay_mode;
        public BaseInfoBean base_info;
    }

    /**
     * Its uid is an int, while the outer DataBean.uid is a String.
     */
    public static class BaseInfoBean extends BaseBean {

        public int uid;
        public String username;
        public String nickname;
        public String avatar;
        public int sex;
        public String email;
        public String mobile;
        public String token;
        public String redirect;
        public String callback;
        public int status;
        public String member_id;
        public String email_auth;
        public String mobile_auth;
        public String birthday;
        public int auth_status;
        public String reg_ip;
        public String login_ip;
        public String login_time;
        public String lastname;
        public String firstname;
        public String company;
        public String web_site;
        public String address;
        public String title;
        public String country;
        public String reserved;
        public String create_time;
        public String update_time;
        public int industry;
        public List<Integer> auth;
        public List<String> auth_name;
        public String remark;
        public int type;
        public int product_id;
    }
}
