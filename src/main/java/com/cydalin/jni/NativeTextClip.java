/*
 * Wraps one native text clip behind Java setters and getters. Every instance method gets the clip
 * reference from getTextNativePtr and passes it as the first argument to a static native function.
 * Most methods return the native result as it is. A few first check the argument, or convert it,
 * before the native call: setAlignType, setFaceAlpha, setFaceColor and setFontSize. Aggregate
 * getters create a TextBorder, TextShadow, TextControlPoints or SizeF and let the native side fill
 * it. The int constants are the values this class uses for text mode, alignment and fill type.
 */
package com.cydalin.jni;

import android.graphics.Color;

import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextControlPoints;
import com.cydalin.mid.text.TextFace;
import com.cydalin.mid.text.TextFont;
import com.cydalin.mid.text.TextGradient;
import com.cydalin.mid.text.TextShadow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文字剪辑的JNI Bridge类
 */
public class NativeTextClip extends NativeClip {
    /**
     * Marker retained only in source, for int values holding one of the MODE_TEXT_ constants, 0
     * for the set width and height and 1 for sizing from the text.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * 按照设置的宽度和高度显示
     */
    public static final int MODE_TEXT_BACK_SIZE = 0;
    /**
     * 根据文字内容自动设定宽度和高度
     */
    public static final int MODE_TEXT_AUTO_SIZE = 1;

    /**
     * Source-only marker used on setAlignType's parameter and getAlignType's return value, which
     * hold one of the five ALIGN_ constants numbered 0 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Align {
    }

    /**
     * 左对齐
     */
    public static final int ALIGN_LEFT = 0;
    /**
     * 右对齐
     */
    public static final int ALIGN_RIGHT = 1;
    /**
     * 居中对齐
     */
    public static final int ALIGN_CENTER = 2;
    /**
     * 平均对齐
     */
    public static final int ALIGN_AVERAGE = 3;
    /**
     * 重叠
     */
    public static final int ALIGN_OVERLAY = 4;

    /**
     * Source-only marker for the FILL_TYPE_ values. Their numbers are color 0, gradient 1 and
     * texture 2, although they are declared in a different order below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillType {
    }

    /**
     * 渐变填充
     */
    public static final int FILL_TYPE_GRADIENT = 1;
    /**
     * 颜色填充
     */
    public static final int FILL_TYPE_COLOR = 0;
    /**
     * 纹理填充
     */
    public static final int FILL_TYPE_TEXTURE = 2;

    public long mTextNativePtr;

    /**
     * 创建对象读取缓存的剪辑
     *
     * @param handleRef 剪辑在缓存的引用
     */
    public NativeTextClip(long handleRef) {
        // The handle goes to NativeClip unchanged, so getTextNativePtr later returns the reference
        // held by the superclass.
        super(handleRef);
    }

    /**
     * A null size returns at once without any native call. Otherwise its width and height become
     * the view size, which is a different native setting from the block size that setSize writes
     * through nativeSetTipsSize.
     */
    public void setViewSize(Size viewSize) {
        if (viewSize == null)
            return;
        nativeSetViewSize(getTextNativePtr(), viewSize.mWidth, viewSize.mHeight);
    }

    public void setSetBackInfo(Size Size) {
    }

    /**
     * Single point through which every instance method here gets the native reference. It
     * delegates to the inherited getNativeRef, so changing it changes the target of all calls
     * below.
     */
    public long getTextNativePtr() {
        return getNativeRef();
    }

    /**
     * The native entry points are static and take the clip reference explicitly. Calling one
     * directly skips the argument checks the Java wrappers below perform.
     */
    public static native void nativeSetViewSize(long ptrTextClip, double viewWidth, double viewHeight);

    public static native void nativeSetTipsSize(long ptrTextClip, double viewWidth, double viewHeight);

    public static native void nativeClearExternalStyles(long ptrTextClip);

    public static native int nativeProcessAnimation(long ptrTextClip, int index, long transBegin, long transEnd);

    public static native void nativeRemoveAnimation(long ptrTextClip);

    public static native void nativeSetTextMode(long ptrTextClip, int iTextMode);

    public static native int nativeGetTextMode(long ptrTextClip);

    public static native boolean nativeSetText(long ptrTextClip, String text);

    public static native String nativeGetText(long ptrTextClip);

    /**
     * Sets size, bold, italic, char spacing and font name in a single call. Here the size is a
     * double, while nativeSetFontSize takes an int.
     */
    public static native boolean nativeSetFont(long ptrTextClip, double dFontSize, boolean bBold, boolean bItalic,
                                               double dCharSpace, String strFontName, int countSubStrings, int styleFont);

    public static native boolean nativeSetFontName(long ptrTextClip, String strFontName);

    public static native String nativeGetFontName(long ptrTextClip);

    /**
     * Takes an int although nativeGetFontSize returns a double, which is why setFontSize rounds
     * its double argument before calling.
     */
    public static native boolean nativeSetFontSize(long ptrTextClip, int dFontSize);

    public static native double nativeGetFontSize(long ptrTextClip);

    public static native boolean nativeSetFontBold(long ptrTextClip, boolean bBold);

    public static native boolean nativeIsFontBold(long ptrTextClip);

    public static native boolean nativeSetFontItalic(long ptrTextClip, boolean bItalic);

    public static native boolean nativeIsFontItalic(long ptrTextClip);

    public static native boolean nativeSetCharSpace(long ptrTextClip, double dCharSpace);

    public static native double nativeGetCharSpace(long ptrTextClip);

    public static native boolean nativeSetLineSpace(long ptrTextClip, double dLineSpace);

    public static native double nativeGetLineSpace(long ptrTextClip);

    /**
     * Accepts any int. setAlignType filters the value down to the ALIGN_ constants before it
     * reaches this call.
     */
    public static native boolean nativeSetAlignType(long ptrTextClip, int iType);

    public static native int nativeGetAlignType(long ptrTextClip);

    public static native boolean nativeSetFaceEnable(long ptrTextClip, boolean bFillFace);

    public static native boolean nativeIsFaceEnable(long ptrTextClip);

    public static native boolean nativeSetFillType(long ptrTextClip, int iFillType);

    public static native int nativeGetFillType(long ptrTextClip);

    /**
     * Combined face setter covering enable flag, color, transparency, blur, effect and the texture
     * flag and path in one call.
     */
    public static native boolean nativeSetFace(long ptrTextClip, boolean bFillFace, int colorFace, int iTransparency, int iBlur,
                                                       int iEffect, boolean bTexture, String strTexturePath);

    /**
     * Receives the int exactly as given. setFaceColor strips the alpha channel before calling.
     */
    public static native boolean nativeSetFaceColor(long ptrTextClip, int colorFace);

    public static native int nativeGetFaceColor(long ptrTextClip);

    /**
     * setFaceAlpha allows only 0 to 256 before calling this; direct callers get no range check.
     */
    public static native boolean nativeSetFaceAlpha(long ptrTextClip, int iTransparency);

    public static native int nativeGetFaceAlpha(long ptrTextClip);

    public static native boolean nativeSetFaceBlurRadius(long ptrTextClip, int iBlur);

    public static native int nativeGetFaceBlurRadius(long ptrTextClip);

    public static native boolean nativeSetFaceEffect(long ptrTextClip, int nEffectType);

    public static native int nativeGetFaceEffect(long ptrTextClip);

    public static native boolean nativeSetTexturePath(long ptrTextClip, String strPath);

    public static native String nativeGetTexturePath(long ptrTextClip);

    public static native boolean nativeSetGradientType(long ptrTextClip, int value);

    public static native int nativeGetGradientType(long ptrTextClip);

    public static native boolean nativeSetGradientStartColor(long ptrTextClip, int value);

    public static native int nativeGetGradientStartColor(long ptrTextClip);

    public static native boolean nativeSetGradientEndColor(long ptrTextClip, int value);

    public static native int nativeGetGradientEndColor(long ptrTextClip);

    public static native boolean nativeSetStyleCollectionFile(long ptrTextClip, String scriptFilePath);

    public static native boolean nativeSetAnimationFile(long ptrTextClip, String scriptFilePath);

    public static native double nativeGetEffectInRatio(long ptrTextClip);

    public static native void nativeSetEffectInRatio(long ptrTextClip, double dInEffectRatio);

    public static native double nativeGetEffectOutRatio(long ptrTextClip);

    public static native void nativeSetEffectOutRatio(long ptrTextClip, double dOutEffectRatio);

    public static native void nativeAdjustTextRatio(long ptrTextClip, double adjust);

    public static native void nativeFreeUnUseMemory(long ptrTextClip);

    public static native boolean nativeSetBorderEnable(long ptrTextClip, boolean isBorder);

    public static native boolean nativeIsBorderEnable(long ptrTextClip);

    /**
     * Wrapped by setBorder, which passes its arguments in this same order with no range checks.
     */
    public static native boolean nativeSetBorder(long ptrTextClip, boolean isBorder, int colorBorder, int iBorderSize,
                                                         int iTransparency, int iBlur);

    public static native int nativeGetBorderSize(long ptrTextClip);

    public static native boolean nativeSetBorderSize(long ptrTextClip, int sizeBorder);

    public static native boolean nativeSetBorderColor(long ptrTextClip, int colorBorder);

    public static native int nativeGetBorderColor(long ptrTextClip);

    public static native boolean nativeSetBorderAlpha(long ptrTextClip, int iTransparency);

    public static native int nativeGetBorderAlpha(long ptrTextClip);

    public static native boolean nativeSetBorderBlurRadius(long ptrTextClip, int iBlur);

    public static native void nativeSetDuration(long ptrTextClip, double duration);

    public static native int nativeGetBorderBlurRadius(long ptrTextClip);

    /**
     * These getters fill a caller-supplied object in place and report success as a boolean.
     */
    public static native boolean nativeGetGradient(long ptrTextClip, TextGradient pTextGradient);

    public static native boolean nativeGetBorder(long ptrTextClip, TextBorder pTextBorder);

    public static native boolean nativeSetShadowEnable(long ptrTextClip, boolean isShadow);

    public static native boolean nativeIsShadowEnable(long ptrTextClip);

    /**
     * The order is enable, color, transparency, blur, direction, distance. setShadow passes its
     * arguments straight through in that order.
     */
    public static native boolean nativeSetShadow(long ptrTextClip, boolean isShadow, int colorShadow, int iTransparency,
                                                          int iBlur, int iDirection, int iDistance);

    public static native int nativeGetShadowColor(long ptrTextClip);

    public static native boolean nativeSetShadowColor(long ptrTextClip, int colorShadow);

    public static native int nativeGetShadowAlpha(long ptrTextClip);

    public static native boolean nativeSetShadowAlpha(long ptrTextClip, int iTransparency);

    public static native int nativeGetShadowBlurRadius(long ptrTextClip);

    public static native boolean nativeSetShadowBlurRadius(long ptrTextClip, int iBlur);

    public static native int nativeGetShadowDirection(long ptrTextClip);

    public static native boolean nativeSetShadowDirection(long ptrTextClip, int iDirection);

    public static native int nativeGetShadowDistance(long ptrTextClip);

    public static native boolean nativeSetShadowDistance(long ptrTextClip, int iDistance);

    public static native boolean nativeGetShadow(long ptrTextClip, TextShadow pTextShadow);

    public static native boolean nativeGetFont(long ptrTextClip, TextFont pTextFont);

    public static native boolean nativeGetFace(long ptrTextClip, TextFace pTextFace);

    public static native boolean nativeGetTexture(long ptrTextClip, TextFace.TextTexture pTextTexture);

    public static native boolean nativeGetControlPoints(long ptrTextClip, TextControlPoints pTextCtlPts);

    /**
     * Writes the text size into a SizeF. The frame-size variant below writes into a Size instead.
     */
    public static native void nativeGetTextSize(long ptrTextClip, SizeF textSize);

    public static native void nativeGetTextFrameSize(long ptrTextClip, Size textSize);

    /**
     * 设置文字对齐方式
     *
     * @param alignType 如下对齐方式之一<br>
     *                  {@link #ALIGN_LEFT}<br>
     *                  {@link #ALIGN_RIGHT}<br>
     *                  {@link #ALIGN_CENTER}<br>
     *                  {@link #ALIGN_AVERAGE}<br>
     *                  {@link #ALIGN_OVERLAY}<br>
     *                  如果不是以上对齐方式，则认为设置失败
     * @return 设置成功返回true，否则返回false
     * @see #ALIGN_LEFT
     * @see #ALIGN_RIGHT
     * @see #ALIGN_CENTER
     */
    public boolean setAlignType(@Align int alignType) {
        // Starts as false, so any value outside the accepted set falls through to a false result.
        boolean ret = false;
        // Only the five ALIGN_ values, 0 through 4, reach native code. For example 5 or -1 return
        // false without touching the clip.
        if (alignType == ALIGN_LEFT || alignType == ALIGN_RIGHT || alignType == ALIGN_CENTER || alignType == ALIGN_AVERAGE || alignType == ALIGN_OVERLAY) {
            ret = nativeSetAlignType(getTextNativePtr(), alignType);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 获得文字对齐方式
     *
     * @return 返回如下方式之一：<br>
     * {@link #ALIGN_LEFT}<br>
     * {@link #ALIGN_RIGHT}<br>
     * {@link #ALIGN_CENTER}<br>
     * {@link #ALIGN_AVERAGE}<br>
     * {@link #ALIGN_OVERLAY}<br>
     * @see #ALIGN_LEFT
     * @see #ALIGN_RIGHT
     * @see #ALIGN_CENTER
     * @see #ALIGN_AVERAGE
     * @see #ALIGN_OVERLAY
     */
    @Align
    public int getAlignType() {
        // The native value is returned unchecked; it is not compared against the ALIGN_ constants.
        return nativeGetAlignType(getTextNativePtr());
    }

    /**
     * 设置字间距
     *
     * @param charSpacing 字间距
     * @return 设置成功时返回true，否则为false
     */
    public boolean setCharSpace(double charSpacing) {
        return nativeSetCharSpace(getTextNativePtr(), charSpacing);
    }

    /**
     * 获取字间距
     *
     * @return 返回字间距
     */
    public double getCharSpace() {
        return nativeGetCharSpace(getTextNativePtr());
    }

    /**
     * 设置行间距
     *
     * @param lineSpacing 行间距
     * @return 设置成功时返回true，否则为false
     */
    public boolean setLineSpace(double lineSpacing) {
        return nativeSetLineSpace(getTextNativePtr(), lineSpacing);
    }

    /**
     * 获取行间距
     *
     * @return 返回行间距
     */
    public double getLineSpace() {
        return nativeGetLineSpace(getTextNativePtr());
    }

    /**
     * 设置文本，并保留原有的字间距和行间距
     *
     * @param text 需要设置的文字
     * @return 设置成功返回true，失败返回false
     */
    public boolean setText(String text) {
        // Both spacings are read before the text changes, so the values written back afterwards
        // are the ones in effect before this call.
        double charSpace = nativeGetCharSpace(getTextNativePtr());
        double lineSpace = nativeGetLineSpace(getTextNativePtr());
        // Only this text call's result is returned.
        boolean textStatue = nativeSetText(getTextNativePtr(), text);
        // The results of the two spacing writes are ignored, so a failed restore does not turn a
        // successful text change into false.
        setCharSpace(charSpace);
        setLineSpace(lineSpace);
        return textStatue;
    }

    /**
     * 获取文本
     *
     * @return 文本
     */
    public String getText() {
        return nativeGetText(getTextNativePtr());
    }

    /**
     * 设置字体尺寸
     *
     * @param size 需要设置字体大小，四舍五入为整数
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFontSize(double size) {
        // Math.round rounds half up: 12.5 becomes 13, 12.49 becomes 12 and -2.5 becomes -2. The
        // cast to int keeps only the low 32 bits, so values outside the int range are not clamped.
        int fontSize = (int) Math.round(size);
        return nativeSetFontSize(getTextNativePtr(), fontSize);
    }

    /**
     * 获取字体尺寸
     *
     * @return 文字尺寸
     */
    public double getFontSize() {
        return nativeGetFontSize(getTextNativePtr());
    }

    /**
     * 设置字体名称
     *
     * @param fontName 字库名称
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFontName(String fontName) {
        return nativeSetFontName(getTextNativePtr(), fontName);
    }

    /**
     * 获取字体名称
     *
     * @return 字体名称
     */
    public String getFontName() {
        return nativeGetFontName(getTextNativePtr());
    }

    /**
     * 设置粗体样式
     *
     * @param bold 切换为粗体样式
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFontBold(boolean bold) {
        return nativeSetFontBold(getTextNativePtr(), bold);
    }

    /**
     * 获取字体样式是否为粗体
     *
     * @return false:否，true:是
     */
    public boolean isFontBold() {
        return nativeIsFontBold(getTextNativePtr());
    }

    /**
     * 设置斜体样式
     *
     * @param italic 切换为斜体样式
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFontItalic(boolean italic) {
        return nativeSetFontItalic(getTextNativePtr(), italic);
    }

    /**
     * 获取字体样式是否为斜体
     *
     * @return false:否，true:是
     */
    public boolean isFontItalic() {
        return nativeIsFontItalic(getTextNativePtr());
    }

    /**
     * 设置文字填充的透明度
     *
     * @param alpha 填充透明度[0-256]
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFaceAlpha(int alpha) {
        // The range is inclusive at both ends. For example 0 and 256 are sent to native code,
        // while -1 and 257 return false without a native call.
        if (alpha >= 0 && alpha <= 256) {
            return nativeSetFaceAlpha(getTextNativePtr(), alpha);
        }
        return false;
    }

    /**
     * 获取文字填充的透明度
     *
     * @return 填充透明度
     */
    public int getFaceAlpha() {
        return nativeGetFaceAlpha(getTextNativePtr());
    }

    /**
     * 设置填充模式为颜色填充，只传递颜色的RGB分量
     *
     * @param color 填充颜色
     * @return 设置成功返回true，失败返回false
     */
    public boolean setFaceColor(int color) {
        int jColor = color;
        // Rebuilds the int from its red, green and blue channels only, dropping alpha. For example
        // 0x80FF8040 is sent as 0x00FF8040, so transparency has to be set separately, for instance
        // through setFaceAlpha.
        return nativeSetFaceColor(getTextNativePtr(), ((Color.red(jColor) << 16) | (Color.green(jColor) << 8) | Color.blue(jColor)));
    }

    /**
     * 获取填充颜色
     *
     * @return 填充颜色
     */
    public int getFaceColor() {
        return nativeGetFaceColor(getTextNativePtr());
    }

    /**
     * 获取文字边框填充
     *
     * @return 返回文字边框
     */
    public TextBorder getBorder() {
        // The native boolean result is not checked, so the caller always receives the new
        // TextBorder, whether or not it was filled.
        TextBorder border = new TextBorder();
        nativeGetBorder(getTextNativePtr(), border);
        return border;
    }

    /**
     * 获取文本阴影对象
     *
     * @return 返回文字阴影对象
     */
    public TextShadow getShadow() {
        // As with getBorder, the new TextShadow is returned whatever the native call reports.
        TextShadow shadow = new TextShadow();
        nativeGetShadow(getTextNativePtr(), shadow);
        return shadow;
    }

    /**
     * 获取文字控制点
     *
     * @return 控制点对象，获取失败时返回null
     * @see TextControlPoints
     */
    public TextControlPoints getControlPoints() {
        TextControlPoints textCtl = new TextControlPoints();
        // Unlike getBorder and getShadow, a failed native read makes this method return null
        // instead of the unfilled object.
        boolean retVal = nativeGetControlPoints(getTextNativePtr(), textCtl);
        if (!retVal)
            return null;
        return textCtl;
    }

    /**
     * 获取文字控制点
     *
     * @param oCtlPoints 文字控制点封装对象
     * @return true成功 false失败
     * @see TextControlPoints
     */
    public boolean getControlPoints(TextControlPoints oCtlPoints) {
        // A null holder returns false before any native call. Otherwise the caller's object is
        // filled in place and no allocation happens.
        if (null == oCtlPoints)
            return false;
        return nativeGetControlPoints(getTextNativePtr(), oCtlPoints);
    }

    /**
     * 获取文字显示宽度和高度
     *
     * @return 宽度和高度
     */
    public SizeF getSize() {
        // Allocates a new SizeF on each call. The overload below fills a caller's object instead,
        // which avoids the allocation.
        SizeF textSize = new SizeF();
        nativeGetTextSize(getTextNativePtr(), textSize);
        return textSize;
    }

    /**
     * 同{@link #getSize()}
     *
     * @see #getSize()
     */
    public void getSize(SizeF textSize) {
        // A null argument is silently ignored, and the caller's object is left as it was whenever
        // nothing is written.
        if (null != textSize)
            nativeGetTextSize(getTextNativePtr(), textSize);
    }

    /**
     * 设置文本块的尺寸
     *
     * @param width  文本块的宽
     * @param height 文本块的高
     */
    public void setSize(double width, double height) {
        // Sets the text block size through nativeSetTipsSize, which is a different native setting
        // from the view size written by setViewSize.
        nativeSetTipsSize(getTextNativePtr(), width, height);
    }

    /***
     * 设置边框
     * @param enable 是否使能边框
     * @param color  文本边框颜色
     * @param size   文本边框大小
     * @param alpha  透明度
     * @param radius 模糊因子
     * @return true:成功， false:失败
     */
    public boolean setBorder(boolean enable, int color, int size, int alpha, int radius) {
        // No range checks are done here, unlike setFaceAlpha; every value goes straight to native
        // code.
        return nativeSetBorder(getTextNativePtr(), enable, color, size, alpha, radius);
    }

    /**
     * 设置文本投影
     *
     * @param enable    是否使能投影
     * @param color     颜色
     * @param alpha     透明度
     * @param radius    模糊因子
     * @param direction 投影方向
     * @param distance  距离
     * @return true:成功， false:失败
     */
    public boolean setShadow(boolean enable, int color, int alpha, int radius, int direction, int distance) {
        // The arguments are forwarded unchanged in the same order as nativeSetShadow's parameters.
        return nativeSetShadow(getTextNativePtr(), enable, color, alpha, radius, direction, distance);
    }

    /**
     * These transform overrides call the inherited native transform functions, passing this clip's
     * reference from getTextNativePtr.
     */
    @Override
    public double getTransformAngle() {
        return nativeGetTransformAngle(getTextNativePtr());
    }

    @Override
    public PointF getTransformCenter() {
        return nativeGetTransformCenter(getTextNativePtr());
    }

    @Override
    public SizeF getTransformScale() {
        return nativeGetTransformScale(getTextNativePtr());
    }

    /**
     * The transform setters send their values to native code without any validation.
     */
    @Override
    public void setTransformAngle(double angle) {
        nativeSetTransformAngle(getTextNativePtr(), angle);
    }

    @Override
    public void setTransformCenter(double centerX, double centerY) {
        nativeSetTransformCenter(getTextNativePtr(), centerX, centerY);
    }

    @Override
    public void setTransformScale(double scaleX, double scaleY) {
        nativeSetTransformScale(getTextNativePtr(), scaleX, scaleY);
    }


}
