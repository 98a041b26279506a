/*
 * Log levels numbered 1 (ERROR) to 5 (VERBOSE), so each level equals ordinal() + 1 and a larger
 * number means a more verbose level.
 */
package com.cydalin.message.bean;

/**
 * Log level
 *
 *
 */
public enum WGPLogLevel {

    /**
     * error
     */
    ERROR(1),
    /**
     * warn
     */
    WARN(2),
    /**
     * info
     */
    INFO(3),
    /**
     * debug
     */
    DEBUG(4),
    /**
     * verbose
     */
    VERBOSE(5);

    /**
     * Set once by the constructor; getLevel returns the same value.
     */
    public final int level;

    WGPLogLevel(int level) {
        this.level = level;
    }


    public final int getLevel() {
        return level;
    }

}
