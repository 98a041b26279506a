package app.base;

import app.config2.DefaultConfig;

/**
 * Local settings type; devId holds the device id that ConfigManager fills in.
 */
public class LocalConfig extends DefaultConfig {
    public String devId;
}
