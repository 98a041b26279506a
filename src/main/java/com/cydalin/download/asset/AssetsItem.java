/*
 * Holds one asset's catalogue data and its local download state: server fields such as id,
 * category, cover and package URL, next to the local paths, the version pair and the stored status
 * that decide whether it can be used. Download state is derived, not just read: isDownloaded and
 * getDownloadStatus both accept presets first, then require a non-empty localPath that exists on
 * disk and a remoteVersion no newer than version. copyAsset takes catalogue fields from another
 * item, while copyDownloadAsset takes only identity and paths and marks the item finished.
 * Instances go through Java serialization, so serialVersionUID must stay fixed.
 */
package com.cydalin.download.asset;

import com.veltatix.sdk.bean.edit.AssetsType;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Abstract 素材表对象
 */
public class AssetsItem implements Serializable
{
    /**
     * Allowed filterMode values; setFilterMode ignores any other number and keeps the current
     * mode.
     */
    public static int FILTERMODE_BUILTIN = 0;
    public static int FILTERMODE_BUNDLE = 1;
    public static int FILTERMODE_PACKAGE = 2;
    /**
     * Fixed so that items serialized earlier still load after fields are added; changing it makes
     * those stored items fail to deserialize.
     */
    public static final long serialVersionUID = 1392323340143283253L;
    public String categoryName;
    public String categorySlug;
    public int backgroundColor;
    /**
     * Download or unpack location; when empty, isUsable is false and both download checks report
     * not downloaded, while a value starting with "assets:/" passes isDownloaded without any file
     * check.
     */
    public String localPath;
    public String localCoverPath;
    public String slug;
    /**
     * When true, isDownloaded returns true and getDownloadStatus returns 8 before any path or
     * version is looked at.
     */
    public boolean isPreset = false;
    public int order = 0;
    public String name;
    /**
     * Starts as an empty string rather than null, so a fresh item never has a null id.
     */
    public String id = "";
    @AssetsType
    public int assetType = 0;
    public String description = "";
    public int categoryId;
    public long duration;
    public int aspectRatio = 0;
    public String coverUrl;
    public String coverUrlThumbnail;
    public String coverAspect;
    /**
     * Takes a CoverType value and starts as IMAGE.
     */
    public int coverType = CoverType.IMAGE;
    public int imageResId;
    public int[] categoryIds;
    public String targetCafPath;
    public String remotePackageUrl;
    public int remotePackageSize = 0;
    public int isRecommend = 0;
    /**
     * Compared with version by both download checks: a remoteVersion greater than version marks
     * the local copy outdated, e.g. remote 3 against local 2 reports not downloaded even though
     * the file exists. Both start at 1, so a new item is not outdated.
     */
    public int remoteVersion = 1;
    public int version = 1;
    public int filterMode = FILTERMODE_PACKAGE;
    public boolean isCartoon = false;
    public boolean isStrokeOnly = true;
    public boolean isGrayScale = true;
    public String checkCode;
    public String templateId;
    public boolean isSpecialFilter = false;

    public static int getPackageType(@AssetsType int type) {
        return 0;
    }

    /**
     * 封面类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverType {
        /**
         * Source-retained int constants for coverType; the compiler drops the annotation, so no
         * check happens at runtime.
         */
        int VIDEO = 0;
        int IMAGE = 1;
    }

    /**
     * 角标
     * free 免费
     * new  最新
     * hot  最火
     * pro  专业版
     */
    public @interface CornerMarkType {
        /**
         * Corner mark values for cornerMarkType; getPriorityIndex ranks hot before new and puts
         * free, pro and anything else last.
         */
        String TYPE_THEME_FREE = "free";
        String TYPE_THEME_NEW = "new";
        String TYPE_THEME_HOT = "hot";
        String TYPE_THEME_PRO = "pro";
    }

    /**
     * lockMode values; lockMode is a long and starts at the free value 1.
     */
    public static int lOCK_MODE_FREE = 1;
    public static int lOCK_MODE_PRO = 3;


    public long lockMode = lOCK_MODE_FREE;

    public void setLockMode(long mode) {
        lockMode = mode;
    }

    public long getLockMode() {
        return lockMode;
    }


    /**
     * Starts as free; getPriorityIndex calls equals on it, so a null value makes that method
     * throw.
     */
    @CornerMarkType
    public String cornerMarkType = CornerMarkType.TYPE_THEME_FREE;
    /**
     * Kept as raw strings; nothing here parses or compares them.
     */
    public String cornerMarkStartTime;
    public String cornerMarkEndTime;

    /**
     * 推荐等级
     */
    public void setIsRecommend(int v) {
        isRecommend = v;
    }

    /**
     * 获取推荐等级
     */
    public int getIsRecommend() {
        return isRecommend;
    }

    public boolean isCoverLoading = false;

    public void setCoverLoading(boolean coverLoading) {
        isCoverLoading = coverLoading;
    }

    public boolean isCoverLoading() {
        return isCoverLoading;
    }

    // 1: not downloaded, 2: downloading, 8: downloaded
    public int downloadStatus = 1;
    /**
     * Progress in percent, read by getProgress and written by setProgress; copyDownloadAsset sets
     * it to 100.
     */
    public int downloadProgress = 0;

    /**
     * Copies catalogue, path and lock fields from assetsItem, which must not be null; status,
     * progress, remoteVersion, slug, order, filter and corner mark fields keep their values, and
     * strings are shared by reference. Because version is copied but remoteVersion is not, the
     * outdated check afterwards compares the source's version with this item's own remoteVersion.
     */
    public void copyAsset(AssetsItem assetsItem)
    {
        this.id = assetsItem.id;
        this.categoryId = assetsItem.categoryId;
        this.version = assetsItem.version;
        this.aspectRatio = assetsItem.aspectRatio;
        this.name = assetsItem.name;
        this.coverUrl = assetsItem.coverUrl;
        this.coverUrlThumbnail = assetsItem.coverUrlThumbnail;
        this.coverAspect = assetsItem.coverAspect;
        this.coverType = assetsItem.coverType;
        this.localCoverPath = assetsItem.localCoverPath;
        this.isPreset = assetsItem.isPreset;
        this.localPath = assetsItem.localPath;
        this.remotePackageUrl = assetsItem.remotePackageUrl;
        this.remotePackageSize = assetsItem.remotePackageSize;
        this.assetType = assetsItem.assetType;
        this.categoryName = assetsItem.categoryName;
        this.categorySlug = assetsItem.categorySlug;
        this.duration = assetsItem.duration;
        this.lockMode = assetsItem.lockMode;
        this.description = assetsItem.description;
    }

    /**
     * Marks this item finished with status 8 and progress 100 and takes the id and both local
     * paths; getDownloadStatus only shows that 8 if the new localPath exists and the version check
     * passes.
     */
    public void copyDownloadAsset(AssetsItem assetsItem) {
        this.id = assetsItem.id;
        this.downloadStatus = 8;
        this.downloadProgress = 100;
        this.localPath = assetsItem.localPath;
        this.localCoverPath = assetsItem.localCoverPath;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public int getAssetType() {
        return assetType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int[] getCategoryIds() {
        return categoryIds;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategorySlug() {
        return categorySlug;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getCornerMarkEndTime() {
        return cornerMarkEndTime;
    }

    public String getCornerMarkStartTime() {
        return cornerMarkStartTime;
    }

    public String getCornerMarkType() {
        return cornerMarkType;
    }

    public String getCoverAspect() {
        return coverAspect;
    }

    public int getCoverType() {
        return coverType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverUrlThumbnail() {
        return coverUrlThumbnail;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Derives the status instead of returning the field: a preset gives 8, an empty or missing
     * localPath or an outdated version gives 1, and only then is the stored downloadStatus
     * returned. Example: a stored 8 with remoteVersion 2 over version 1 returns 1. Unlike
     * isDownloaded there is no "assets:/" branch, so such a path is tested as an ordinary file.
     */
    public int getDownloadStatus() {
        if(isPreset)
            return 8;

        if(TextUtils.isEmpty(localPath))
            return 1;

        File file = new File(localPath);
        if(!file.exists())
            return 1;

        if (remoteVersion > version) {
            return 1;
        }

        return downloadStatus;
    }

    public long getDuration() {
        return duration;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public String getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Sort key where lower comes first: hot gives 1, new gives 2, any other mark 3.
     */
    public int getPriorityIndex() {
        if (cornerMarkType.equals(CornerMarkType.TYPE_THEME_HOT)) return 1;
        if (cornerMarkType.equals(CornerMarkType.TYPE_THEME_NEW)) return 2;
        return 3;
    }

    public int getProgress() {
        return downloadProgress;
    }

    public int getRemotePackageSize() {
        return remotePackageSize;
    }

    public String getRemotePackageUrl() {
        return remotePackageUrl;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public String getSlug() {
        return slug;
    }

    public String getTargetCafPath() {
        return targetCafPath;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCartoon() {
        return isCartoon;
    }

    /**
     * Checks in order: preset, empty path, "assets:/" path, file existence, then version. The
     * "assets:/" test sits before new File because such paths point into the app package, not to a
     * file on disk.
     */
    public boolean isDownloaded() {
        if (isPreset) {
            return true;
        }

        if (TextUtils.isEmpty(localPath)) {
            return false;
        }

        if (localPath.startsWith("assets:/")) {
            return true;
        }

        File file = new File(localPath);
        if (!file.exists()) {
            return false;
        }

        if (remoteVersion > version) {
            return false;
        }

        return true;
    }

    /**
     * Reads only the stored field, so it can be true while getDownloadStatus reports 1 for a
     * missing file.
     */
    public boolean isDownloading() {
        if(downloadStatus == 2)
            return true;
        return false;
    }

    public boolean isGrayScale() {
        return isGrayScale;
    }

    public boolean isPreset() {
        return isPreset;
    }

    public boolean isSpecialFilter() {
        return isSpecialFilter;
    }

    public boolean isStrokeOnly() {
        return isStrokeOnly;
    }

    /**
     * Only checks that localPath is set; the file may still be missing or outdated.
     */
    public boolean isUsable() {
        return !TextUtils.isEmpty(localPath);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAssetType(@AssetsType int assetType) {
        this.assetType = assetType;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCartoon(boolean cartoon) {
        isCartoon = cartoon;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIds(int[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategorySlug(String categorySlug) {
        this.categorySlug = categorySlug;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCornerMarkEndTime(String cornerMarkEndTime) {
        this.cornerMarkEndTime = cornerMarkEndTime;
    }

    public void setCornerMarkStartTime(String cornerMarkStartTime) {
        this.cornerMarkStartTime = cornerMarkStartTime;
    }

    public void setCornerMarkType(@CornerMarkType String cornerMarkType) {
        this.cornerMarkType = cornerMarkType;
    }

    public void setCoverAspect(String coverAspect) {
        this.coverAspect = coverAspect;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrlThumbnail(String coverUrlThumbnail) {
        this.coverUrlThumbnail = coverUrlThumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Rejects anything but the three FILTERMODE values by logging and returning, leaving
     * filterMode unchanged.
     */
    public void setFilterMode(int mode) {
        if(!(mode== FILTERMODE_BUILTIN || mode == FILTERMODE_BUNDLE || mode == FILTERMODE_PACKAGE)) {
            Log.e("", "invalid mode data");
            return;
        }
        filterMode = mode;
    }

    public void setGrayScale(boolean grayScale) {
        isGrayScale = grayScale;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPreset(boolean preset) {
        isPreset = preset;
    }

    /**
     * Writes downloadProgress, the field getProgress returns.
     */
    public void setProgress(int progress) {
        this.downloadProgress = progress;
    }

    public void setRemotePackageSize(int remotePackageSize) {
        this.remotePackageSize = remotePackageSize;
    }

    public void setRemotePackageUrl(String remotePackageUrl) {
        this.remotePackageUrl = remotePackageUrl;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSpecialFilter(boolean specialFilter) {
        isSpecialFilter = specialFilter;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        isStrokeOnly = strokeOnly;
    }

    public void setTargetCafPath(String targetCafPath) {
        this.targetCafPath = targetCafPath;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
