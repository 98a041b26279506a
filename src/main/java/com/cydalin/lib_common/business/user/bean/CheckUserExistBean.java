/*
 * Wraps an int existence flag and exposes it as a boolean.
 */
package com.cydalin.lib_common.business.user.bean;

/**
 * 确认用户是否存在信息
 */
public class CheckUserExistBean {
    public int exists;//是否存在： 0 不存在， 1 存在

    public int getExists() {
        return exists;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }

    /**
     * Any value other than 1 yields false.
     */
    public boolean isExist(){
        return getExists()==1;
    }
}
