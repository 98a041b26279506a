/*
 * Extends the base HTTP info type with a numeric code and message.
 */
package com.cydalin.lib_common.business.user.bean;

import com.cydalin.libcommon.bean.BaseHttpInfo;

public class BaseUserHttpInfo extends BaseHttpInfo {
    public int code;
    public String message;
}
