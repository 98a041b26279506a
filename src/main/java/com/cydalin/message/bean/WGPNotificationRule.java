/*
 * Ties a numeric rule id and a trigger string to a WGPNotification template. All three fields
 * start at 0 or null, and toString embeds the template's own toString.
 */
package com.cydalin.message.bean;

public final class WGPNotificationRule {
    public int rid;
    public String trigger;
    public WGPNotification template;

    public final int getRid() {
        return this.rid;
    }

    public final String getTrigger() {
        return this.trigger;
    }

    public final WGPNotification getTemplate() {
        return this.template;
    }

    public final void setRid(int rid) {
        this.rid = rid;
    }

    public final void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public final void setTemplate(WGPNotification template) {
        this.template = template;
    }

    @Override
    public String toString() {
        return "WGPNotificationRule(rid=" + this.rid + ", trigger=" + this.trigger + ", template=" + this.template + ")";
    }
}
