/*
 * Holds the payload of a WS_APP_COLLECT_LOG request. act names the user action, for example
 * ResearchSubmit or ResearchCancel, and label carries the survey answers as a JSON string.
 * handleCollectLog rejects the request with status 403 when act or label is empty.
 */
package com.cydalin.setup.nps.bean;

/**
 * JS 日志收集协议体
 */
public class OperateInfo {
    public String category;
    public String act;
    /**
     * JSON 格式的调查信息
     */
    public String label;
    /**
     * A primitive field, so it reads as 0 when the JSON omits it.
     */
    public int value;
    /**
     * Likewise reads as false when absent.
     */
    public boolean addition;

    public String getAct() {
        return act;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "OperateInfo{" +
                "category='" + category + '\'' +
                ", act='" + act + '\'' +
                ", label='" + label + '\'' +
                ", value=" + value +
                ", addition=" + addition +
                '}';
    }
}
