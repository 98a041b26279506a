/*
 * Holds the path of one clip in a public, mutable field.
 */
package com.cydalin.edit.ui.edit.reverse.bean;

public class ReverseSaveBean {
    public String mClipPath;

    public ReverseSaveBean(String clipPath) {
        this.mClipPath = clipPath;
    }
}
