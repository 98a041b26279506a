package com.cydalin.setup.nps.bean;

import java.io.Serializable;

/** Result of the survey page's WS_APP_GET_VERSION request. */
public class VersionInfo implements Serializable {
    public String platform;
    public String version;

    public VersionInfo(String platform, String version) {
        this.platform = platform;
        this.version = version;
    }
}
