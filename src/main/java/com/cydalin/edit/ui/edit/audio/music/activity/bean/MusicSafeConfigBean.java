/*
 * Serializable limit settings: limit_user and limit_type integers plus a LimitConfigBean whose
 * frequency list holds entries of number, period and locked. Nothing here interprets the values.
 * Every field is a boxed Integer or object that may be null, and each of the three classes fixes
 * its serialVersionUID so stored instances stay readable while the fields are unchanged.
 */
package com.cydalin.edit.ui.edit.audio.music.activity.bean;

import java.io.Serializable;
import java.util.List;

public class MusicSafeConfigBean implements Serializable {
    public static final long serialVersionUID = -1381371408456966287L;

    public Integer limit_user;
    public Integer limit_type;
    public LimitConfigBean limit_config;

    public LimitConfigBean getLimit_config() {
        return limit_config;
    }

    public Integer getLimit_type() {
        return limit_type;
    }

    public Integer getLimit_user() {
        return limit_user;
    }

    public void setLimit_config(LimitConfigBean limit_config) {
        this.limit_config = limit_config;
    }

    public void setLimit_type(Integer limit_type) {
        this.limit_type = limit_type;
    }

    public void setLimit_user(Integer limit_user) {
        this.limit_user = limit_user;
    }

    public static class LimitConfigBean implements Serializable {
        public static final long serialVersionUID = 5874064395053301545L;
        /**
         * Each FrequencyBean is one entry of number, period and locked; the list may be null when
         * absent.
         */
        public List<FrequencyBean> frequency;

        public List<FrequencyBean> getFrequency() {
            return frequency;
        }

        public void setFrequency(List<FrequencyBean> frequency) {
            this.frequency = frequency;
        }

        public static class FrequencyBean implements Serializable {
            public static final long serialVersionUID = 1040208320116922695L;

            /**
             * All three are nullable Integers, so callers must check for null before unboxing.
             */
            public Integer number;
            public Integer period;
            public Integer locked;

            public Integer getLocked() {
                return locked;
            }

            public Integer getNumber() {
                return number;
            }

            public Integer getPeriod() {
                return period;
            }

            public void setLocked(Integer locked) {
                this.locked = locked;
            }

            public void setNumber(Integer number) {
                this.number = number;
            }

            public void setPeriod(Integer period) {
                this.period = period;
            }
        }
    }
}
