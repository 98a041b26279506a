package com.cydalin.libcommon.bean;

import java.io.Serializable;

/** Base of the account server's data beans. */
public class BaseBean implements Serializable {
}
