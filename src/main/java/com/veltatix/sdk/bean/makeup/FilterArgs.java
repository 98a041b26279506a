package com.veltatix.sdk.bean.makeup;

/** A filter a makeup look adds: built-in by name (isBuiltIn 1) or an installed package. */
public class FilterArgs {
    public String packageId;
    public int isBuiltIn;

    public String getPackageId() {
        return packageId;
    }

    public int getIsBuiltIn() {
        return isBuiltIn;
    }
}
