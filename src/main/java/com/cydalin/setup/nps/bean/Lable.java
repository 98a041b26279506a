/*
 * Holds the survey fields that appear as keys in the JSON label string: ResearchType, StarReview,
 * ResearchModule, MsgCode, plus value and addition. The capitalised field names match those keys
 * as written, so a mapper that goes by field name can fill the fields directly.
 */
package com.cydalin.setup.nps.bean;

/**
 * The setters assign the capitalised fields from lower-case parameters; there is no other logic.
 */
public class Lable {
    public String ResearchType;
    public String StarReview;
    public String ResearchModule;
    public String MsgCode;
    public String value;
    public boolean addition;

    public String getMsgCode() {
        return MsgCode;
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

    public String getValue() {
        return value;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    public void setMsgCode(String msgCode) {
        MsgCode = msgCode;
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

    public void setValue(String value) {
        this.value = value;
    }
}
