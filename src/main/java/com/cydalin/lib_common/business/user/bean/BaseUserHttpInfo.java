package com.cydalin.lib_common.business.user.bean;

import h.o.g.d.c;

/**
 * Common code and message fields; LoginHttpInfo adds its data payload on top.
 */
public class BaseUserHttpInfo extends c {
    public int code;
    public String message;
}
