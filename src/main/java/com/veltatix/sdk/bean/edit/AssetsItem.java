/*
 * Describes one downloadable or preset editing asset: its identity, category, remote package,
 * local paths, versions and download state; it is Serializable. Download state comes from
 * isPreset, from localPath and the file behind it, and from the version pair, which
 * getDownloadStatus and isDownloaded both read before they fall back to the stored status.
 * copyAsset fills in catalogue metadata from another item before a download, while
 * copyDownloadAsset takes only the local result of a finished one. getPackageType maps an
 * AssetsType value to a separate numeric package type.
 */
package com.veltatix.sdk.bean.edit;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

public final class AssetsItem implements Serializable {

    //素材的id
    public String id;
    public String categorySlug;
    //素材分类id
    public int categoryId;
    //素材分类名称
    public String categoryName;
    //素材大分类的唯一标识（相当于英文名，不变）
    public String slug;
    //素材的name
    public String name;
    //素材描述
    public String description = "";
    //素材的cover（封面）,用于在素材列表中显示
    public String coverUrl;
    //素材的远程包路径
    public String remotePackageUrl;
    //素材的资源大小
    public int remotePackageSize = 0;
    public int order = 0;
    /**
     * 素材的版本号
     */
    public int version = 1;
    /**
     * 素材的远程包 版本
     */
    public int remoteVersion = 1;
    /**
     * 素材的封面本地路径
     */
    public String localCoverPath;
    /**
     * 是否是内置的素材，内置的素材一般编译存放在assets中，非预置的素材在第一次使用时需要下载
     */
    public boolean isPreset = false;
    public int isRecommend = 0;
    /**
     * 素材的资源路径（SD卡中的路径）
     */
    public String localPath;

    /**
     * 素材的类型   转场，滤镜，素材...
     */
    public @AssetsType
    int assetType = 0;
    /**
     * 素材适配的宽高比，某些素材比如滤镜可能不需要适配宽高比
     */
    public @AspectRatio
    int aspectRatio = AspectRatio.ASPECT_RATIO_NO_FIT;
    /**
     * 某些素材只用在视频中，图片中为静音时的封面图片
     */
    public int imageResId;

    //时长
    public long duration;
    /**
     * Defaults to 1, the same value as lOCK_MODE_FREE; the lock-mode constants are int while this
     * field is long.
     */
    public long lockMode = 1L;
    //filter模式（PHT，bundle..）
    public int filterMode = AssetsItem.FILTERMODE_PACKAGE;
    //是否为卡透效果关联资源
    public boolean isCartoon = false;
    //是否为仅镂空效果
    public boolean isStrokeOnly = true;
    //是否为仅灰度效果
    public boolean isGrayScale = true;
    //是否为特殊效果
    public boolean isSpecialFilter = false;

    /**
     * Neither copyAsset nor copyDownloadAsset copies this field or the three after it
     * (targetCafPath, templateId, checkCode), so they keep whatever this instance already held.
     */
    public int backgroundColor;

    public String targetCafPath;

    public String templateId;

    public String checkCode;

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    /**
     * 本地状态
     */
    public int downloadStatus = 1;
    /**
     * 进度
     */
    public int downloadProgress = 0;
    

    /**
     * Defaults to false; only its getter and setter touch it, and copyAsset does not carry it
     * over.
     */
    public boolean isCoverLoading = false;

    /**
     * Fixed explicitly so the serialized form stays stable; changing this value makes
     * deserializing instances written earlier fail with InvalidClassException.
     */
    public static final long serialVersionUID = 1392323340143283253L;


    /**
     * These are the three filter modes setFilterMode accepts; it rejects any other int.
     */
    public static int FILTERMODE_BUILTIN = 0;

    public static int FILTERMODE_BUNDLE = 1;

    public static int FILTERMODE_PACKAGE = 2;


    public static int lOCK_MODE_FREE = 1;

    public static int lOCK_MODE_PRO = 3;


    /**
     * 设置素材的类型   设置ASSET_THEME，ASSET_FILTER等值
     *
     * @param type
     */
    public void setAssetType(@AssetsType int type) {
        this.assetType = type;
    }

    /**
     * 获取素材类型  获取ASSET_THEME，ASSET_FILTER等值
     *
     * @return
     */
    @AssetsType
    public int getAssetType() {
        return assetType;
    }

    /**
     * 获取素材的封面Url（下载并使用）
     *
     * @return
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * 设置素材的封面地址
     *
     * @param coverUrl
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * 获取素材封面本地路径（下载到本地后）
     *
     * @return
     */
    public String getLocalCoverPath() {
        return localCoverPath;
    }

    /**
     * 设置素材的封面本地路径
     *
     * @param localCoverPath
     */
    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    /**
     * 获取素材的id
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * 设置素材的id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取素材的分类id
     *
     * @return
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * 设置素材的分类Id
     *
     * @param categoryId
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 获取素材的名字
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置素材的名字
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * 获取素材的slug
     *
     * @return
     */
    public String getSlug() {
        return slug;
    }

    /**
     * 设置素材的slug
     *
     * @param slug
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * 是否是预置素材
     *
     * @return
     */
    public boolean isPreset() {
        return isPreset;
    }

    /**
     * 设置预置素材标志
     *
     * @param isPreset
     */
    public void setPreset(boolean isPreset) {
        this.isPreset = isPreset;
    }

    /**
     * 获取素材远程包下载的url
     *
     * @return
     */
    public String getRemotePackageUrl() {
        return remotePackageUrl;
    }

    /**
     * 设置素材的远程包路径
     *
     * @param remotePackageUrl
     */
    public void setRemotePackageUrl(String remotePackageUrl) {
        this.remotePackageUrl = remotePackageUrl;
    }

    /**
     * 获取远程素材包的大小，单位是字节
     *
     * @return
     */
    public int getRemotePackageSize() {
        return remotePackageSize;
    }

    /**
     * 设置远程素材的大小，单位是字节
     *
     * @param remotePackageSize
     */
    public void setRemotePackageSize(int remotePackageSize) {
        this.remotePackageSize = remotePackageSize;
    }

    /**
     * 获取素材使用的本地路径（下载到本地后）
     *
     * @return
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 素材选中后使用的本地路径
     *
     * @param
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 获取素材的分类名
     *
     * @return
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * 设置素材的分类名
     *
     * @param categoryName
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 获取素材的适配的比例
     *
     * @return
     */
    @AspectRatio
    public int getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 素材的适配的宽高比
     *
     * @param aspectRatio
     */
    public void setAspectRatio(@AspectRatio int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    /**
     * 获取无声音视频素材的静音封面
     *
     * @param
     * @return
     */
    public int getImageResId() {
        return imageResId;
    }

    /**
     * 设置无声音视频的封面
     *
     * @param imageResId
     */
    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * 获取素材可用（已下载）
     *
     * @return
     */
    public boolean isUsable() {
        // Only checks that localPath is non-null and non-empty. Unlike isDownloaded, it ignores
        // the file, the preset flag and the versions, so a path to a deleted file still counts as
        // usable.
        if (!TextUtils.isEmpty(localPath)) {
            return true;
        }
        return false;
    }

    /**
     * 重赋值（下载前）
     *
     * @param assetsItem
     */
    public void copyAsset(AssetsItem assetsItem) {
        // Copies catalogue fields before a download. slug, remoteVersion, downloadStatus,
        // downloadProgress, filterMode, the effect flags, isRecommend and order are not copied, so
        // they keep this item's own values.
        id = assetsItem.id;
        categoryId = assetsItem.categoryId;
        // version is copied but remoteVersion is not, so the remoteVersion <= version check in
        // getDownloadStatus and isDownloaded then compares this item's remote version with the
        // source's local one.
        version = assetsItem.version;
        this.aspectRatio = assetsItem.aspectRatio;
        this.name = assetsItem.name;
        this.coverUrl = assetsItem.coverUrl;
        this.localCoverPath = assetsItem.localCoverPath;
        // getDownloadStatus and isDownloaded short-circuit on isPreset, so copying from a preset
        // item makes this one report as downloaded.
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
     * 拷贝下载的素材
     *
     * @param assetsItem
     */
    public void copyDownloadAsset(AssetsItem assetsItem) {
        // Marks this item as finished: it takes id and both local paths from the downloaded item
        // and forces status 8 and progress 100. Status 8 is the same value getDownloadStatus
        // reports for presets.
        id = assetsItem.id;
        this.downloadStatus = 8;
        this.downloadProgress = 100;
        this.localPath = assetsItem.localPath;
        this.localCoverPath = assetsItem.localCoverPath;
    }

    /**
     * 获取素材的版本
     *
     * @return
     */
    public int getVersion() {
        return version;
    }

    /**
     * 设置素材的版本
     *
     * @param version
     */
    public void setVersion(int version) {
        this.version = version;
    }


    public String getCategorySlug() {
        return categorySlug;
    }

    public void setCategorySlug(String categorySlug) {
        this.categorySlug = categorySlug;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 根据素材类型获取宿主包请求的素材类型
     *
     * @param type
     * @return
     */
    public static int getPackageType(@AssetsType int type) {


        // Chained comparisons where the first match wins. Several types share a code: filter,
        // graffiti, particle, animation in/out and animation company all give 0; animated and
        // custom animated stickers give 3; face sticker and capture scene give 5. Example:
        // ASSET_CAPTION_RICH_WORD (18) returns 9.
        if (type == (AssetsType.ASSET_THEME)) {
            return 4;
        } else if (type == (AssetsType.ASSET_FILTER)) {
            return 0;
        } else if (type == (AssetsType.ASSET_CAPTION_STYLE)) {
            return 2;
        } else if (type == AssetsType.ASSET_VIDEO_TRANSITION) {
            return 1;
        } else if (type == AssetsType.ASSET_GRAFFITI) {
            return 0;
        } else if (type == (AssetsType.ASSET_FACE_STICKER)) {
            return 5;
        } else if (type == (AssetsType.ASSET_CUSTOM_ANIMATED_STICKER)) {
            return 3;
        } else if (type == (AssetsType.ASSET_ARSCENE_FACE)) {
            return 6;
        } else if (type == (AssetsType.ASSET_COMPOUND_CAPTION)) {
            return 7;
        } else if (type == (AssetsType.ASSET_ANIMATED_STICKER)) {
            return 3;
        } else if (type == (AssetsType.ASSET_ANIMATED_STICKER_ANIMATION)) {
            return 16;
        } else if (type == (AssetsType.ASSET_CAPTURE_SCENE)) {
            return 5;
        } else if (type == (AssetsType.ASSET_PARTICLE)) {
            return 0;
        }else if (type == (AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION)) {
            return 17;
        }else if (type == (AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION)) {
            return 18;
        }else if (type == (AssetsType.ASSET_ANIMATION_IN)) {
                return 0;
        }else if (type == (AssetsType.ASSET_ANIMATION_OUT)) {
            return 0;
        }else if (type == (AssetsType.ASSET_CAPTION_ANIMATION)) {
            return 10;
        }else if (type == (AssetsType.ASSET_CAPTION_IN_ANIMATION)) {
            return 11;
        }else if (type == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
            return 12;
        }else if (type == (AssetsType.ASSET_CAPTION_BUBBLE)) {
            return 8;
        }else if (type == AssetsType.ASSET_ANIMATION_COMPANY) {
            return 0;
        } else if (type == (AssetsType.ASSET_CAPTION_RICH_WORD)) {
            return 9;
        }
        // Any type not matched above, such as ASSET_FONT (6) or ASSET_CUSTOM_STICKER (50), falls
        // through to 4, the same code ASSET_THEME gets.
        return 4;
    }

    /**
     * 获取素材的资源下载状态
     *
     * @return
     */
    public int getDownloadStatus() {
        // Presets report 8 without touching the file system, so their localPath is never consulted
        // here.
        if (isPreset) {
            return 8;
        }
        // With no local path yet, the result is 1 whatever the stored downloadStatus says.
        if (TextUtils.isEmpty(localPath)) {
            return 1;
        } else {
            File file = new File(localPath);
            // The stored status counts only while the file exists and the local version is not
            // behind the remote one. For example, version 1 with remoteVersion 2 returns 1 even
            // though the old file is present.
            if (file.exists() && remoteVersion <= version) {//仍需处理文件大小不相等的情况
                //直接根据资源存在返回
                return downloadStatus;
            } else {
                return 1;
            }
        }
    }

    /**
     * 判断素材是否下载
     * @return
     */
    public boolean isDownloaded() {
        // Runs the same checks as getDownloadStatus but answers yes or no and ignores the stored
        // downloadStatus, so a present, current file counts as downloaded even if the status still
        // reads 2.
        if (isPreset) {
            return true;
        }
        if (TextUtils.isEmpty(localPath)) {
            return false;
        } else {
            // Paths with the assets:/ prefix are taken as packaged assets and count as downloaded
            // before any File check; getDownloadStatus has no such branch.
            if(localPath.startsWith("assets:/")) {
                // 工程文件内的使用先这样兼容
                return true;
            }
            File file = new File(localPath);
            if (file.exists() && remoteVersion <= version) {//仍需处理文件大小不相等的情况
                //直接根据资源存在返回
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 素材是否在下载中
     *
     * @return
     */
    public boolean isDownloading() {
        // Status 2 is the only value read as downloading. This reads the raw field rather than
        // getDownloadStatus, so it can be true even for presets or an empty localPath.
        return downloadStatus == 2;
    }

    /**
     * 获取素材的下载进度
     *
     * @return
     */
    public int getProgress() {
        return downloadProgress;
    }

    /**
     * 设置素材下载的进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // No range check is done; copyDownloadAsset writes 100 on completion.
        this.downloadProgress = progress;
    }

    /**
     * 设置素材的下载状态
     *
     * @param downloadStatus
     */
    public void setDownloadStatus(int downloadStatus) {
        // Stores the raw status only; getDownloadStatus may still report 1 or 8 instead, depending
        // on the preset flag, the path and the versions.
        this.downloadStatus = downloadStatus;
    }

    /**
     * 素材的封面链接是否已经加载完成（并不保证加载成功）
     * @return
     */
    public boolean isCoverLoading() {
        return isCoverLoading;
    }

    /**
     * 设置素材的loading 属性
     * @param coverLoading
     */
    public void setCoverLoading(boolean coverLoading) {
        isCoverLoading = coverLoading;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLockMode() {
        return lockMode;
    }

    public void setLockMode(long lockMode) {
        this.lockMode = lockMode;
    }

    /**
     * FilterMode分为 FILTERMODE_BUILTIN，FILTERMODE_BUNDLE，FILTERMODE_PACKAGE
     *
     * @return
     */
    public int getFilterMode() {
        return filterMode;
    }

    public boolean isCartoon() {
        return isCartoon;
    }

    public boolean isStrokeOnly() {
        return isStrokeOnly;
    }

    public boolean isGrayScale() {
        return isGrayScale;
    }

    public boolean isSpecialFilter() {
        return isSpecialFilter;
    }

    public void setFilterMode(int filterMode) {
        // Rejects any value other than the three FILTERMODE constants, logs with an empty tag and
        // keeps the current mode. For example, setFilterMode(5) leaves filterMode at its default
        // of 2 (FILTERMODE_PACKAGE).
        if (filterMode != FILTERMODE_BUILTIN && filterMode != FILTERMODE_BUNDLE && filterMode != FILTERMODE_PACKAGE) {
            Log.e("", "invalid mode data");
            return;
        }
        this.filterMode = filterMode;
    }

    public void setCartoon(boolean cartoon) {
        isCartoon = cartoon;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        isStrokeOnly = strokeOnly;
    }

    public void setGrayScale(boolean grayScale) {
        isGrayScale = grayScale;
    }

    public void setSpecialFilter(boolean specialFilter) {
        isSpecialFilter = specialFilter;
    }

    public int getBackgroundColor(){
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTargetCafPath() {
        return targetCafPath;
    }

    public void setTargetCafPath(String targetCafPath) {
        this.targetCafPath = targetCafPath;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

}
