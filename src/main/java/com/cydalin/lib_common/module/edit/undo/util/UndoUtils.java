/*
 * Static helpers for undo code: two methods parse underscore-separated undo keys, and four look up
 * timeline items by id in a TimelineDataSource. The filter lookup builds a new FilterInfo from the
 * matching clip effect's fields. The caption, sticker and graffiti lookups return the matching
 * object from the source's own list.
 */
package com.cydalin.lib_common.module.edit.undo.util;

import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;

import app.editor.module.edit.data.filter.FilterInfo;
public class UndoUtils {

    /**
     * Returns the fourth underscore-separated field, so "a_b_c_d_e" gives "d"; a key with fewer
     * than four fields throws ArrayIndexOutOfBoundsException.
     */
    public static String getUndoType(String obj) {
        String[] split = obj.split("_");
        return split[3];
    }

    /**
     * Capitalises the second field and builds a class name under ".impl". For example, parent "p"
     * and "x_text_y" give "p.impl.TextUndoImpl". An empty second field makes substring(0, 1)
     * throw.
     */
    public static String getUndoImplClassPath(String parentPackage, String undoPathName) {
        String[] split = undoPathName.split("_");
        String part = split[1];
        String className = part.substring(0, 1).toUpperCase() + part.substring(1) + "UndoImpl";
        return parentPackage + ".impl." + className;
    }

    /**
     * Returns null for a null source or an unknown id; otherwise it copies six effect fields into
     * a freshly created FilterInfo.
     */
    public static FilterInfo getFilterInfoById(TimelineDataSource timelineDataSource, String filterId) {
        if (timelineDataSource == null) {
            return null;
        }
        VideoClipFxInfo videoClipFxInfo = timelineDataSource.getVideoClipFxById(filterId);
        if (videoClipFxInfo == null) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setCartoon(videoClipFxInfo.isCartoon());
        filterInfo.setStrokeOnly(videoClipFxInfo.isStrokeOnly());
        filterInfo.setGrayScale(videoClipFxInfo.isGrayScale());
        filterInfo.setFxIntensity(videoClipFxInfo.getFxIntensity());
        filterInfo.setFxPackageId(videoClipFxInfo.getFxPackageId());
        filterInfo.setFxMode(videoClipFxInfo.getFxMode());
        return filterInfo;
    }

    /**
     * Linear scan that returns the first item whose id matches. Unlike the filter and graffiti
     * lookups, it has no null check, so the source must be non-null.
     */
    public static CaptionInfo getCaptionInfoById(TimelineDataSource timelineDataSource, String captionId) {
        for (CaptionInfo captionInfo : timelineDataSource.getCaptionData()) {
            if (captionInfo.getId().equals(captionId)) {
                return captionInfo;
            }
        }
        return null;
    }

    public static StickerInfo getStickerInfoById(TimelineDataSource timelineDataSource, String stickerId) {
        for (StickerInfo stickerInfo : timelineDataSource.getStickerData()) {
            if (stickerInfo.getId().equals(stickerId)) {
                return stickerInfo;
            }
        }
        return null;
    }

    public static GraffitiInfo getGraffitiInfoById(TimelineDataSource timelineDataSource, String graffitiId) {
        if (timelineDataSource == null) {
            return null;
        }
        for (GraffitiInfo graffitiInfo : timelineDataSource.getGraffitiData()) {
            if (graffitiInfo.getId().equals(graffitiId)) {
                return graffitiInfo;
            }
        }
        return null;
    }

}
