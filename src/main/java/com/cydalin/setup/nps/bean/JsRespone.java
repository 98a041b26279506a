/*
 * Holds the reply sent back to the survey page. It carries the echoed action and session_id, a
 * numeric status, the message for that status and a result object. The whole object is serialised
 * to JSON and passed to WSAppInvoke in the page.
 */
package com.cydalin.setup.nps.bean;

import java.io.Serializable;

/**
 * 返回信息体
 */
public class JsRespone implements Serializable {
    public int status;
    public String msg;
    public String session_id;
    public String action;
    public Object result;

    public JsRespone() {
        // result starts as an empty object rather than null.
        result = new Object();
    }

    public JsRespone(String action, String session_id) {
        this();
        this.action = action;
        this.session_id = session_id;
    }

    /**
     * This constructor does not chain to the default one, so result is exactly the value passed
     * in, even if that is null.
     */
    public JsRespone(String action, String session_id, int status, String msg, Object result) {
        this.status = status;
        this.msg = msg;
        this.session_id = session_id;
        this.action = action;
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
