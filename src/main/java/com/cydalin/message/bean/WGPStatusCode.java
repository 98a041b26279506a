/*
 * Integer result codes: 0 for success, 401 for an expired session, 1000 to 1004 for timeout, bad
 * parameter, network, not-initialised and packaging errors, and 1500 for unknown.
 */
package com.cydalin.message.bean;

/**
 * Public error code definition
 *
 *
 */
public final class WGPStatusCode {
    public static final Companion Companion = new Companion();
    public static final int STATUS_SUCCESS = 0; // 业务成功
    public static final int STATUS_SESSION_INVALID = 401; // token过期
    public static final int STATUS_TIMEOUT = 1000; // 网络超时
    public static final int STATUS_INVALID_PARAM = 1001; // 参数非法
    public static final int STATUS_NET_ERR = 1002; // 网络错误
    public static final int STATUS_NOT_INIT = 1003; // 没有初始化
    public static final int STATUS_PACKAGING_ERR = 1004; //封装错误
    public static final int STATUS_UNKNOWN = 1500; // 未知错误

    /**
     * Empty holder with no members; the static Companion field points to one instance of it.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
