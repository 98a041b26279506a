/*
 * Holds one transition's settings (mode, id, duration, lock mode, category and name) as public
 * fields with matching getters and setters. clone builds a fresh instance and copies all six
 * fields through the setters. equals and hashCode look only at the id and the interval, so two
 * instances that differ just in mode, lock mode, category or name compare equal and hash alike.
 * toString prints the mode, the id and the interval.
 */
package com.cydalin.download.asset;

import java.util.Objects;

public class TransitionInfo {
    public static int TRANSITIONMODE_PACKAGE = 1; //转场是包类型
    public static int TRANSITIONMODE_BUILTIN = 0; //转场是内置类型

    public int m_transitionMode; //转场模式，见上方定义
    public String m_transitionId = ""; //转场ID
    /**
     * 1000 * 1000 is evaluated in int arithmetic as 1,000,000 and then widened to long;
     * setTransitionInterval replaces this default.
     */
    public long mTransitionInterval = 1000 * 1000; //转场时长
    public long lockMode;//锁定模式
    public String categoryId;
    public String transitionName;

    @Override
    public TransitionInfo clone() {
        TransitionInfo info = new TransitionInfo();
        info.setTransitionInterval(this.mTransitionInterval);
        info.setTransitionMode(this.m_transitionMode);
        info.setTransitionId(this.m_transitionId);
        info.setCategoryId(this.categoryId);
        info.setTransitionName(this.transitionName);
        info.setLockMode(this.lockMode);
        return info;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public long getLockMode() {
        return lockMode;
    }

    public String getTransitionId() {
        return m_transitionId;
    }

    public long getTransitionInterval() {
        return mTransitionInterval;
    }

    public int getTransitionMode() {
        return m_transitionMode;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLockMode(long j) {
        this.lockMode = j;
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    public void setTransitionId(String transitionId) {
        this.m_transitionId = transitionId;
    }

    public void setTransitionInterval(long transitionInterval) {
        this.mTransitionInterval = transitionInterval;
    }

    public void setTransitionMode(int transitionMode) {
        this.m_transitionMode = transitionMode;
    }

    @Override
    public String toString() {
        return "TransitionInfo{" +
                "m_transitionMode=" + m_transitionMode +
                ", m_transitionId='" + m_transitionId + '\'' +
                ", mTransitionInterval=" + mTransitionInterval +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain TransitionInfo.
        if (o == null || TransitionInfo.class != o.getClass()) return false;
        TransitionInfo that = (TransitionInfo) o;
        return mTransitionInterval == that.mTransitionInterval &&
                Objects.equals(m_transitionId, that.m_transitionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal objects on equal
        // hashes in hash-based sets and maps.
        return Objects.hash(m_transitionId, mTransitionInterval);
    }
}
