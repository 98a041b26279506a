package com.veltatix.sdk.bean.makeup;

/** A beauty or shape parameter a makeup look sets: its name and value ("true"/"false" or a number). */
public class BeautyFxArgs {
    public String fxName;
    public String value;

    public String getFxName() {
        return fxName;
    }

    public String getValue() {
        return value;
    }
}
