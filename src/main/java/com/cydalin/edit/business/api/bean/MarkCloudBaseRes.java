package com.cydalin.edit.business.api.bean;

/**
 * The catalog's answer: a code (0 when the request succeeded), a message and the data.
 */
public class MarkCloudBaseRes<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuc() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
