/*
 * Adds to ICombineFatherClip the diffable properties of a text template: the video size, a scale
 * held as SizeF, the list of combined text clips and a font directory path. Every pair is named
 * through DiffPropertyAccessor, and none carries DiffIgnore or an index.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.util.ArrayList;

@DiffBean
@DiffInterface
public interface ITextTemplateClip extends  ICombineFatherClip {


    /**
     * Unlike the mVideoSize pair in the media clip interface, this pair carries no DiffIgnore.
     */
    @DiffPropertyAccessor(name = "mVideoSize",type = AccessorType.Get)
    Size getVideoSize();

    @DiffPropertyAccessor(name = "mVideoSize",type = AccessorType.Set)
    void setVideoSize(Size mVideoSize);


    /**
     * The property is mVideoScale while the methods say VideoTransformScale.
     */
    @DiffPropertyAccessor(name = "mVideoScale",type = AccessorType.Get)
    SizeF getVideoTransformScale();

    @DiffPropertyAccessor(name = "mVideoScale",type = AccessorType.Set)
    void setVideoTransformScale(SizeF mVideoTransformScale);


    /**
     * The list is typed as the concrete ArrayList of Clip on both the getter and the setter.
     */
    @DiffPropertyAccessor(name = "mCombineTextClipList",type = AccessorType.Get)
    ArrayList<Clip> getCombineTextClipList();

    @DiffPropertyAccessor(name = "mCombineTextClipList",type = AccessorType.Set)
    void setCombineTextClipList(ArrayList<Clip> mCombineTextClipList);


    @DiffPropertyAccessor(name = "mFontPathDir",type = AccessorType.Get)
    String getFontPath();

    @DiffPropertyAccessor(name = "mFontPathDir",type = AccessorType.Set)
    void setFontPath(String mFontPathDir);
}
