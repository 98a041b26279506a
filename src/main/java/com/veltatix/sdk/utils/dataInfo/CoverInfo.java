/*
 * Records a chosen cover: the cover image path, the source file and frame it came from, whether it
 * was picked by hand or from the album, and its size. equalsContent compares only the path, source
 * and frame, while clone and toString cover all seven fields. equals and hashCode are not
 * overridden, so plain equals stays identity.
 */
package com.veltatix.sdk.utils.dataInfo;

import java.util.Objects;

/**
 * 封面属性
 */
public class CoverInfo {
    /**
     * 封面路径
     */
    public String cover;
    /**
     * 封面源文件路径
     */
    public String coverSourceFilePath;
    /**
     * 封面源文件帧
     */
    public long coverSourceFileFrame;
    /**
     * 是否已经手动选择过封面
     */
    public boolean isCoverManualSelected;

    /**
     * Set when the cover came from the album. equalsContent ignores it, so two covers that differ
     * only here compare equal.
     */
    public boolean isCoverSelectFromAlbum;

    /**
     * 封面宽度和高度
     */
    public int coverWidth;
    /**
     * Width and height are not part of equalsContent either.
     */
    public int coverHeight;

    public String getCover() {
        return cover;
    }

    /**
     * 封面路径
     *
     * @param cover 封面路径
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverSourceFilePath() {
        return coverSourceFilePath;
    }

    /**
     * 封面源文件路径
     *
     * @param coverSourceFilePath 封面源文件路径
     */
    public void setCoverSourceFilePath(String coverSourceFilePath) {
        this.coverSourceFilePath = coverSourceFilePath;
    }

    public long getCoverSourceFileFrame() {
        return coverSourceFileFrame;
    }

    /**
     * 封面源文件帧
     *
     * @param coverSourceFileFrame 封面源文件帧
     */
    public void setCoverSourceFileFrame(long coverSourceFileFrame) {
        this.coverSourceFileFrame = coverSourceFileFrame;
    }

    public boolean isCoverManualSelected() {
        return isCoverManualSelected;
    }

    public void setCoverManualSelected(boolean coverManualSelected) {
        isCoverManualSelected = coverManualSelected;
    }

    public boolean isCoverSelectFromAlbum() {
        return isCoverSelectFromAlbum;
    }

    public void setCoverSelectFromAlbum(boolean coverSelectFromAlbum) {
        isCoverSelectFromAlbum = coverSelectFromAlbum;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    @Override
    public String toString() {
        // Includes every field, even those equalsContent ignores.
        return "CoverInfo{" +
                "cover='" + cover + '\'' +
                ", coverSourceFilePath='" + coverSourceFilePath + '\'' +
                ", coverSourceFileFrame=" + coverSourceFileFrame +
                ", isCoverManualSelected=" + isCoverManualSelected +
                ", isCoverSelectFromAlbum=" + isCoverSelectFromAlbum +
                ", coverWidth=" + coverWidth +
                ", coverHeight=" + coverHeight +
                '}';
    }

    /**
     * Compares only the cover path, source file path and source frame. A null o, or an o that is
     * not a CoverInfo, returns false.
     */
    public boolean equalsContent(Object o) {
        if (o instanceof CoverInfo) {
            CoverInfo other = (CoverInfo) o;
            // The frame longs are boxed for Objects.equals, which compares their values: frames 40
            // and 40 match, but 40 and 41 do not. Null paths on both sides also match.
            return Objects.equals(getCover(), other.getCover())
                    && Objects.equals(getCoverSourceFilePath(), other.getCoverSourceFilePath())
                    && Objects.equals(getCoverSourceFileFrame(), other.getCoverSourceFileFrame());
        }
        return false;
    }

    /**
     * CoverInfo does not implement Cloneable, but this clone never calls Object.clone, so no
     * CloneNotSupportedException arises. It builds a new object field by field and shares the
     * String references.
     */
    @Override
    public CoverInfo clone() {
        CoverInfo newCoverInfo = new CoverInfo();
        newCoverInfo.cover = cover;
        newCoverInfo.coverSourceFilePath = coverSourceFilePath;
        newCoverInfo.coverSourceFileFrame = coverSourceFileFrame;
        newCoverInfo.isCoverManualSelected = isCoverManualSelected;
        newCoverInfo.isCoverSelectFromAlbum = isCoverSelectFromAlbum;
        newCoverInfo.coverWidth = coverWidth;
        newCoverInfo.coverHeight = coverHeight;
        return newCoverInfo;
    }
}
