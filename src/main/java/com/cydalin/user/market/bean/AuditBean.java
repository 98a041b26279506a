/*
 * Holds an integer id and a nested Cfg carrying a version string, a name and an enabled flag, all
 * reachable through public fields or plain getters and setters.
 */
package com.cydalin.user.market.bean;

public class AuditBean {
    public int id;
    public Cfg cfg;

    public Cfg getCfg() {
        return cfg;
    }

    public int getId() {
        return id;
    }

    public void setCfg(Cfg cfg) {
        this.cfg = cfg;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Cfg is a non-static inner class, so creating one needs an enclosing AuditBean instance, as
     * in audit.new Cfg().
     */
    public class Cfg {
        public String appVersion;
        public String name;
        public boolean isEnabled;

        public String getAppVersion() {
            return appVersion;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
