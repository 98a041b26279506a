/*
 * Source-retained annotation that marks int track-type parameters, such as those of Track's
 * constructors, for compile-time checks; its constants name the track types plus a canvas level
 * value.
 */
package com.cydalin.mid.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TrackType {
    int TYPE_MAIN_VIDEO = 0;
    int TYPE_AUDIO = 1;
    int TYPE_TEXT = 2;
    int TYPE_STICKER = 3;
    int TYPE_EFFECT = 4;
    int TYPE_WATER = 5;
    int TYPE_MOSAIC = 6;
    int TYPE_PIP = -1;
    int TYPE_OTHER = 0x3FFFFFFF;
    int LEVEL_FOR_CANVAS = 9999;
}
