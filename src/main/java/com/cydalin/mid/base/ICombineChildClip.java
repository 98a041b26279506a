package com.cydalin.mid.base;

/**
 * A clip that may belong to a parent clip; 0 means it has none.
 */
public interface ICombineChildClip {
    int getFatherMid();

    void setFatherMid(int fatherMid);
}
