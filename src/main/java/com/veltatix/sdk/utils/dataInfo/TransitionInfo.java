/*
 * Describes a transition between clips: whether it is built in or comes from a package, its
 * package id, name, category id, lock state and length in microseconds (one second by default).
 * Getters and setters hold the state, and clone copies all six fields through the setters.
 * Equality and hashing use only the id and the length, so transitions that differ only in mode,
 * name or lock state compare equal.
 */
package com.veltatix.sdk.utils.dataInfo;

import java.util.Objects;

public class TransitionInfo {

    /**
     * Values for m_transitionMode; a new instance starts at 0, the built-in mode.
     */
    public static int TRANSITIONMODE_BUILTIN = 0;
    public static int TRANSITIONMODE_PACKAGE = 1;
    /**
     * 转场类型
     */
    public int m_transitionMode;
    /**
     * 转场素材ID 如果是内置，则默认为空
     */
    public String m_transitionId;
    /**
     * 转场名称
     */
    public String transitionName;
    /**
     * 转场的唯一标识id
     */
    public String categoryId;
    /**
     * 转场的结锁状态
     */
    public long lockMode;

    /**
     * 转场长度 默认1s  单位微秒
     */
    public long mTransitionInterval = 1000000;

    public long getLockMode() {
        return lockMode;
    }

    public TransitionInfo(){
        // Starts the id as an empty string rather than null, matching a built-in transition that
        // has no package id.
        m_transitionId ="";
    }

    /**
     * 获取转场的唯一标识
     *
     * @return categoryId
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setLockMode(long lockMode) {
        this.lockMode = lockMode;
    }

    /**
     * 设置转场的唯一标识
     *
     * @param categoryId 唯一标识符
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public long getTransitionInterval() {
        return mTransitionInterval;
    }

    /**
     * 转场长度
     *
     * @param transitionInterval 转场长度 微秒
     */
    public void setTransitionInterval(long transitionInterval) {
        mTransitionInterval = transitionInterval;
    }

    public int getTransitionMode() {
        return m_transitionMode;
    }

    /**
     * 设置转场类型
     *
     * @param transitionMode 转场类型 内置/第三方转场特效
     */
    public void setTransitionMode(int transitionMode) {
        m_transitionMode = transitionMode;
    }

    public String getTransitionId() {
        return m_transitionId;
    }

    /**
     * 设置转场ID
     */
    public void setTransitionId(String transitionId) {
        m_transitionId = transitionId;
    }

    /**
     * 获取转场名称
     */
    public String getTransitionName() {
        return transitionName;
    }

    /**
     * 设置转场名称
     *
     * @param transitionName 转场名称
     */
    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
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
    public TransitionInfo clone() {
        TransitionInfo clone = new TransitionInfo();
        // The new instance's empty id is then overwritten, so a null id on the source stays null
        // on the copy.
        clone.setTransitionInterval(mTransitionInterval);
        clone.setTransitionMode(m_transitionMode);
        clone.setTransitionId(m_transitionId);
        clone.setCategoryId(categoryId);
        clone.setTransitionName(transitionName);
        clone.setLockMode(lockMode);
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires the exact class, so an instance of a subclass never equals a TransitionInfo.
        if (obj == null || TransitionInfo.class != obj.getClass()) return false;
        TransitionInfo that = (TransitionInfo) obj;
        // For example, two one-second transitions with id "" are equal even if their names and
        // modes differ.
        return mTransitionInterval == that.mTransitionInterval &&
                Objects.equals(m_transitionId, that.m_transitionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash
        // code.
        return Objects.hash(m_transitionId, mTransitionInterval);
    }
}
