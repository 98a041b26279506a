package com.cydalin.mid.base;

/**
 * Hands out clip ids.
 */
public interface IdGenerator {
    int getUniqueId();

    void resetMid(int initId);
}
