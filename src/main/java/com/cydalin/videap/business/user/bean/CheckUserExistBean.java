/*
 * Holds the exists flag from a user-existence check, where only the value 1 counts as existing.
 */
package com.cydalin.videap.business.user.bean;

/**
 * 检查用户是否存在
 *
 * */
public class CheckUserExistBean {
    private int exists;

    public int getExists() {
        return exists;
    }

    /**
     * Any value other than 1, including the default 0 when the field is never set, yields false.
     */
    public boolean isExist() {
        return getExists() == 1;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }

}
