/*
 * Response envelope that carries an integer code and a message string.
 */
package com.cydalin.videap.business.user.bean;

import com.cydalin.libcommon.bean.BaseHttpInfo;

public class BaseUserHttpInfo extends BaseHttpInfo {
    public int code;
    public String message;
}
