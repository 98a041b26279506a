/*
 * Describes a mask applied to a clip: its placement and shape on screen (center, scale, size,
 * rotation, translation), its MaskType kind, feathering, corner rounding, a mirror flag, text
 * settings for text masks, and a Meicam NvsMaskRegionInfo holding the region geometry. Fields are
 * public and are also reached through getters and setters. clone builds an independent copy: the
 * center point and every region, point, ellipse and transform are recreated as new objects, so
 * editing the copy leaves the original's SDK objects untouched.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.PointF;

import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPosition2D;

import java.util.List;

/**
 * Cloneable is declared, but clone builds its copy by hand through the setters rather than calling
 * Object.clone.
 */
public class ClipMaskInfo implements Cloneable {
    //中心点坐标。
    public PointF liveWindowCenter;
    //缩放系数。
    public float scale = 1.0f;
    //视频遮罩框宽度
    public int maskWidth;
    //视频遮罩框高度
    public int mashHeight;
    //视频遮罩旋转角度
    public float rotation;
    //视频遮罩类型
    public int type;
    //视频遮罩翻转
    public boolean reverse = false;
    //羽化属性
    public float featherWidth;
    //圆角宽度
    public float roundCornerWidthRate;
    public int coverId;
    //特效名称
    public String name;
    //文字
    public String text = "";
    /**
     * textHeight, textWidth and singleTextHeight are not copied by clone, so a copy starts them at
     * 0.
     */
    public float textHeight;
    public float textWidth;
    //文字高度
    public float singleTextHeight;
    //字体大小

    public float textSize = 100.0f;

    /**
     * Translations are whole ints, unlike the float scale and rotation. clone copies both axes.
     */
    public int translationX;

    public int translationY;

    /**
     * originScale and originRotation start at the identity values 1 and 0 and are kept apart from
     * scale and rotation. clone copies both.
     */
    public float originScale = 1f;
    public float originRotation = 0;

    /**
     * Null until set. When present, clone copies it region by region instead of sharing the SDK
     * object.
     */
    public NvsMaskRegionInfo maskRegionInfo;
    /**
     * Not copied by clone, so a copy has it null.
     */
    public String textStoryboard;

    public int makeRatio = 0;

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public float getFeatherWidth() {
        return featherWidth;
    }

    public void setFeatherWidth(float featherWidth) {
        this.featherWidth = featherWidth;
    }

    public PointF getLiveWindowCenter() {
        return liveWindowCenter;
    }

    public void setLiveWindowCenter(PointF liveWindowCenter) {
        this.liveWindowCenter = liveWindowCenter;
    }

    public int getMakeRatio() {
        return makeRatio;
    }

    public void setMakeRatio(int makeRatio) {
        this.makeRatio = makeRatio;
    }

    /**
     * Reads the field named mashHeight. setMaskHeight writes the same field, and clone copies it
     * through this pair.
     */
    public int getMaskHeight() {
        return mashHeight;
    }

    public void setMaskHeight(int mashHeight) {
        this.mashHeight = mashHeight;
    }

    public NvsMaskRegionInfo getMaskRegionInfo() {
        return maskRegionInfo;
    }

    public void setMaskRegionInfo(NvsMaskRegionInfo maskRegionInfo) {
        this.maskRegionInfo = maskRegionInfo;
    }

    /**
     * getMaskType and setMaskType map to the field named type, whose values are the MaskType
     * constants.
     */
    public int getMaskType() {
        return type;
    }

    public void setMaskType(int type) {
        this.type = type;
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    public void setMaskWidth(int maskWidth) {
        this.maskWidth = maskWidth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getOriginRotation() {
        return originRotation;
    }

    public void setOriginRotation(float originRotation) {
        this.originRotation = originRotation;
    }

    public float getOriginScale() {
        return originScale;
    }

    public void setOriginScale(float originScale) {
        this.originScale = originScale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRoundCornerWidthRate() {
        return roundCornerWidthRate;
    }

    public void setRoundCornerWidthRate(float roundCornerWidthRate) {
        this.roundCornerWidthRate = roundCornerWidthRate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getSingleTextHeight() {
        return singleTextHeight;
    }

    public void setSingleTextHeight(float singleTextHeight) {
        this.singleTextHeight = singleTextHeight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    public String getTextStoryboard() {
        return textStoryboard;
    }

    public void setTextStoryboard(String textStoryboard) {
        this.textStoryboard = textStoryboard;
    }

    public int getTranslationX() {
        return translationX;
    }

    public void setTranslationX(int translationX) {
        this.translationX = translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public void setTranslationY(int translationY) {
        this.translationY = translationY;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Plain int constants kept in the type field through setMaskType. Nothing here checks that a
     * stored value is one of them.
     */
    public static class MaskType {
        public static final int NONE = 0; //当前是无类型；
        public static final int LINE = 1;//线性
        public static final int MIRROR = 2;//镜像
        public static final int CIRCLE = 3;//圆形
        public static final int RECT = 4;//矩形
        public static final int HEART = 5;//爱心
        public static final int STAR = 6;//五角星
        public static final int TEXT = 7;//文字

    }

    @Override
    public ClipMaskInfo clone() {
        // Starts from a fresh instance, so any field not set below keeps its declared default in
        // the copy.
        ClipMaskInfo info = new ClipMaskInfo();
        if (liveWindowCenter != null) {
            // A new PointF keeps later moves of either center from affecting the other. A null
            // center stays null.
            info.setLiveWindowCenter(new PointF(liveWindowCenter.x, liveWindowCenter.y));
        }
        info.setScale(scale);
        info.setMaskWidth(maskWidth);
        info.setMaskHeight(mashHeight);
        info.setRotation(rotation);
        info.setMaskType(type);
        info.setReverse(reverse);
        info.setFeatherWidth(featherWidth);
        info.setRoundCornerWidthRate(roundCornerWidthRate);
        info.setCoverId(coverId);
        info.setName(name);
        info.setText(text);
        info.setTextSize(textSize);
        info.setTranslationX(translationX);
        info.setTranslationY(translationY);
        info.setOriginScale(originScale);
        info.setOriginRotation(originRotation);
        info.setMakeRatio(makeRatio);
        // When maskRegionInfo is null, the copy's maskRegionInfo stays null.
        if (maskRegionInfo == null) {
            return info;
        }
        NvsMaskRegionInfo newMaskRegionInfo = new NvsMaskRegionInfo();
        // Regions are visited in array order and added to the new info in that order, so indexes
        // line up between the original and the copy.
        NvsMaskRegionInfo.RegionInfo[] regionArray = maskRegionInfo.getRegionInfoArray();
        for (NvsMaskRegionInfo.RegionInfo regionInfo : regionArray) {
            // The copy keeps the region's type. Its points, ellipse and transform are filled in
            // below.
            NvsMaskRegionInfo.RegionInfo newRegionInfo = new NvsMaskRegionInfo.RegionInfo(regionInfo.getType());
            List<NvsPosition2D> oldPointList = regionInfo.getPoints();
            // Each point becomes a new NvsPosition2D. A null or empty list adds nothing, leaving
            // the new region's own list as constructed.
            if (oldPointList != null && !oldPointList.isEmpty()) {
                for (NvsPosition2D p : oldPointList) {
                    newRegionInfo.getPoints().add(new NvsPosition2D(p.x, p.y));
                }
            }
            // An ellipse is copied only when both it and its center are present. One with a null
            // center is left out of the copy.
            if (regionInfo.getEllipse2D() != null && regionInfo.getEllipse2D().getCenter() != null) {
                NvsMaskRegionInfo.Ellipse2D ellipse2D = new NvsMaskRegionInfo.Ellipse2D(new NvsPosition2D(regionInfo.getEllipse2D().getCenter().x,
                        regionInfo.getEllipse2D().getCenter().y),
                        regionInfo.getEllipse2D().getA(),
                        regionInfo.getEllipse2D().getB(),
                        regionInfo.getEllipse2D().getTheta());
                newRegionInfo.setEllipse2D(ellipse2D);
            }
            // Rotation is always copied once a transform exists. Anchor, scale and translation are
            // each copied only when non-null; otherwise the new Transform2D keeps whatever its
            // constructor set for them.
            if (regionInfo.getTransform2D() != null) {
                NvsMaskRegionInfo.Transform2D transform2D = new NvsMaskRegionInfo.Transform2D();
                transform2D.setRotation(regionInfo.getTransform2D().getRotation());
                if (regionInfo.getTransform2D().getAnchor() != null) {
                    transform2D.setAnchor(new NvsPosition2D(regionInfo.getTransform2D().getAnchor().x,
                            regionInfo.getTransform2D().getAnchor().y));
                }
                if (regionInfo.getTransform2D().getScale() != null) {
                    transform2D.setScale(new NvsPosition2D(regionInfo.getTransform2D().getScale().x,
                            regionInfo.getTransform2D().getScale().y));
                }
                if (regionInfo.getTransform2D().getTranslation() != null) {
                    transform2D.setTranslation(new NvsPosition2D(regionInfo.getTransform2D().getTranslation().x,
                            regionInfo.getTransform2D().getTranslation().y));
                }
                newRegionInfo.setTransform2D(transform2D);
            }
            newMaskRegionInfo.addRegionInfo(newRegionInfo);
        }
        // Set only after every region is rebuilt, so the copy never holds a partly filled region
        // info.
        info.setMaskRegionInfo(newMaskRegionInfo);
        return info;
    }
}
