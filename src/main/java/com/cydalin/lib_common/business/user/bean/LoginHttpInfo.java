/*
 * Models a login response: the inherited code and message plus a data object of account fields,
 * which nests a second object of profile details through base_info. Both nested types only hold
 * public fields with no logic, so callers read them directly.
 */
package com.cydalin.lib_common.business.user.bean;

import com.cydalin.libcommon.bean.BaseBean;

import java.util.List;

public class LoginHttpInfo extends BaseUserHttpInfo{

    /**
     * Reference fields default to null, so check data and then base_info before reading nested
     * values.
     */
    public DataBean data;

    public static class DataBean extends BaseBean {
        public int id;
        public String nickname;
        public String uid;
        public String mobile;
        public int vip_type;
        /**
         * Unlike inputtime and updatetime, which are int, endtime is a long.
         */
        public long endtime;
        /**
         * Declared as Object, so its runtime type depends on how the object is filled; cast with
         * care.
         */
        public Object pay_mode;
        public int inputtime;
        public int industry;
        public int reg_origin;
        public String reg_ip;
        public String reg_location;
        public int spread_origin;
        public int status;
        public int updatetime;
        public String weibo_uid;
        public String weibo_access_token;
        public BaseInfoBean base_info;
    }

    /**
     * Reached through DataBean.base_info; nickname, mobile and reg_ip here are separate from the
     * fields of the same name in DataBean, and no code keeps them in step.
     */
    public static class BaseInfoBean extends BaseBean {
        public String login_time;
        public int type;
        public String update_time;
        public int product_id;
        public String address;
        public String username;
        public String email;
        public String reserved;
        public String lastname;
        public String firstname;
        public String login_ip;
        public int sex;
        public String web_site;
        public String title;
        public int auth_status;
        /**
         * uid is an int here but a String in DataBean.
         */
        public int uid;
        public String mobile_auth;
        public String country;
        public String remark;
        public int status;
        public String member_id;
        public String nickname;
        public String mobile;
        public String create_time;
        public String reg_ip;
        public String company;
        public String email_auth;
        public String avatar;
        public int industry;
        public String birthday;
        public String callback;
        public String redirect;
        public String token;
        /**
         * auth holds integers and auth_name holds strings; nothing here ties their lengths or
         * order together.
         */
        public List<Integer> auth;
        public List<String> auth_name;
    }
}
