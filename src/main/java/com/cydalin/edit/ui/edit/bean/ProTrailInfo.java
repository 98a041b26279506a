/*
 * Plain mutable holder with getters and setters, plus value equality over isPro, resourceName and
 * iconPath, so instances can be compared or kept in hash-based collections.
 */
package com.cydalin.edit.ui.edit.bean;

import java.util.Objects;

/**
 * 试用信息
 */
public class ProTrailInfo {
    /**
     * 是否为专业版内容
     */
    public boolean isPro;
    /**
     * 是否为调节页的项目
     */
    public boolean isAdjustItem;
    /**
     * 项目名称，调节页为icon上的名称
     */
    public String resourceName;
    /**
     * 资源id，调节页为icon的assert路径
     */
    public String iconPath;

    /**
     * 资源类型
     */
    public int sourceType;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public boolean isAdjustItem() {
        return isAdjustItem;
    }

    public void setAdjustItem(boolean adjustItem) {
        isAdjustItem = adjustItem;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public String toString() {
        // sourceType is an int but is printed inside quotes like the strings, e.g. sourceType='3'.
        return "ProTrailInfo{" +
                "isPro=" + isPro +
                ", isAdjustItem=" + isAdjustItem +
                ", resourceName='" + resourceName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }

    /**
     * isAdjustItem and sourceType are left out, so two infos that differ only there compare equal,
     * and a HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass never equals a plain
        // ProTrailInfo.
        if (o == null || ProTrailInfo.class != o.getClass()) return false;
        ProTrailInfo that = (ProTrailInfo) o;
        // Objects.equals treats two null names, or two null paths, as equal.
        return isPro == that.isPro &&
                Objects.equals(resourceName, that.resourceName) &&
                Objects.equals(iconPath, that.iconPath);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, so equal objects share a hash code
        return Objects.hash(isPro, resourceName, iconPath);
    }
}
