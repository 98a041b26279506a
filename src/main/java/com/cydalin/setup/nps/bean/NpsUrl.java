package com.cydalin.setup.nps.bean;

import java.io.Serializable;

/** Params of the survey page's WS_APP_OPEN_BROWSER request: the page to open. */
public class NpsUrl implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
