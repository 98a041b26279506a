/*
 * Holds one request sent from the survey page through the bridge. mode selects which requests are
 * dispatched, and action picks the handler. session_id is copied into the reply, and params
 * carries an action-specific payload whose type the caller chooses through the Gson TypeToken, for
 * example NpsUrl or OperateInfo.
 */
package com.cydalin.setup.nps.bean;

import java.io.Serializable;

/**
 * 请求消息体
 */
public class JsRequest<T> implements Serializable {
    public String mode;
    public String session_id;
    public String action;
    public String version;
    /**
     * The shape of params depends on the TypeToken used when parsing, so the same JSON can be read
     * as Object or as a specific payload.
     */
    public T params;
    public String operationName;

    public String getAction() {
        return action;
    }

    public String getMode() {
        return mode;
    }

    public String getOperationName() {
        return operationName;
    }

    public T getParams() {
        return params;
    }

    /**
     * Field and accessor keep the wire name session_id so that JSON mapping by field name matches
     * the page's key.
     */
    public String getSession_id() {
        return session_id;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "JsReq{" +
                "mode='" + mode + '\'' +
                ", session_id='" + session_id + '\'' +
                ", action='" + action + '\'' +
                ", version='" + version + '\'' +
                ", params=" + params +
                ", operationName='" + operationName + '\'' +
                '}';
    }
}
