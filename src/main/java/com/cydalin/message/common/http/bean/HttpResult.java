/*
 * Generic envelope for an HTTP response: an integer code, a message that starts as an empty string
 * rather than null, and a typed payload. The fields are public as well as wrapped by accessors,
 * and toString prints all three for logging.
 */
package com.cydalin.message.common.http.bean;

public final class HttpResult<T> {

    public int code;
    public String msg = "";
    public T data;

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final T getData() {
        return this.data;
    }

    public final void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HttpResult(code=" + this.code + ", msg='" + this.msg + "', data=" + this.data + ')';
    }

}
