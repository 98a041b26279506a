package com.cydalin.libcommon.bean;

import java.io.Serializable;

/** Base of the account server's replies. */
public class BaseHttpInfo implements Serializable {
}
