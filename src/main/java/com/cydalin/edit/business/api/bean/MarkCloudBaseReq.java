/*
 * Base for market-cloud requests: the constructor stamps ts with whole epoch seconds and sets
 * app_key, leaving app_sign to subclasses' disposeAppSign.
 */
package com.cydalin.edit.business.api.bean;

public abstract class MarkCloudBaseReq {
    public String app_key;
    public int ts;
    public String app_sign;

    public MarkCloudBaseReq()  {
        this.ts = (int) (System.currentTimeMillis() / 1000);
        this.app_key = "YOUR_APP_KEY";
    }

    public abstract void disposeAppSign();
}
