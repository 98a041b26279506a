/*
 * Serializable value object for one media item: paths, a type code, timing, size and download
 * flags. A copy constructor duplicates most fields. equals and hashCode serve hash-based
 * collections, while isEqualTo is a looser content comparison.
 */
package com.cydalin.common.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class MediaResourceInfo implements Serializable {

    /**
     * Kept fixed so that streams written earlier still deserialize; changing it makes them fail
     * with InvalidClassException.
     */
    public static final long serialVersionUID = -8426432020971251800L;

    /**
     * Values overlap across groups: 0 is TYPE_UNKNOWN and TYPE_ALL, 1 is TYPE_IMAGE and
     * TYPE_FEATURED, 2 is TYPE_VIDEO and TYPE_LOCAL, and 4 is TYPE_COLOR and TYPE_RECORD. A stored
     * number therefore only means something together with the field that holds it.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ALBUM = 0x20;

    public static final int TYPE_COLOR = 4;
    public static final int TYPE_MUSIC = 8;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_EFFECT = 3;
    public static final int TYPE_FEATURED = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_RECORD = 4;
    public static final int TYPE_ALL = 0;
    /**
     * 0x10, 0x20, 0x40 and 0x80 are distinct single-bit values that do not collide with the small
     * codes above.
     */
    public static final int TYPE_STAR = 0x40;
    public static final int TYPE_SAMPLE = 0x10;
    public static final int TYPE_PIXABAY = 0x80;

    public static final int SOURCE_ALBUM = 0;
    public static final int SOURCE_STOCK_PIXABAL = 1;
    public static final int SOURCE_STOCK_SAMPLE = 2;

    public long lastModifiedTime;

    public String id;

    /**
     * @see Type
     */
    public int type;
    public String name;
    public String path;
    public String coverPath;
    public long duration;
    /**
     * Starts at -1; index takes part in equals and hashCode, so changing it alters both.
     */
    public int index = -1;
    public long startUs;
    public long endUs;
    public boolean isStar;
    public boolean isDownloading;
    public boolean isNeedDown;
    public boolean isNeedSegmentation;
    public String md5;
    public String version;
    public String mimeType;

    /**
     * {@linkplain AudioType}
     */
    public int audioType;
    public boolean isNotSupport;
    public int width;
    public int height;

    /**
     * Transient, so it is skipped by serialization and is null after deserialization.
     */
    public transient Bitmap coverBitmap;
    public String orgPath;
    public int fps;
    public int source;
    public String wave;
    public int sourceType;
    /**
     * Defaults to 100 and is carried over by the copy constructor.
     */
    public int videoVolume = 100;
    public static final int PIC_NORMAL_DURATION = 5000;

    public MediaResourceInfo() {
    }

    /**
     * Shallow field-by-field copy: strings and coverBitmap are shared references. isDownloading
     * and source are not assigned, so the copy holds false and 0 there. A null argument throws
     * NullPointerException.
     */
    public MediaResourceInfo(MediaResourceInfo media) {
        id = media.id;
        type = media.type;
        name = media.name;
        path = media.path;
        coverPath = media.coverPath;
        duration = media.duration;
        index = media.index;
        startUs = media.startUs;
        endUs = media.endUs;
        isStar = media.isStar;
        isNeedDown = media.isNeedDown;
        isNeedSegmentation = media.isNeedSegmentation;
        md5 = media.md5;
        version = media.version;
        mimeType = media.mimeType;
        audioType = media.audioType;
        isNotSupport = media.isNotSupport;
        this.coverBitmap = media.coverBitmap;
        orgPath = media.orgPath;
        fps = media.fps;
        wave = media.wave;
        sourceType = media.sourceType;
        lastModifiedTime = media.lastModifiedTime;
        videoVolume = media.videoVolume;
        width = media.width;
        height = media.height;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, leaving out audioType, so equal objects
        // always get equal hashes. Mutating any of these fields while the object sits in a HashSet
        // or is a HashMap key leaves it in the wrong bucket.
        return Objects.hash(type, name, path, coverPath, duration, index, startUs, endUs, isStar, isNeedDown);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a plain MediaResourceInfo, even
        // with identical fields.
        if (o == null || MediaResourceInfo.class != o.getClass()) {
            return false;
        }
        MediaResourceInfo that = (MediaResourceInfo) o;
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

    /**
     * Ignores index, isStar, isNeedDown and audioType. Example: the same clip with equal path,
     * times and duration at index 0 and at index 3 is isEqualTo but not equals.
     */
    public boolean isEqualTo(MediaResourceInfo o) {
        if (this == o) {
            return true;
        }
        if (o == null || MediaResourceInfo.class != o.getClass()) {
            return false;
        }
        MediaResourceInfo that = (MediaResourceInfo) o;
        return type == that.type &&
                duration == that.duration &&
                startUs == that.startUs &&
                endUs == that.endUs &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(coverPath, that.coverPath);
    }

    @Override
    public String toString() {
        // Omits lastModifiedTime, width, height, fps, orgPath and several other fields;
        // coverBitmap prints through Bitmap.toString.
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
                '}';
    }

    /**
     * Source-retention markers that declare no values, so nothing checks what is stored in type or
     * audioType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioType {
    }
}
