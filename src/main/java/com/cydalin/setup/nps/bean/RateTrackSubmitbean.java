/*
 * Holds the tracking record for one survey answer. valueOf builds it from the JSON label inside a
 * collect-log request, and the caller then sets UserType. The record is serialised with Gson for
 * logging. Field names are capitalised to match the label's JSON keys, so the output uses the same
 * key spellings.
 */
package com.cydalin.setup.nps.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTrackSubmitbean implements Serializable {
    public String ResearchType;
    public String StarReview;
    public String ResearchModule;
    public String MsgCode;
    /**
     * Stays 0 until setUserType is called; handleCollectLog sets it to 1 for VIP users.
     */
    public int UserType;
    public String email;
    public String ws_id;
    public String phone;
    /**
     * Leaves every field null, and UserType 0, for reflective mappers.
     */
    public RateTrackSubmitbean() {
    }

    /**
     * Fills only the survey fields; UserType stays 0 and email, ws_id and phone stay null.
     */
    public RateTrackSubmitbean(String researchType, String starReview, String researchModule, String msgCode) {
        ResearchType = researchType;
        StarReview = starReview;
        ResearchModule = researchModule;
        MsgCode = msgCode;
    }
    /**
     * Fills the survey fields together with the user and contact fields in one call.
     */
    public RateTrackSubmitbean(String researchType, String starReview, String researchModule, String msgCode, int userType, String email, String ws_id, String phone) {
        ResearchType = researchType;
        StarReview = starReview;
        ResearchModule = researchModule;
        MsgCode = msgCode;
        UserType = userType;
        this.email = email;
        this.ws_id = ws_id;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getMsgCode() {
        return MsgCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getResearchModule() {
        return ResearchModule;
    }

    public String getResearchType() {
        return ResearchType;
    }

    public String getStarReview() {
        return StarReview;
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

    public void setMsgCode(String msgCode) {
        MsgCode = msgCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResearchModule(String researchModule) {
        ResearchModule = researchModule;
    }

    public void setResearchType(String researchType) {
        ResearchType = researchType;
    }

    public void setStarReview(String starReview) {
        StarReview = starReview;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    /**
     * 从请求参数的 label（JSON）中读取提交内容
     * @param jsRequest
     * @return 解析失败或参数为空时返回 null
     */
    public static RateTrackSubmitbean valueOf(JsRequest<OperateInfo> jsRequest) {
        // A missing request or params gives null before any parsing is attempted.
        if (jsRequest == null || jsRequest.getParams() == null) {
            return null;
        }
        OperateInfo operateInfo = jsRequest.getParams();
        // label is expected to hold a JSON object string, as OperateInfo's field comment
        // describes.
        String label = operateInfo.getLabel();

        try {
            // The parse and the three getString calls throw JSONException on malformed text or a
            // missing key, and the catch then turns that into a null result. For example, label
            // {"ResearchType":"A","StarReview":"5","MsgCode":"m"} gives ResearchType "A",
            // StarReview "5", MsgCode "m" and ResearchModule "". If MsgCode is missing, the result
            // is null.
            JSONObject jsonObject = new JSONObject(label);
            RateTrackSubmitbean rateTrackSubmitbean = new RateTrackSubmitbean(
                    jsonObject.getString("ResearchType"),
                    jsonObject.getString("StarReview"),
                    "",
                    jsonObject.getString("MsgCode")
            );
            return rateTrackSubmitbean;
        } catch (JSONException e) {
            // The error is only printed; callers learn of the failure through the null return.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "RateTrackSubmitbean{" +
                "ResearchType='" + ResearchType + '\'' +
                ", StarReview='" + StarReview + '\'' +
                ", ResearchModule='" + ResearchModule + '\'' +
                ", MsgCode='" + MsgCode + '\'' +
                ", UserType=" + UserType +
                ", email='" + email + '\'' +
                ", ws_id='" + ws_id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
