/*
 * Holds a user type and contact identifiers (email, ws_id, phone) with no survey answers. UserType
 * is capitalised while the constructor and setter take lower-case userType. Any JSON written from
 * this object by field name therefore uses the key "UserType".
 */
package com.cydalin.setup.nps.bean;

import java.io.Serializable;

public class RateTrackNonSubmitbean implements Serializable {
    /**
     * An int, so it defaults to 0 when it is not set.
     */
    public int UserType;
    public String email;
    public String ws_id;
    public String phone;

    /**
     * The no-argument constructor leaves the strings null and UserType 0, for mappers that fill
     * fields after construction.
     */
    public RateTrackNonSubmitbean() {
    }

    /**
     * Assigns all four fields in the order given, without any checks.
     */
    public RateTrackNonSubmitbean(int userType, String email, String ws_id, String phone) {
        UserType = userType;
        this.email = email;
        this.ws_id = ws_id;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserType() {
        return UserType;
    }

    public String getWs_id() {
        return ws_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    @Override
    public String toString() {
        return "RateTrackNonSubmitbean{" +
                "UserType=" + UserType +
                ", email='" + email + '\'' +
                ", ws_id='" + ws_id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
