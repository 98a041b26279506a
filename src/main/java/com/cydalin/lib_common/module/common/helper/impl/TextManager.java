/*
 * Adds, finds, copies, splits, deletes and styles captions and compound captions on the editor's
 * current timeline. Every method is static: the timeline, playhead position and total duration are
 * read from EditManager on each call, and no state is kept in this class. The add and copy methods
 * place a new caption above the others with getCurCaptionZVal, which returns one more than the
 * highest regular caption z value. The split methods copy the caption first and then trim both
 * pieces at the playhead. Most styling setters do nothing for a null caption, convert colours
 * through ColorUtil and then replace the alpha with the given value.
 */
package com.cydalin.lib_common.module.common.helper.impl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;

import app.editor.module.edit.data.manager.EditManager;
import base.editor.module.edit.model.text.TextPosition;
import lib.sdk.common.util.NvsIdHelper;
import app.media.sdk.util.ColorUtil;
import base.sdk.utils.caption.VertexComparators;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 字幕编辑功能
 */
public final class TextManager {

    /**
     * 动画时长
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * 进场动画
     */
    public static final int TYPE_ANIMATION_IN = 0;
    /**
     * 出场动画
     */
    public static final int TYPE_ANIMATION_OUT = 1;
    /**
     * 循环动画
     */
    public static final int TYPE_ANIMATION_LOOP = 2;
    /**
     * 无动画
     */
    public static final int TYPE_ANIMATION_NONE = -1;

    /**
     * 添加字幕
     *
     */
    public static NvsTimelineCaption addText(String text, boolean isCaption) {
        // The timeline and playhead are read fresh on each call; with no timeline nothing is added
        // and null is returned.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }
        long currentPosition = EditManager.getInstance().getCurrentPosition();
        // The in point is one before the playhead, clamped at 0: playhead 5,000 gives 4,999 and
        // playhead 0 gives 0. For any playhead above 0, the playhead therefore falls strictly
        // after the caption's start.
        long textPos = currentPosition - 1;
        if (textPos < 0) {
            textPos = 0;
        }
        NvsTimelineCaption timelineCaption;
        // isCaption chooses a plain caption (no style package, the null argument) or a modular
        // caption. Both last 3,000,000 timeline units from textPos.
        if (isCaption) {
             timelineCaption = timeline.addCaption(text, textPos, 3000_000, null);
        } else {
            timelineCaption = timeline.addModularCaption(text, textPos, 3000_000);
        }
        if (timelineCaption != null) {
            // The z value is computed after the add, so the new caption's own default z is part of
            // the scan. The result still puts it one above every regular caption present.
            timelineCaption.setZValue(getCurCaptionZVal(timeline));
            timelineCaption.setBold(false);

            NvsVideoResolution videoRes = timeline.getVideoRes();
            if (null != videoRes && 0 != videoRes.imageHeight) {
                // The scale is the aspect ratio width/height, capped at 1. A 1080x1920 video gives
                // 0.5625, so captions shrink on portrait video, while 1920x1080 gives 1.78, which
                // is capped to 1. The zero-height check avoids a division by zero.
                float scale = 1f * videoRes.imageWidth / videoRes.imageHeight;
                if (scale > 1) {
                    scale = 1;
                }
                //等比缩放
                timelineCaption.setScaleX(scale);
                timelineCaption.setScaleY(scale);
            }
            //字间距类型：绝对值
            timelineCaption.setLetterSpacingType(1);
            // New captions start with zero letter and line spacing. setLetterSpacing later keeps
            // the same spacing type 1.
            timelineCaption.setLetterSpacing(0);
            timelineCaption.setLineSpacing(0);
        }
        return timelineCaption;
    }

    /**
     * 添加表情
     *
     */
    public static NvsTimelineCaption addEmoji(String emojiId) {
        // Placement is the same as in addText: one unit before the playhead, clamped to 0, lasting
        // 3,000,000. The emoji id is passed as the modular caption's text, and no scale, bold or
        // spacing defaults are applied.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }
        long currentPosition = EditManager.getInstance().getCurrentPosition();
        long textPos = currentPosition - 1;
        if (textPos < 0) {
            textPos = 0;
        }
        NvsTimelineCaption timelineCaption = timeline.addModularCaption(emojiId, textPos, 3000_000);
        if (timelineCaption != null) {
            timelineCaption.setZValue(getCurCaptionZVal(timeline));
        }
        return timelineCaption;
    }

    /**
     * 添加复合字幕
     */
    public static NvsTimelineCompoundCaption addCompoundText(String packageId) {
        // The timeline is dereferenced without a null check, so a timeline must already exist when
        // this is called.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        long currentPosition = EditManager.getInstance().getCurrentPosition();
        long fixDuration = 4_000_000L;
        long totalDuration = EditManager.getInstance().getDuration();
        long duration;
        // Worked cases with total 10,000,000. Playhead 0 gives 4,000,000 at 0. Playhead 8,000,000
        // overflows, so duration becomes the remaining 2,000,000. Playhead exactly 6,000,000 is
        // not an overflow and keeps 4,000,000.
        if (currentPosition + fixDuration > totalDuration) {
            duration = totalDuration - currentPosition;
            // Any remainder of 1,000,000 or less is widened to 1,000,000 by moving the start back.
            // Playhead 9,500,000 on a 10,000,000 timeline starts the caption at 9,000,000.
            if (duration <= 1_000_000) {
                duration = 1_000_000;
                currentPosition = totalDuration - duration;
                // This handles timelines no longer than 1,000,000. With total 800,000 the start
                // would be -200,000, so the caption instead spans the whole timeline from 0.
                if (totalDuration <= duration) {
                    currentPosition = 0;
                    duration = totalDuration;
                }
            }
        } else {
            duration = fixDuration;
        }
        NvsTimelineCompoundCaption timelineCaption = timeline.addCompoundCaption(currentPosition, duration, packageId);
        if (timelineCaption != null) {
            timelineCaption.setZValue(getCurCaptionZVal(timeline));
        }
        return timelineCaption;
    }

    /**
     * 获取当前字幕Z 值
     *
     * @param timeline
     * @return
     */
    public static float getCurCaptionZVal(NvsTimeline timeline) {
        // Only regular captions are visited; compound captions are not walked, so their z values
        // never count. maxZ starts at 0, so negative z values are ignored and an empty timeline
        // yields 1. Z values 1, 4 and 2 yield 5.
        NvsTimelineCaption timelineCaption = timeline.getFirstCaption();
        float maxZ = 0;
        while (timelineCaption != null) {
            float zv = timelineCaption.getZValue();
            if (zv > maxZ) {
                maxZ = zv;
            }
            timelineCaption = timeline.getNextCaption(timelineCaption);
        }
        return (float) (maxZ + 1.0);
    }

    /**
     * 按 id 查找字幕
     */
    public static NvsTimelineCaption findCaptionById(String id) {
        // The search is a linear walk in the timeline's caption order and returns the first match.
        // TextUtils.equals treats two nulls as equal, so a null id matches a caption whose
        // NvsIdHelper id is null.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }
        NvsTimelineCaption timelineCaption = timeline.getFirstCaption();
        while (timelineCaption != null) {
            if (TextUtils.equals(NvsIdHelper.getId(timelineCaption), id)) {
                return timelineCaption;
            }
            timelineCaption = timeline.getNextCaption(timelineCaption);
        }
        return null;
    }

    /**
     * 在当前时间位置按 id 查找复合字幕
     */
    public static NvsTimelineCompoundCaption findCompoundCaptionById(String id) {
        // Only compound captions under the current playhead are searched, so a caption with this
        // id elsewhere on the timeline is not found. id must be non-null because equals is called
        // on it, and a timeline must exist.
        for (NvsTimelineCompoundCaption compoundCaption : EditManager.getInstance().getTimeline()
                .getCompoundCaptionsByTimelinePosition(EditManager.getInstance().getCurrentPosition())) {
            if (id.equals(NvsIdHelper.getId(compoundCaption))) {
                return compoundCaption;
            }
        }
        return null;
    }

    /**
     * 应用动画
     *
     * @param type           类型
     * @param packageId
     */
    public static void setAnimation(NvsTimelineCaption caption, int type, String packageId) {
        // ANIMATION_DURATION (500) is passed as the duration or loop period.
        setAnimation(caption, type, packageId, ANIMATION_DURATION);
    }

    /**
     * 应用动画
     *
     */
    public static void setAnimation(NvsTimelineCaption caption, int type, String packageId, int animationDuration) {
        if (caption == null) {
            return;
        }

        // A loop animation excludes in and out animations. Choosing loop clears both, and choosing
        // in or out clears loop, while in and out can coexist. Types other than the three
        // constants, including TYPE_ANIMATION_NONE, match no branch and change nothing.
        if (TYPE_ANIMATION_LOOP == type) {
            //如果之前设置过出场或者进场动画，要先去掉
            if (!TextUtils.isEmpty(caption.getModularCaptionOutAnimationPackageId())) {
                // An animation is cleared by applying an empty package id and zeroing its
                // duration. This happens only when a package id was present.
                caption.applyModularCaptionOutAnimation("");
                caption.setModularCaptionOutAnimationDuration(0);
            }

            if (!TextUtils.isEmpty(caption.getModularCaptionInAnimationPackageId())) {
                caption.applyModularCaptionInAnimation("");
                caption.setModularCaptionInAnimationDuration(0);
            }

            // The period is set before the package is applied. The in and out branches follow the
            // same order with their durations.
            caption.setModularCaptionAnimationPeroid(animationDuration);
            caption.applyModularCaptionAnimation(packageId);
        } else if (TYPE_ANIMATION_IN == type) {
            //如果设置过循环动画，要先去掉
            if (!TextUtils.isEmpty(caption.getModularCaptionAnimationPackageId())) {
                caption.applyModularCaptionAnimation("");
                caption.setModularCaptionAnimationPeroid(0);
            }

            caption.setModularCaptionInAnimationDuration(animationDuration);
            caption.applyModularCaptionInAnimation(packageId);
        } else if (TYPE_ANIMATION_OUT == type) {
            //如果设置过循环动画，要先去掉
            if (!TextUtils.isEmpty(caption.getModularCaptionAnimationPackageId())) {
                caption.applyModularCaptionAnimation("");
                caption.setModularCaptionAnimationPeroid(0);
            }

            caption.setModularCaptionOutAnimationDuration(animationDuration);
            caption.applyModularCaptionOutAnimation(packageId);
        }
    }

    /**
     * 设置动画时长
     *
     */
    public static void setAnimationDuration(NvsTimelineCaption caption, int type, int duration) {
        if (caption == null) {
            return;
        }

        // Only the timing of the given kind changes; the applied package is kept. Unknown types
        // are ignored.
        if (TYPE_ANIMATION_LOOP == type) {
            caption.setModularCaptionAnimationPeroid(duration);
        } else if (TYPE_ANIMATION_IN == type) {
            caption.setModularCaptionInAnimationDuration(duration);
        } else if (TYPE_ANIMATION_OUT == type) {
            caption.setModularCaptionOutAnimationDuration(duration);
        }
    }

    /**
     * 设置缩放
     *
     * @param scale       缩放值
     * @param anchorPoint 花字左下方为坐标原点（0，0）, 花字右上方为坐标（1，1）
     */
    public static void setScale(NvsTimelineCaption caption,float scale, PointF anchorPoint) {
        // When anchorPoint is null, whatever anchor was set on the caption earlier stays in place,
        // because setAnchorPoint stores it on the caption.
        if (caption != null) {
            if (anchorPoint != null) {
                caption.setAnchorPoint(anchorPoint);
            }
            // This sets an absolute scale with the same value on both axes; scale() instead hands
            // a factor to scaleCaption.
            caption.setScaleX(scale);
            caption.setScaleY(scale);
        }
    }

    /**
     * 设置缩放
     *
     * @param scaleX      X 方向缩放值
     * @param scaleY      Y 方向缩放值
     * @param anchorPoint 花字左下方为坐标原点（0，0）, 花字右上方为坐标（1，1）
     */
    public static void setScale(NvsTimelineCaption caption, float scaleX, float scaleY, PointF anchorPoint) {
        // This is the non-uniform variant; the anchor rule is the same as in the uniform overload.
        if (caption != null) {
            if (anchorPoint != null) {
                caption.setAnchorPoint(anchorPoint);
            }
            caption.setScaleX(scaleX);
            caption.setScaleY(scaleY);
        }
    }

    /**
     * 缩放
     *
     */
    public static void scale(NvsTimelineCaption caption, float scaleFactor, PointF anchorPoint) {
        if (caption != null) {
            // The factor and anchor go to scaleCaption as given; unlike the set methods, there is
            // no null check on anchorPoint here.
            caption.scaleCaption(scaleFactor, anchorPoint);
        }
    }

    /**
     * 设置旋转
     *
     * @param rotate      旋转值
     * @param anchorPoint 花字左下方为坐标原点（0，0）, 花字右上方为坐标（1，1）
     */
    public static void setRotate(NvsTimelineCaption caption, float rotate, PointF anchorPoint) {
        // This sets an absolute Z rotation. The anchor, when given, is stored on the caption
        // first.
        if (caption != null) {
            if (anchorPoint != null) {
                caption.setAnchorPoint(anchorPoint);
            }
            caption.setRotationZ(rotate);
        }
    }

    /**
     * 旋转
     *
     */
    public static void rotate(NvsTimelineCaption caption, float dltRotation, PointF anchorPoint) {
        if (caption != null) {
            // dltRotation is a change handed to rotateCaption, while setRotate sets an absolute
            // angle.
            if (anchorPoint != null) {
                //围绕相对位置anchorPoint旋转
                caption.rotateCaption(dltRotation, anchorPoint);
            } else {
                //围绕花字中心点旋转
                caption.rotateCaption(dltRotation);
            }
        }
    }

    /**
     * 设置字幕关键帧
     *
     */
    public static void setCaptionKeyFrame(NvsTimelineCaption caption, CaptionInfo captionInfo) {
        //移除所有字幕关键帧
        caption.removeAllKeyframe("Caption TransX");
        // Translation, scale and rotation keyframes are all cleared before rewriting, so keyframes
        // missing from captionInfo do not survive. caption, captionInfo and its keyframe map are
        // used unchecked and must be non-null.
        caption.removeAllKeyframe("Caption TransY");
        caption.removeAllKeyframe("Caption ScaleX");
        caption.removeAllKeyframe("Caption ScaleY");
        caption.removeAllKeyframe("Caption RotZ");
        //给 modularCaption（花字或字幕气泡）设置关键帧
        Map<Long, KeyFrameInfo> map = captionInfo.getKeyFrameInfoHashMap();
        // With no keyframes the caption gets static values, and the single scale factor is used
        // for both axes.
        if (map.isEmpty()) {
            //设置普通属性
            caption.setRotationZ(captionInfo.getRotation());
            caption.setCaptionTranslation(captionInfo.getTranslation());
            caption.setScaleX(captionInfo.getScaleFactor());
            caption.setScaleY(captionInfo.getScaleFactor());
        } else {
            // Map keys are absolute timeline times; subtracting the in point makes them
            // caption-relative. Key 3,500,000 on a caption starting at 2,000,000 targets
            // 1,500,000. The setters that follow run while that keyframe time is current, and
            // entries are processed in the map's iteration order.
            for (Map.Entry<Long, KeyFrameInfo> entry : map.entrySet()) {
                // Looking up the entry's own key yields the entry's value.
                KeyFrameInfo keyFrameInfo = map.get(entry.getKey());
                caption.setCurrentKeyFrameTime(entry.getKey() - caption.getInPoint());
                caption.setScaleX(keyFrameInfo.getScaleX());
                caption.setScaleY(keyFrameInfo.getScaleY());
                caption.setCaptionTranslation(keyFrameInfo.getTranslation());
                caption.setRotationZ(keyFrameInfo.getRotationZ());
            }
        }
    }

    /**
     * 设置位移
     *
     * @param offset translationX, translationY 相对位移值
     */
    public static void setTranslate(NvsTimelineCaption caption, PointF offset) {
        if (caption != null) {
            // This replaces the current translation rather than adding to it.
            caption.setCaptionTranslation(offset);
        }
    }

    /**
     * 设置位移
     *
     * @param translationX X 方向位移值
     * @param translationY Y 方向位移值
     */
    public static void setTranslate(NvsTimelineCaption caption, float translationX, float translationY) {
        if (caption != null) {
            // The two values are wrapped in a new PointF for the absolute setter.
            caption.setCaptionTranslation(new PointF(translationX, translationY));
        }
    }

    /**
     * 位移
     *
     * @param offsetPercentPoint translationX, translationY 相对位移值
     */
    public static void translate(NvsTimelineCaption caption, PointF offsetPercentPoint) {
        if (caption != null) {
            // The caption moves by the offset through translateCaption, instead of replacing its
            // translation as setTranslate does.
            caption.translateCaption(offsetPercentPoint);
        }
    }

    /**
     * 位移
     *
     * @param x X 方向相对位移值
     * @param y Y 方向相对位移值
     */
    public static void translate(NvsTimelineCaption caption, float x, float y) {
        if (caption != null) {
            // This is the same relative move as the PointF overload.
            caption.translateCaption(new PointF(x, y));
        }
    }


    /**
     * 设置位置
     *
     * @param offset
     */
    public static void setPosition(NvsTimelineCaption caption, PointF offset) {
        if (caption != null) {
            // This applies offset relatively through translateCaption, exactly like translate,
            // rather than setting an absolute position.
            caption.translateCaption(offset);
        }
    }

    /**
     * 设置位置
     *
     * @param position
     */
    public static void setPosition(NvsTimelineCaption caption, TextPosition position) {
        if (caption==null) {
            return;
        }
        // The timeline is used only for its video resolution in the LEFT, RIGHT, TOP and BOTTOM
        // cases.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        //0作为起始位置
        int index = 0;
        float x = 0;
        float y = 0;
        // The arithmetic below treats vertex coordinates as offsets from the frame centre in
        // video-resolution units, with the frame edges at plus or minus half the width and height.
        List<PointF> boundingRectangleVertices = caption.getBoundingRectangleVertices();
        // With fewer than four vertices nothing moves. Each case sorts the returned vertex list in
        // place and reads its first and fourth entries as extremes.
        if (boundingRectangleVertices != null && boundingRectangleVertices.size() >= 4) {
            switch (position) {
                case LEFT:
                    //水平居左，要向左移动的距离
                    Collections.sort(boundingRectangleVertices, new VertexComparators.XComparator());
                    index = 0;
                    // The vertex at index 0 after the X sort is moved onto the left frame edge.
                    // Width 1080 with that vertex at -200 gives x = -(540 - 200) = -340.
                    // imageWidth / 2 is integer division, so a width of 1081 also uses 540.
                    x = -(timeline.getVideoRes().imageWidth / 2 + boundingRectangleVertices.get(index).x);
                    break;
                case RIGHT:
                    //水平居右，要向右移动的距离
                    Collections.sort(boundingRectangleVertices, new VertexComparators.XComparator());
                    index = 3;
                    // The index-3 vertex is moved onto the right edge. Width 1080 with that vertex
                    // at 300 gives x = 540 - 300 = 240.
                    x = timeline.getVideoRes().imageWidth / 2 - boundingRectangleVertices.get(index).x;
                    break;
                case CENTER_HORIZONTAL:
                    //水平居中，要向左移动的距离
                    Collections.sort(boundingRectangleVertices, new VertexComparators.XComparator());
                    index = 0;
                    // x is the negated midpoint of the X extremes: from -100 and 300 the midpoint
                    // is 100, so x = -100 centres the box.
                    x = -(boundingRectangleVertices.get(index).x + (boundingRectangleVertices.get(3).x - boundingRectangleVertices.get(index).x) / 2.0f);
                    break;
                case TOP:
                    //移动到顶部
                    index = 3;
                    Collections.sort(boundingRectangleVertices, new VertexComparators.YComparator());
                    // Height 1920 with Y extremes -100 and 100 gives h = 200 and y = 960 + 100 -
                    // 200 = 860. That moves the extremes to 760 and 960, so the box touches the
                    // top edge.
                    float h = (boundingRectangleVertices.get(index).y - boundingRectangleVertices.get(0).y);

                    //需要移动到的位置  视频高度的一半减去字幕框的高度
                    y = timeline.getVideoRes().imageHeight / 2 - boundingRectangleVertices.get(0).y - h;
                    break;
                case CENTER_VERTICAL:
                    //垂直居中，要向下移动的距离
                    Collections.sort(boundingRectangleVertices, new VertexComparators.YComparator());
                    // This is the vertical counterpart of horizontal centring: y is the negated
                    // midpoint of the Y extremes.
                    y = -(boundingRectangleVertices.get(0).y + (boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y) / 2.0f);
                    break;
                case BOTTOM:
                    //移动到底部的位置 负视频高度的一半减去字幕高度
                    Collections.sort(boundingRectangleVertices, new VertexComparators.YComparator());
                    // Height 1920 with Y extremes -100 and 100 gives h1 = 200 and y = -(960 + 100
                    // - 200) = -860. That puts the extremes at -960 and -760, so the box touches
                    // the bottom edge.
                    float h1 = (boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y);
                    y =- (timeline.getVideoRes().imageHeight / 2 + boundingRectangleVertices.get(3).y - h1);
                    break;
                // Any other position leaves x and y at 0, so the translate below is a zero move.
                default:
                    break;
            }
            // Each case sets only one axis, so the caption keeps its position on the other.
            caption.translateCaption(new PointF(x, y));
        }
    }

    /**
     * 设置Z值
     *
     */
    public static void setZValue(NvsTimelineCaption caption, int zValue) {
        if (caption != null) {
            // The int is widened to float. Captions added later still get the highest z plus one,
            // so they land above this one.
            caption.setZValue(zValue);
        }
    }

    /**
     * 设置字幕对齐
     * @param caption
     * @param index    0 水平居左 1.水平居中 2 水平居右
     * @param vertical  垂直布局
     */
    public static void setAlign(NvsTimelineCaption caption,int index, boolean vertical) {
        if (caption==null) {
            return;
        }
        // The vertical flag is set even when index is out of range. Indexes other than 0, 1 and 2
        // leave the alignment unchanged.
        caption.setVerticalLayout(vertical);
        switch (index){
            case 0:
                caption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_LEFT);
                break;
            case 1:
                caption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_CENTER);
                break;
            case 2:
                caption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_RIGHT);
                break;
        }
    }

    /**
     * 设置花字或字幕气泡的富文本
     *
     * @param captionRichId
     */
    public static void setRich(NvsTimelineCaption caption, String captionRichId) {
        if (caption != null) {
            // The renderer package id is passed through as given.
            caption.applyModularCaptionRenderer(captionRichId);
        }
    }

    /**
     * 设置字幕样式
     * @param styleId
     */
    public static void setStyle(NvsTimelineCaption caption, String styleId) {
        if (caption != null) {
            // The style package id is passed through as given.
            caption.applyCaptionStyle(styleId);
        }
    }

    /**
     * 设置字幕气泡，颜色为空时清除文本颜色
     *
     * @param contextId
     * @param colorId
     */
    public static void setBubble(NvsTimelineCaption caption, String contextId, String colorId) {
        if (caption != null) {
            if (TextUtils.isEmpty(colorId)) {
                // The text colour is cleared only when colorId is empty, and this happens before
                // the context package is applied.
                caption.setTextColor(null);
            }

            //添加气泡
            caption.applyModularCaptionContext(contextId);
        }
    }

    /**
     * 分割字幕
     * @return 后半段字幕
     */
    public static NvsTimelineCaption splitText(NvsTimelineCaption caption){
        NvsTimelineCaption rightTimelineCaption = null;
        if (caption == null) {
            return null;
        }
        //获取当前时间戳
        long timestamp = EditManager.getInstance().getCurrentPosition();
        // Splitting happens only strictly inside the caption; a playhead on the in or out point,
        // or outside the caption, returns null and changes nothing.
        if (timestamp < caption.getOutPoint() && timestamp > caption.getInPoint()) {
            rightTimelineCaption = copyText(caption,false);
            if (rightTimelineCaption != null) {
                // The left part ends one unit after the playhead while the right part begins at
                // it, so both contain the playhead. With in 0, out 5,000,000 and playhead
                // 2,000,000, the left ends at 2,000,001 and the right starts at 2,000,000. If
                // copying fails, nothing is trimmed and null is returned.
                caption.changeOutPoint(timestamp+1);
                rightTimelineCaption.changeInPoint(timestamp);
            }
        }
        return rightTimelineCaption;
    }

    /**
     * 复制花字或字幕气泡
     */
    public static NvsTimelineCaption copyText(NvsTimelineCaption timelineCaption,boolean isZVal){
        // With no timeline null is returned. timelineCaption is read without a check and must be
        // non-null.
        NvsTimeline timeline=EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }

        long textPos = timelineCaption.getInPoint();
        // The copy spans the same in and out points as the source.
        long duration = timelineCaption.getOutPoint() - textPos;
        NvsTimelineCaption copiedCaption =null;
        //判断字幕是否是花字（模块字幕）
        if(!timelineCaption.isModular()){
         copiedCaption = timeline.addCaption(timelineCaption.getText(), textPos, duration, null);
        }else {
            copiedCaption = timeline.addModularCaption(timelineCaption.getText(), textPos, duration);
        }
        if (copiedCaption != null) {
            //1、添加富文本素材包
            copiedCaption.applyModularCaptionRenderer(timelineCaption.getModularCaptionRendererPackageId());

            //2、添加气泡
            copiedCaption.applyModularCaptionContext(timelineCaption.getModularCaptionContextPackageId());

            //3、 设置动画：
            copiedCaption.applyModularCaptionInAnimation(timelineCaption.getModularCaptionInAnimationPackageId());
            // The in, out and loop packages are all copied as they are, without the mutual
            // clearing that setAnimation performs.
            copiedCaption.applyModularCaptionOutAnimation(timelineCaption.getModularCaptionOutAnimationPackageId());
            copiedCaption.applyModularCaptionAnimation(timelineCaption.getModularCaptionAnimationPackageId());
            //    a、设置入场动画时长
            copiedCaption.setModularCaptionInAnimationDuration(timelineCaption.getModularCaptionInAnimationDuration());

            //    b、设置出场动画时长
            copiedCaption.setModularCaptionOutAnimationDuration(timelineCaption.getModularCaptionOutAnimationDuration());

            //    c、设置循环动画周期
            copiedCaption.setModularCaptionAnimationPeroid(timelineCaption.getModularCaptionAnimationPeroid());
            // The copy gets a z above every regular caption, including the source, so it is drawn
            // on top. Properties not read above, such as colour, font or transform, keep whatever
            // the add call gave the copy.
            copiedCaption.setZValue(getCurCaptionZVal(timeline));
        }
        return copiedCaption;
    }

    /**
     * 编辑花字或字幕气泡的文字
     * @param text 文本内容
     */
    public static void updateText(NvsTimelineCaption caption,String text){
        if (caption!=null){
            // The new text replaces the caption's current text.
            caption.setText(text);
        }
    }

    /**
     * 删除字幕
     */
    public static void deleteText(NvsTimelineCaption timelineCaption) {
        NvsTimeline timeline=EditManager.getInstance().getTimeline();
        if (timeline==null) {
            return;
        }
        if (timelineCaption!= null) {
            // A null caption is ignored after the timeline check.
            timeline.removeCaption(timelineCaption);
        }
    }

    /**
     * 更新复合字幕
     * @param index  文本索引
     */
    public static void updateCompoundText(NvsTimelineCompoundCaption timelineCaption, int index, String text) {
        if (timelineCaption != null) {
            // index selects a sub-caption, counted from 0 as in the copyCompoundText loop.
            timelineCaption.setText(index, text);
        }
    }

    /**
     * 拆分复合字幕
     * @param timelineCaption
     * @return 后面那段字幕
     */
    public static NvsTimelineCompoundCaption splitCompoundText(NvsTimelineCompoundCaption timelineCaption){
        //获取当前时间戳
        long timestamp = EditManager.getInstance().getCurrentPosition();
        // Splits only strictly inside the caption. A playhead on the in or out point, or outside
        // the caption, returns null and changes nothing. The caption must be non-null.
        if (timestamp <= timelineCaption.getInPoint() || timestamp >= timelineCaption.getOutPoint()) {
            return null;
        }
        // The caption is copied first and then both pieces are trimmed; if the copy fails, the
        // original is left unchanged.
        NvsTimelineCompoundCaption newCompoundCaption = copyCompoundText(timelineCaption);
        if (newCompoundCaption != null) {
            // Unlike splitText there is no overlap. In 0, out 5,000,000 and playhead 2,000,000
            // give one part ending and the other starting exactly at 2,000,000.
            timelineCaption.changeOutPoint(timestamp);
            newCompoundCaption.changeInPoint(timestamp);
        }
        return newCompoundCaption;

    }

    /**
     * 复制复合字幕
     *
     */
    public static NvsTimelineCompoundCaption copyCompoundText(NvsTimelineCompoundCaption oCompoundCaption){
        // The timeline and oCompoundCaption are dereferenced without checks and must be non-null.
        NvsTimeline timeline=EditManager.getInstance().getTimeline();
        int count;
        long textPos = oCompoundCaption.getInPoint();
        long duration = oCompoundCaption.getOutPoint() - textPos;
        String packageId = oCompoundCaption.getCaptionStylePackageId();
        // The copy is created from the source's style package over the same span, so its
        // sub-captions line up with the source's by index.
        NvsTimelineCompoundCaption newCompoundCaption = timeline.addCompoundCaption(textPos, duration, packageId);
        if (newCompoundCaption != null) {
            newCompoundCaption.setZValue(getCurCaptionZVal(timeline));
            // Text, colour and font family are copied for each sub-caption, using the source's
            // count.
            count = oCompoundCaption.getCaptionCount();
            for (int i = 0; i < count; i++) {
                newCompoundCaption.setText(i,oCompoundCaption.getText(i));
                newCompoundCaption.setTextColor(i, oCompoundCaption.getTextColor(i));
                newCompoundCaption.setFontFamily(i, oCompoundCaption.getFontFamily(i));
            }
        }
        return newCompoundCaption;
    }

    /**
     * 删除复合字幕
     *
     */
    public static void deleteCompoundText(NvsTimelineCompoundCaption compoundCaption){
        NvsTimeline timeline=EditManager.getInstance().getTimeline();
        if (null != compoundCaption) {
            // The timeline is read only when a caption is given, and it must then be non-null.
            timeline.removeCompoundCaption(compoundCaption);
        }
    }

    /**
     * 去掉描边
     */
    public static void removeBorder(NvsTimelineCaption caption) {
        if (caption != null) {
            // The outline is switched off and its stored colour and width are reset.
            caption.setDrawOutline(false);
            caption.setOutlineColor(null);
            caption.setOutlineWidth(0);
        }
    }

    /**
     * 去掉文本颜色
     */
    public static void removeColor(NvsTimelineCaption caption) {
        if (caption != null) {
            caption.setTextColor(null);
        }
    }

    /**
     * 去掉阴影
     */
    public static void removeShadow(NvsTimelineCaption caption) {
        if (caption != null) {
            // The shadow is switched off and its stored colour, offset and feather are reset.
            caption.setDrawShadow(false);
            caption.setShadowColor(null);
            caption.setShadowOffset(null);
            caption.setShadowFeather(0);
        }
    }

    /**
     * 设置背景，圆角不超过文字框短边的一半
     */
    public static void setBackground(NvsTimelineCaption caption, int color, float alpha, float radius) {
        if (caption != null) {
            // The int colour goes through a colour string to an NvsColor, whose alpha is then
            // replaced. The result is used directly here, while the String overload allows a null
            // conversion.
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setBackgroundColor(nvsColor);
            RectF textBoundingRect = caption.getTextBoundingRect();
            // abs makes the size independent of whether top is above or below bottom.
            float height = Math.abs(textBoundingRect.top - textBoundingRect.bottom);
            float width = Math.abs(textBoundingRect.right - textBoundingRect.left);
            // The radius is capped at half the shorter side. A 300 by 80 box with radius 60 gives
            // min(60, 40) = 40.
            caption.setBackgroundRadius(Math.min(radius, height >= width ? width / 2.0f : height / 2.0f));
        }
    }

    /**
     * 设置背景，圆角不超过文字框短边的一半
     */
    public static void setBackground(NvsTimelineCaption caption, String color, float alpha, float radius) {
        if (caption != null) {
            NvsColor nvsColor = ColorUtil.toNvsColor(color);
            // When the conversion returns null, alpha is skipped and the null is passed on to
            // setBackgroundColor.
            if (nvsColor != null) {
                nvsColor.a = alpha;
            }
            caption.setBackgroundColor(nvsColor);
            RectF textBoundingRect = caption.getTextBoundingRect();
            float height = Math.abs(textBoundingRect.top - textBoundingRect.bottom);
            float width = Math.abs(textBoundingRect.right - textBoundingRect.left);
            caption.setBackgroundRadius(Math.min(radius, height >= width ? width / 2.0f : height / 2.0f));
        }
    }

    /**
     * 设置背景颜色与圆角
     */
    public static void setBackgroundColor(NvsTimelineCaption caption, int color, float alpha, float radius) {
        if (caption != null) {
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setBackgroundColor(nvsColor);
            // The radius is applied as given, without the half-short-side cap that the
            // setBackground overloads use.
            caption.setBackgroundRadius(radius);
        }
    }

    /**
     * 设置背景透明度
     */
    public static void setBackgroundColorAlpha(NvsTimelineCaption caption, float alpha) {
        if (caption != null) {
            // The current background colour is read, only its alpha is changed, and it is passed
            // back. getBackgroundColor must return non-null here.
            NvsColor backgroundColor = caption.getBackgroundColor();
            backgroundColor.a = alpha;
            caption.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 设置背景圆角，不超过文字框短边的一半
     */
    public static void setBackgroundRadius(NvsTimelineCaption caption, float radius) {
        if (caption != null) {
            RectF textBoundingRect = caption.getTextBoundingRect();
            float height = Math.abs(textBoundingRect.top - textBoundingRect.bottom);
            float width = Math.abs(textBoundingRect.right - textBoundingRect.left);
            // The cap is the same as in setBackground: a 200 by 50 box with radius 40 gives 25.
            caption.setBackgroundRadius(Math.min(radius, height >= width ? width / 2.0f : height / 2.0f));
        }
    }

    /**
     * 设置粗体
     */
    public static void setBold(NvsTimelineCaption caption, boolean bold) {
        if (caption != null) {
            caption.setBold(bold);
        }
    }

    /**
     * 设置描边
     */
    public static void setBorder(NvsTimelineCaption caption, int color, float alpha, float width) {
        if (caption != null) {
            // The outline is always enabled, whatever the alpha or width.
            caption.setDrawOutline(true);
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setOutlineColor(nvsColor);
            caption.setOutlineWidth(width);
        }
    }

    /**
     * 设置描边，颜色无效时不绘制描边
     */
    public static void setBorder(NvsTimelineCaption caption, String color, float alpha, float width) {
        if (caption != null) {
            NvsColor nvsColor = ColorUtil.toNvsColor(color);
            // When the conversion returns null, the outline is switched off and the previously
            // stored outline colour and width remain.
            if (nvsColor != null) {
                caption.setDrawOutline(true);
                nvsColor.a = alpha;
                caption.setOutlineColor(nvsColor);
                caption.setOutlineWidth(width);
            } else {
                caption.setDrawOutline(false);
            }
        }
    }

    /**
     * 设置描边颜色
     */
    public static void setBorderColor(NvsTimelineCaption caption, int color, float alpha, float width) {
        if (caption != null) {
            // The steps are the same as in the int setBorder.
            caption.setDrawOutline(true);
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setOutlineColor(nvsColor);
            caption.setOutlineWidth(width);
        }
    }

    /**
     * 设置描边透明度
     */
    public static void setBorderColorAlpha(NvsTimelineCaption caption, float alpha) {
        if (caption != null) {
            // The current outline colour's alpha is changed and the colour passed back;
            // getOutlineColor must return non-null.
            NvsColor outlineColor = caption.getOutlineColor();
            outlineColor.a = alpha;
            caption.setOutlineColor(outlineColor);
        }
    }

    /**
     * 设置描边宽度
     */
    public static void setBorderWidth(NvsTimelineCaption caption, float width) {
        if (caption != null) {
            // Only the width changes; the outline draw flag is not touched.
            caption.setOutlineWidth(width);
        }
    }

    /**
     * 设置文本颜色
     */
    public static void setColor(NvsTimelineCaption caption, int color, float alpha) {
        if (caption != null) {
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            // A null conversion skips the alpha and is passed on, which clears the text colour.
            if (nvsColor != null) {
                nvsColor.a = alpha;
            }
            caption.setTextColor(nvsColor);
        }
    }

    /**
     * 设置文本颜色
     */
    public static void setColor(NvsTimelineCaption caption, String color, float alpha) {
        if (caption != null) {
            // A null conversion is passed on to setTextColor, which matches removeColor.
            NvsColor nvsColor = ColorUtil.toNvsColor(color);
            if (nvsColor != null) {
                nvsColor.a = alpha;
            }
            caption.setTextColor(nvsColor);
        }
    }

    /**
     * 设置文本透明度
     */
    public static void setColorAlpha(NvsTimelineCaption caption, float alpha) {
        if (caption != null) {
            // The current text colour's alpha is changed and the colour passed back; getTextColor
            // must return non-null.
            NvsColor textColor = caption.getTextColor();
            textColor.a = alpha;
            caption.setTextColor(textColor);
        }
    }

    /**
     * 设置字体
     */
    public static void setFont(NvsTimelineCaption caption, String fontPath) {
        if (caption != null) {
            // The font is loaded from the file path given.
            caption.setFontByFilePath(fontPath);
        }
    }

    /**
     * 设置斜体
     */
    public static void setItalic(NvsTimelineCaption caption, boolean italic) {
        if (caption != null) {
            caption.setItalic(italic);
        }
    }

    /**
     * 设置字间距（绝对值）
     */
    public static void setLetterSpacing(NvsTimelineCaption caption, float spacing) {
        if (caption != null) {
            // Spacing type 1 is set again on each call, matching the default from addText.
            caption.setLetterSpacingType(1);
            caption.setLetterSpacing(spacing);
        }
    }

    /**
     * 设置行间距
     */
    public static void setLineSpacing(NvsTimelineCaption caption, float spacing) {
        if (caption != null) {
            // The line spacing value is passed through unchanged.
            caption.setLineSpacing(spacing);
        }
    }

    /**
     * 设置阴影，偏移为 (0,0) 时不绘制阴影
     */
    public static void setShadow(NvsTimelineCaption caption, int color, float alpha, PointF offset, float feather) {
        if (caption != null) {
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setShadowColor(nvsColor);
            caption.setShadowOffset(offset);
            caption.setShadowFeather(feather);
            // Drawing depends only on offset: (0,0) turns the shadow off, while any other value,
            // or null, turns it on. Colour, offset and feather are stored in either case.
            caption.setDrawShadow(offset == null || !offset.equals(0, 0));
        }
    }

    /**
     * 设置阴影
     *
     * @param distance 阴影距离
     * @param angle    阴影角度（度）
     */
    public static void setShadow(NvsTimelineCaption caption, int color, float alpha, float distance, float angle, float feather) {
        if (caption != null) {
            // Drawing is enabled unconditionally, even with distance 0.
            caption.setDrawShadow(true);
            // Distance and angle in degrees become an x/y offset. Distance 10 at 0 degrees gives
            // (10, 0), at 90 degrees roughly (0, 10), and at 45 degrees about (7.07, 7.07).
            double radians = Math.toRadians(angle);
            double dist = distance;
            float offsetX = (float) (Math.cos(radians) * dist);
            float offsetY = (float) (dist * Math.sin(radians));
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setShadowColor(nvsColor);
            caption.setShadowOffset(new PointF(offsetX, offsetY));
            caption.setShadowFeather(feather);
        }
    }

    /**
     * 设置阴影，颜色无效时不绘制阴影
     *
     * @param distance 阴影距离
     * @param angle    阴影角度（度）
     */
    public static void setShadow(NvsTimelineCaption caption, String color, float alpha, float distance, float angle, float feather) {
        if (caption != null) {
            double radians = Math.toRadians(angle);
            double dist = distance;
            float offsetX = (float) (Math.cos(radians) * dist);
            float offsetY = (float) (dist * Math.sin(radians));
            // The offset is computed before the colour check but applied only when the conversion
            // succeeds. Otherwise drawing is switched off and the stored shadow values stay.
            NvsColor nvsColor = ColorUtil.toNvsColor(color);
            if (nvsColor != null) {
                caption.setDrawShadow(true);
                nvsColor.a = alpha;
                caption.setShadowColor(nvsColor);
                caption.setShadowOffset(new PointF(offsetX, offsetY));
                caption.setShadowFeather(feather);
            } else {
                caption.setDrawShadow(false);
            }
        }
    }

    /**
     * 设置阴影颜色
     */
    public static void setShadowColor(NvsTimelineCaption caption, int color, float alpha) {
        if (caption != null) {
            // Setting a shadow colour always turns shadow drawing on.
            caption.setDrawShadow(true);
            NvsColor nvsColor = ColorUtil.toNvsColor(ColorUtil.toColorString(color));
            nvsColor.a = alpha;
            caption.setShadowColor(nvsColor);
        }
    }

    /**
     * 设置阴影透明度
     */
    public static void setShadowColorAlpha(NvsTimelineCaption caption, float alpha) {
        if (caption != null) {
            // The current shadow colour's alpha is changed and the colour passed back;
            // getShadowColor must return non-null.
            NvsColor shadowColor = caption.getShadowColor();
            shadowColor.a = alpha;
            caption.setShadowColor(shadowColor);
        }
    }

    /**
     * 设置阴影羽化
     */
    public static void setShadowFeather(NvsTimelineCaption caption, float feather) {
        if (caption != null) {
            // Only the feather changes; the draw flag is not touched.
            caption.setShadowFeather(feather);
        }
    }

    /**
     * 按距离与角度设置阴影偏移
     *
     * @param distance 阴影距离
     * @param angle    阴影角度（度）
     */
    public static void setShadowOffset(NvsTimelineCaption caption, float distance, float angle) {
        if (caption != null) {
            // The conversion matches setShadow: distance 10 at 90 degrees gives roughly (0, 10).
            double radians = Math.toRadians(angle);
            double dist = distance;
            float offsetX = (float) (Math.cos(radians) * dist);
            float offsetY = (float) (dist * Math.sin(radians));
            // The caption's own PointF is reused when present, otherwise a new one is made, and it
            // is handed back through setShadowOffset. The draw flag is not touched.
            PointF shadowOffset = caption.getShadowOffset();
            if (shadowOffset == null) {
                shadowOffset = new PointF();
            }
            shadowOffset.set(offsetX, offsetY);
            caption.setShadowOffset(shadowOffset);
        }
    }

    /**
     * 设置阴影偏移
     */
    public static void setShadowOffset(NvsTimelineCaption caption, PointF offset) {
        if (caption != null) {
            // The offset is set as given. Unlike the PointF setShadow overload, this does not turn
            // drawing on or off.
            caption.setShadowOffset(offset);
        }
    }

    /**
     * 设置下划线
     */
    public static void setUnderline(NvsTimelineCaption caption, boolean underline) {
        if (caption != null) {
            // The flag is passed straight to the caption.
            caption.setUnderline(underline);
        }
    }

}
