/*
 * Describes one paid item for display: short price text, detailed price text and an int image
 * resource id, set in the constructor and changeable through setters.
 */
package com.cydalin.lib_common.module.bean;

/**
 * Pro是付费项目
 */
public class ProAssert {
    public String proAssertType;//价格缩略
    public String proAssertInfo;//价格详情
    public int resourceId;//图片id

    /**
     * No argument is checked, so null strings are stored as given.
     */
    public ProAssert(String proAssertType, String proAssertInfo, int resourceId) {
        this.proAssertType = proAssertType;
        this.proAssertInfo = proAssertInfo;
        this.resourceId = resourceId;
    }

    public String getProAssertInfo() {
        return proAssertInfo;
    }

    public String getProAssertType() {
        return proAssertType;
    }

    /**
     * Returns the stored id unchanged; 0 is not treated specially here.
     */
    public int getResourceId() {
        return resourceId;
    }

    public void setProAssertInfo(String proAssertInfo) {
        this.proAssertInfo = proAssertInfo;
    }

    public void setProAssertType(String proAssertType) {
        this.proAssertType = proAssertType;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
