/*
 * Binds a text template model to its native template clip. Video size and video transform scale
 * are read from the native clip, while the font path and the combined text clip list are read from
 * the model. Of the setters, only setFontPath acts, and it does so through the native font
 * library.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeFontLibrary;
import com.cydalin.jni.NativeTextTempleClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ITextTemplateClip;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;

import java.util.ArrayList;

public class TextTemplateClipBridge extends ClipBridge<NativeTextTempleClip> implements ITextTemplateClip {

    public TextTemplateClipBridge(ClipBridgeManager clipBridgeManager, NativeTextTempleClip clip, int defDataSource) {
        super(clipBridgeManager, clip, defDataSource);
    }

    /**
     * 设置模板内部的字体资源路径
     * @param path 字体路径
     */
    @Override
    public void setFontPath(String path) {
        // Registers the fonts through the static NativeFontLibrary, not through this clip. The
        // model's font path, which getFontPath returns, is not updated here.
        NativeFontLibrary.addFonts(path);
    }

    @Override
    public String getFontPath() {
        return ((ITextTemplateClip)mClip).getFontPath();
    }

    @Override
    public Size getVideoSize() {
        return getNativeClip().getVideoSize();
    }

    @Override
    public void setVideoSize(Size videoSize) {

    }

    @Override
    public SizeF getVideoTransformScale() {
        return getNativeClip().getVideoTransformScale();
    }

    @Override
    public void setVideoTransformScale(SizeF videoTransformScale) {

    }

    @Override
    public ArrayList<Clip> getCombineTextClipList() {
        return ((ITextTemplateClip)mClip).getCombineTextClipList();
    }

    @Override
    public void setCombineTextClipList(ArrayList<Clip> clips) {

    }
}
