/*
 * Describes one media resource as a mutable, serializable record holding paths, trim points,
 * download and display flags. The copy constructor duplicates every field into a new object.
 * Equality comes in two strengths: equals compares content, trim, position and flag fields, while
 * isEqualTo compares only content and trim fields. hashCode uses a subset of the fields equals
 * compares, so equal objects always share a hash.
 */
package com.cydalin.lib_common.module.resource.bean;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * 媒体资源信息实体
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class MediaResourceInfo implements Serializable {
    public static final long serialVersionUID = -8426432020971251800L;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_FEATURED = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_EFFECT = 3;
    public static final int TYPE_COLOR = 4;
    public static final int TYPE_RECORD = 4;
    public static final int TYPE_ALBUM = 32;
    public static final int TYPE_MUSIC = 8;
    public static final int TYPE_SAMPLE = 16;
    public static final int TYPE_STAR = 64;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int PIC_NORMAL_DURATION = 5000;
    public static final int CAMERA_PIC_NORMAL_DURATION = 4000;
    @SuppressWarnings("unused")
    public String id;

    /**
     * 资源类型
     */
    public int type;

    /**
     * 名称
     */
    public String name;

    /**
     * 资源路径
     */
    public String path;

    /**
     * 封面路径
     */
    public String coverPath;

    /**
     * 时长
     */
    public long duration;

    /**
     * 序号
     */
    public int index = -1;

    /**
     * 入点时间位置
     */
    public long startUs;

    /**
     * 出点时间位置
     */
    public long endUs;

    /**
     * 是否标星
     */
    public boolean isStar;

    /**
     * 是否需要下载
     */
    public boolean isNeedDown;

    public boolean isNeedSegmentation;

    public String md5;
    public int version;

    public String mimeType;

    @AudioType
    public int audioType;

    public boolean isNotSupport;

    /**
     * 媒体文件包含的封面
     */
    public Bitmap coverBitmap;

    public int codecType;

    public MediaResourceInfo() {

    }

    // Copies field by field; coverBitmap is assigned by reference, so the copy and the source
    // share one Bitmap object. A field added to the class must also be added here, or copies will
    // carry its default value.
    public MediaResourceInfo(MediaResourceInfo info) {
        this.id = info.id;
        this.type = info.type;
        this.name = info.name;
        this.path = info.path;
        this.coverPath = info.coverPath;
        this.duration = info.duration;
        this.index = info.index;
        this.startUs = info.startUs;
        this.endUs = info.endUs;
        this.isStar = info.isStar;
        this.isNeedDown = info.isNeedDown;
        this.isNeedSegmentation = info.isNeedSegmentation;
        this.md5 = info.md5;
        this.version = info.version;
        this.mimeType = info.mimeType;
        this.audioType = info.audioType;
        this.isNotSupport = info.isNotSupport;
        this.coverBitmap = info.coverBitmap;
        this.codecType = info.codecType;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaResourceInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", duration=" + duration +
                ", index=" + index +
                ", startUs=" + startUs +
                ", endUs=" + endUs +
                ", isStar=" + isStar +
                ", isNeedDown=" + isNeedDown +
                ", isNeedSegmentation=" + isNeedSegmentation +
                ", md5='" + md5 + '\'' +
                ", version=" + version +
                ", mimeType='" + mimeType + '\'' +
                ", audioType=" + audioType +
                ", isNotSupport=" + isNotSupport +
                ", coverBitmap=" + coverBitmap +
                ", codecType=" + codecType +
                '}';
    }

    // Compares only type, duration, startUs, endUs, name, path and coverPath. Two entries for the
    // same clip with a different index, star, download or audio-type value still match here. Like
    // equals, it rejects subclasses through the exact class check.
    public boolean isEqualTo(MediaResourceInfo that) {
        if (this == that) {
            return true;
        }
        if (that == null || MediaResourceInfo.class != that.getClass()) {
            return false;
        }
        return type == that.type &&
                duration == that.duration &&
                startUs == that.startUs &&
                endUs == that.endUs &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(coverPath, that.coverPath);
    }

    // Adds index, isStar, isNeedDown and audioType to the fields that isEqualTo compares. Id, md5,
    // version, mimeType, isNeedSegmentation, isNotSupport, coverBitmap and codecType never affect
    // equality.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaResourceInfo.class != obj.getClass()) {
            return false;
        }
        MediaResourceInfo that = (MediaResourceInfo) obj;
        return type == that.type &&
                duration == that.duration &&
                index == that.index &&
                startUs == that.startUs &&
                endUs == that.endUs &&
                isStar == that.isStar &&
                isNeedDown == that.isNeedDown &&
                audioType == that.audioType &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(coverPath, that.coverPath);
    }

    // Hashes every field equals compares except audioType. Because it reads only compared fields,
    // equal objects always produce the same hash, while objects that differ only in audioType
    // collide.
    @Override
    public int hashCode() {
        return Objects.hash(type, name, path, coverPath, duration, index, startUs, endUs, isStar, isNeedDown);
    }

    // Source-retention annotation with no members; it is discarded at compile time and lists no
    // allowed values.
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioType {
    }
}
