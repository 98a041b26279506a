/*
 * Holds the editable state of one caption or emoji sticker as plain public fields with matching
 * getters and setters, extending ClipInfo with text, font, transform, style-package, animation,
 * color, outline, shadow and font-style values. The constructor resets these values to their
 * defaults and sets the inherited type to 5, while getType answers 15 instead whenever isEmoji is
 * true. Keyframes live in a map kept in ascending Long key order. clone starts from the superclass
 * clone, copies the caption fields through their setters, then rebuilds that map with cloned
 * KeyFrameInfo values so the copy's keyframes can be edited on their own.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字幕section对应的信息类
 */
public class CaptionInfo extends ClipInfo
{
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
    public static final int DEFAULT = 0;
    /**
     * Values for the used*Flag fields below. Every flag starts at ATTRIBUTE_UNUSED_FLAG, and the
     * setters store whatever int they are given without checking it against these two.
     */
    public static final int ATTRIBUTE_UNUSED_FLAG = 0;
    public static final int ATTRIBUTE_USED_FLAG = 1;
    public static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * Null until set; getTextOrDefault falls back to defaultText while this is null or empty.
     */
    public String text;
    public String defaultText;
    public String font;
    public float scaleFactor;
    /**
     * anchor and translation start null and are stored by reference, so a caller that later
     * mutates the PointF it passed in also changes this caption.
     */
    public PointF anchor;
    public PointF translation;
    public float rotation;
    public float letterSpacing;
    public float lineSpacing;
    public short layoutMode = 0;
    public int align = -1;
    public String stylePackageId = "";
    public String richPackageId = "";
    public String bubblePackageId = "";
    public boolean isTraditionCaption = false;
    public String animationPackageId = "";
    public String inAnimationPackageId = "";
    public String outAnimationPackageId = "";
    public int animationDuration = 0;
    public int inAnimationDuration = 0;
    public int outAnimationDuration = 0;
    public String captionColor = "";
    /**
     * The alpha fields start at 1.0f and the color strings start empty; the setters do not clamp
     * alpha to any range.
     */
    public float captionColorAlpha = 1.0f;
    public String captionBackground = "";
    public float captionBackgroundRadius = 0f;
    public float captionBackgroundAlpha = 1.0f;
    public boolean hasOutline = false;
    public String outlineColor = "";
    public float outlineColorAlpha = 1.0f;
    public float outlineWidth = 0f;
    public boolean hasShadow = false;
    public String shadowColor = "";
    public float shadowColorAlpha = 1.0f;
    public float shadowRadius = 0f;
    public float shadowAngle = 0f;
    public float shadowFeather = 0f;
    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderline = false;
    public boolean isEmoji = false;
    /**
     * Only zeroed in the constructor; getType depends on isEmoji, not on this code.
     */
    public int emojiCode ;
    public int captionZVal = 0;
    /**
     * Null after construction, and clone below does not assign it explicitly.
     */
    public List<CaptionInfo> captions;
    /**
     * Keyframes keyed by the in-point given to putKeyFrameInfoHashMap, kept in ascending key order
     * by this comparator, so iteration visits them by key: entries put at 2000 and then 500
     * iterate as 500, 2000. A null key fails inside compareTo.
     */
    public Map<Long, KeyFrameInfo> mKeyFrameInfoHashMap = new TreeMap<>(new Comparator<Long>()
    {
        @Override
        public int compare(Long o1, Long o2)
        {
            return o1.compareTo(o2);
        }
    });
    /**
     * Each used*Flag records one attribute, from translation to letter spacing, as
     * ATTRIBUTE_USED_FLAG or ATTRIBUTE_UNUSED_FLAG; clone copies all eleven.
     */
    public int usedTranslationFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedScaleRotationFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedBoldFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedItalicFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedUnderlineFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedShadowFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedColorFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedBackgroundFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedBackgroundRadiusFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedOutlineFlag = ATTRIBUTE_UNUSED_FLAG;
    public int usedLetterSpacingFlag = ATTRIBUTE_UNUSED_FLAG;

    /**
     * Re-assigns the defaults the field initializers already give. Clearing the newly built map
     * leaves it empty, and type is set to 5, the same value getType returns while isEmoji is
     * false.
     */
    public CaptionInfo() {
        text = null;
        // This placeholder is what getTextOrDefault returns until non-empty text is set.
        defaultText = "Tap To Input";
        font = "";
        scaleFactor = 1.0f;
        anchor = null;
        translation = null;
        rotation = 0;
        letterSpacing = 0;
        lineSpacing = 0;
        layoutMode = 0;
        align = -1;
        stylePackageId = "";
        richPackageId = "";
        bubblePackageId = "";
        isTraditionCaption = false;
        animationPackageId = "";
        inAnimationPackageId = "";
        outAnimationPackageId = "";
        animationDuration = 0;
        inAnimationDuration = 0;
        outAnimationDuration = 0;
        captionColor = "";
        captionColorAlpha = 1.0f;
        captionBackground = "";
        captionBackgroundRadius = 0f;
        captionBackgroundAlpha = 1.0f;
        hasOutline = false;
        outlineColor = "";
        outlineColorAlpha = 1.0f;
        outlineWidth = 0f;
        hasShadow = false;
        shadowColor = "";
        shadowColorAlpha = 1.0f;
        shadowRadius = 0f;
        shadowAngle = 0f;
        shadowFeather = 0f;
        isBold = false;
        isItalic = false;
        isUnderline = false;
        isEmoji = false;
        emojiCode = 0;
        captionZVal = 0;
        mKeyFrameInfoHashMap.clear();
        captions = null;
        type = 5;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setDefaultText(String text)
    {
        this.defaultText = text;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so text set to "" on a new caption yields "Tap
     * To Input".
     */
    public String getTextOrDefault()
    {
        if (!TextUtils.isEmpty(text))
        {
            return text;
        }
        return defaultText;
    }

    public String getFont()
    {
        return font;
    }

    public void setFont(String font)
    {
        this.font = font;
    }

    public float getScaleFactor()
    {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

    public PointF getAnchor()
    {
        return anchor;
    }

    public void setAnchor(PointF anchor)
    {
        this.anchor = anchor;
    }

    public PointF getTranslation()
    {
        return translation;
    }

    public void setTranslation(PointF translation)
    {
        this.translation = translation;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public float getLetterSpacing()
    {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing)
    {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing()
    {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }

    public short getLayoutMode()
    {
        return layoutMode;
    }

    public void setLayoutMode(short layoutMode)
    {
        this.layoutMode = layoutMode;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String getStylePackageId()
    {
        return stylePackageId;
    }

    public void setStylePackageId(String stylePackageId)
    {
        this.stylePackageId = stylePackageId;
    }

    public String getRichPackageId()
    {
        return richPackageId;
    }

    public void setRichPackageId(String richPackageId)
    {
        this.richPackageId = richPackageId;
    }

    public boolean isTraditionCaption()
    {
        return isTraditionCaption;
    }

    public void setTraditionCaption(boolean traditionCaption)
    {
        isTraditionCaption = traditionCaption;
    }

    public String getBubblePackageId()
    {
        return bubblePackageId;
    }

    public void setBubblePackageId(String bubblePackageId)
    {
        this.bubblePackageId = bubblePackageId;
    }

    public String getAnimationPackageId()
    {
        return animationPackageId;
    }

    public void setAnimationPackageId(String animationPackageId)
    {
        this.animationPackageId = animationPackageId;
    }

    public String getInAnimationPackageId()
    {
        return inAnimationPackageId;
    }

    public void setInAnimationPackageId(String inAnimationPackageId)
    {
        this.inAnimationPackageId = inAnimationPackageId;
    }

    public String getOutAnimationPackageId()
    {
        return outAnimationPackageId;
    }

    public void setOutAnimationPackageId(String outAnimationPackageId)
    {
        this.outAnimationPackageId = outAnimationPackageId;
    }

    public int getAnimationDuration()
    {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public int getInAnimationDuration()
    {
        return inAnimationDuration;
    }

    public void setInAnimationDuration(int inAnimationDuration)
    {
        this.inAnimationDuration = inAnimationDuration;
    }

    public int getOutAnimationDuration()
    {
        return outAnimationDuration;
    }

    public void setOutAnimationDuration(int outAnimationDuration)
    {
        this.outAnimationDuration = outAnimationDuration;
    }

    public String getCaptionColor()
    {
        return captionColor;
    }

    public void setCaptionColor(String captionColor)
    {
        this.captionColor = captionColor;
    }

    public float getCaptionColorAlpha()
    {
        return captionColorAlpha;
    }

    public void setCaptionColorAlpha(float captionColorAlpha)
    {
        this.captionColorAlpha = captionColorAlpha;
    }

    public String getCaptionBackground()
    {
        return captionBackground;
    }

    public void setCaptionBackground(String captionBackground)
    {
        this.captionBackground = captionBackground;
    }

    public float getCaptionBackgroundRadius()
    {
        return captionBackgroundRadius;
    }

    public void setCaptionBackgroundRadius(float captionBackgroundRadius)
    {
        this.captionBackgroundRadius = captionBackgroundRadius;
    }

    public float getCaptionBackgroundAlpha()
    {
        return captionBackgroundAlpha;
    }

    public void setCaptionBackgroundAlpha(float captionBackgroundAlpha)
    {
        this.captionBackgroundAlpha = captionBackgroundAlpha;
    }

    public boolean isHasOutline()
    {
        return hasOutline;
    }

    public void setHasOutline(boolean hasOutline)
    {
        this.hasOutline = hasOutline;
    }

    public String getOutlineColor()
    {
        return outlineColor;
    }

    public void setOutlineColor(String outlineColor)
    {
        this.outlineColor = outlineColor;
    }

    public float getOutlineColorAlpha()
    {
        return outlineColorAlpha;
    }

    public void setOutlineColorAlpha(float outlineColorAlpha)
    {
        this.outlineColorAlpha = outlineColorAlpha;
    }

    public float getOutlineWidth()
    {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth)
    {
        this.outlineWidth = outlineWidth;
    }

    public boolean isHasShadow()
    {
        return hasShadow;
    }

    public void setHasShadow(boolean hasShadow)
    {
        this.hasShadow = hasShadow;
    }

    public String getShadowColor()
    {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor)
    {
        this.shadowColor = shadowColor;
    }

    public float getShadowColorAlpha()
    {
        return shadowColorAlpha;
    }

    public void setShadowColorAlpha(float shadowColorAlpha)
    {
        this.shadowColorAlpha = shadowColorAlpha;
    }

    public float getShadowRadius()
    {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius)
    {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowAngle()
    {
        return shadowAngle;
    }

    public void setShadowAngle(float shadowAngle)
    {
        this.shadowAngle = shadowAngle;
    }

    public float getShadowFeather()
    {
        return shadowFeather;
    }

    public void setShadowFeather(float shadowFeather)
    {
        this.shadowFeather = shadowFeather;
    }

    public boolean isBold()
    {
        return isBold;
    }

    public void setBold(boolean bold)
    {
        isBold = bold;
    }

    public boolean isItalic()
    {
        return isItalic;
    }

    public void setItalic(boolean italic)
    {
        isItalic = italic;
    }

    public boolean isUnderline()
    {
        return isUnderline;
    }

    public void setUnderline(boolean underline)
    {
        isUnderline = underline;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    /**
     * Writes type 15 whatever the argument, so setEmoji(false) still leaves type at 15; getType
     * reads isEmoji instead and returns 5 in that case.
     */
    public void setEmoji(boolean emoji) {
        isEmoji = emoji;
        type = 15;
    }

    public int getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(int emojiCode) {
        this.emojiCode = emojiCode;
    }

    public int getCaptionZVal()
    {
        return captionZVal;
    }

    public void setCaptionZVal(int captionZVal)
    {
        this.captionZVal = captionZVal;
    }

    public int getUsedTranslationFlag() {
        return usedTranslationFlag;
    }

    public void setUsedTranslationFlag(int usedTranslationFlag) {
        this.usedTranslationFlag = usedTranslationFlag;
    }

    public int getUsedBoldFlag() {
        return usedBoldFlag;
    }

    public void setUsedBoldFlag(int usedBoldFlag) {
        this.usedBoldFlag = usedBoldFlag;
    }

    public int getUsedItalicFlag() {
        return usedItalicFlag;
    }

    public void setUsedItalicFlag(int usedItalicFlag) {
        this.usedItalicFlag = usedItalicFlag;
    }

    public int getUsedUnderlineFlag() {
        return usedUnderlineFlag;
    }

    public void setUsedUnderlineFlag(int usedUnderlineFlag) {
        this.usedUnderlineFlag = usedUnderlineFlag;
    }

    public int getUsedShadowFlag() {
        return usedShadowFlag;
    }

    public void setUsedShadowFlag(int usedShadowFlag) {
        this.usedShadowFlag = usedShadowFlag;
    }

    public int getUsedColorFlag() {
        return usedColorFlag;
    }

    public void setUsedColorFlag(int usedColorFlag) {
        this.usedColorFlag = usedColorFlag;
    }

    public int getUsedScaleRotationFlag() {
        return usedScaleRotationFlag;
    }

    public void setUsedScaleRotationFlag(int usedScaleRotationFlag) {
        this.usedScaleRotationFlag = usedScaleRotationFlag;
    }

    public int getUsedBackgroundFlag() {
        return usedBackgroundFlag;
    }

    public void setUsedBackgroundFlag(int usedBackgroundFlag) {
        this.usedBackgroundFlag = usedBackgroundFlag;
    }

    public int getUsedBackgroundRadiusFlag() {
        return usedBackgroundRadiusFlag;
    }

    public void setUsedBackgroundRadiusFlag(int usedBackgroundRadiusFlag) {
        this.usedBackgroundRadiusFlag = usedBackgroundRadiusFlag;
    }

    public int getUsedOutlineFlag() {
        return usedOutlineFlag;
    }

    public void setUsedOutlineFlag(int usedOutlineFlag) {
        this.usedOutlineFlag = usedOutlineFlag;
    }

    public int getUsedLetterSpacingFlag() {
        return usedLetterSpacingFlag;
    }

    public void setUsedLetterSpacingFlag(int usedLetterSpacingFlag) {
        this.usedLetterSpacingFlag = usedLetterSpacingFlag;
    }

    /**
     * Reports true unconditionally, for captions and emoji alike.
     */
    @Override
    public boolean isInfiniteLength() {
        return true;
    }

    /**
     * Derived from isEmoji rather than from the stored type field: 15 when isEmoji is true,
     * otherwise 5.
     */
    @Override
    public int getType() {
        if(isEmoji){
            return 15;
        }
        return 5;
    }

    /**
     * Returns the live map, not a copy, so callers that add or remove entries change this
     * caption's keyframes.
     */
    public Map<Long, KeyFrameInfo> getKeyFrameInfoHashMap() {
        return mKeyFrameInfoHashMap;
    }

    /**
     * Stores the caller's map by reference and with its own ordering. A map built without the
     * ascending comparator, such as a HashMap, makes clone and every iteration visit keyframes in
     * that map's order. With null, putKeyFrameInfoHashMap skips silently.
     */
    public void setKeyFrameInfoHashMap(Map<Long, KeyFrameInfo> mKeyFrameInfoHashMap) {
        this.mKeyFrameInfoHashMap = mKeyFrameInfoHashMap;
    }

    /**
     * Adds or replaces the keyframe at inPoint: a second put at the same inPoint overwrites the
     * first. Nothing happens when the map has been set to null.
     */
    public void putKeyFrameInfoHashMap(long inPoint,KeyFrameInfo info ) {
        if(mKeyFrameInfoHashMap != null){
            mKeyFrameInfoHashMap.put(inPoint,info);
        }
    }
    
    @Override
    public CaptionInfo clone() {
        CaptionInfo clipInfo = null;
        // The cast requires the superclass clone to return a CaptionInfo; any other type throws
        // ClassCastException here.
        clipInfo = (CaptionInfo) super.clone();
        clipInfo.setText(text);
        clipInfo.setDefaultText(defaultText);
        clipInfo.setFont(font);
        clipInfo.setScaleFactor(scaleFactor);
        // The copy gets the same PointF objects as the original, so mutating one anchor or
        // translation moves both captions.
        clipInfo.setAnchor(anchor);
        clipInfo.setTranslation(translation);
        //角度
        clipInfo.setRotation(rotation);
        clipInfo.setLetterSpacing(letterSpacing);
        clipInfo.setLineSpacing(lineSpacing);
        clipInfo.setLayoutMode(layoutMode);
        clipInfo.setAlign(align);
        clipInfo.setStylePackageId(stylePackageId);
        clipInfo.setRichPackageId(richPackageId);
        clipInfo.setBubblePackageId(bubblePackageId);
        clipInfo.setTraditionCaption(isTraditionCaption);
        clipInfo.setAnimationPackageId(animationPackageId);
        clipInfo.setInAnimationPackageId(inAnimationPackageId);
        clipInfo.setOutAnimationPackageId(outAnimationPackageId);
        clipInfo.setAnimationDuration(animationDuration);
        clipInfo.setInAnimationDuration(inAnimationDuration);
        clipInfo.setOutAnimationDuration(outAnimationDuration);
        clipInfo.setCaptionColor(captionColor);
        clipInfo.setCaptionColorAlpha(captionColorAlpha);
        clipInfo.setCaptionBackground(captionBackground);
        clipInfo.setCaptionBackgroundRadius(captionBackgroundRadius);
        clipInfo.setCaptionBackgroundAlpha(captionBackgroundAlpha);
        clipInfo.setHasOutline(hasOutline);
        clipInfo.setOutlineColor(outlineColor);
        clipInfo.setOutlineColorAlpha(outlineColorAlpha);
        clipInfo.setOutlineWidth(outlineWidth);
        clipInfo.setHasShadow(hasShadow);
        clipInfo.setShadowColor(shadowColor);
        clipInfo.setShadowColorAlpha(shadowColorAlpha);
        clipInfo.setShadowRadius(shadowRadius);
        clipInfo.setShadowAngle(shadowAngle);
        clipInfo.setShadowFeather(shadowFeather);
        clipInfo.setBold(isBold);
        clipInfo.setItalic(isItalic);
        clipInfo.setUnderline(isUnderline);
        // setEmoji writes type 15 on the copy even when isEmoji is false. getType still answers
        // from isEmoji, so the copy reports the same type as the original.
        clipInfo.setEmoji(isEmoji);
        clipInfo.setEmojiCode(emojiCode);
        clipInfo.setCaptionZVal(captionZVal);
        clipInfo.setUsedLetterSpacingFlag(usedLetterSpacingFlag);
        clipInfo.setUsedTranslationFlag(usedTranslationFlag);
        clipInfo.setUsedBackgroundFlag(usedBackgroundFlag);
        clipInfo.setUsedBackgroundRadiusFlag(usedBackgroundRadiusFlag);
        clipInfo.setUsedBoldFlag(usedBoldFlag);
        clipInfo.setUsedColorFlag(usedColorFlag);
        clipInfo.setUsedItalicFlag(usedItalicFlag);
        clipInfo.setUsedOutlineFlag(usedOutlineFlag);
        clipInfo.setUsedScaleRotationFlag(usedScaleRotationFlag);
        clipInfo.setUsedShadowFlag(usedShadowFlag);
        clipInfo.setUsedUnderlineFlag(usedUnderlineFlag);
        // A fresh TreeMap with the same ascending order. Each KeyFrameInfo is cloned, so editing
        // the copy's keyframes leaves the original's untouched. The loop dereferences the source
        // map, so that map must be non-null when clone runs.
        Map<Long, KeyFrameInfo> KeyFrameInfoMaps = new TreeMap<>((o1, o2) -> o1.compareTo(o2));
        for (Map.Entry<Long, KeyFrameInfo> next : getKeyFrameInfoHashMap().entrySet()) {
            KeyFrameInfo keyFrameInfo = next.getValue().clone();
            KeyFrameInfoMaps.put(next.getKey(), keyFrameInfo);
        }
        clipInfo.setKeyFrameInfoHashMap(KeyFrameInfoMaps);
        return clipInfo;
    }

    /**
     * Returns a default-constructed caption, not a copy of this one.
     */
    @Override
    public ClipInfo newInstance() {
        return new CaptionInfo();
    }

}
