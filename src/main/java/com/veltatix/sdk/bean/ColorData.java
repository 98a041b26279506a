/*
 * Plain holder that pairs a display name with an int color value.
 */
package com.veltatix.sdk.bean;

public class ColorData {
    public String name;
    public int color;

    public ColorData() {
    }
}
