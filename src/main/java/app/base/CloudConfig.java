package app.base;

import app.config2.DefaultConfig;

/**
 * Empty DefaultConfig subtype that types the cfg_cloud.json store.
 */
public class CloudConfig extends DefaultConfig {
}
