package com.cydalin.mid.diff.node;

/**
 * The state of one visit: a visitor may stop the walk or keep it from going below the current
 * node.
 */
public class Visit {
    public boolean mStopped;
    public boolean mDontGoDeeper;

    public void stop() {
        mStopped = true;
    }

    public void dontGoDeeper() {
        mDontGoDeeper = true;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public boolean isAllowedToGoDeeper() {
        return !mDontGoDeeper && !mStopped;
    }
}
