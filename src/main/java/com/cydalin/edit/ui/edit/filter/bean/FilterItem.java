/*
 * Describes one filter entry and its download state: its source mode, local and remote versions,
 * lock mode, icon sources, special-effect flags and intensity. isDownloaded combines the preset
 * flag, the local path and the two versions to decide whether the filter is present locally.
 * isDownloading reads the status code. setFilterMode is the only setter that checks its input, and
 * the other accessors read or write fields directly. The string constants at the end name the
 * special filters.
 */
package com.cydalin.edit.ui.edit.filter.bean;

import android.text.TextUtils;
import android.util.Log;

import com.cydalin.download.asset.AssetsItem;

import java.io.File;

public class FilterItem {

	// 滤镜来源类型
	public static int FILTERMODE_BUILTIN = 0;   // 内置
	public static int FILTERMODE_BUNDLE  = 1;
	public static int FILTERMODE_PACKAGE = 2;

	public boolean mIsOrigin = false;                       // 是否为原始滤镜数据
	public boolean mIsPreset = false;                       // 预设的滤镜数据
	public boolean mIsSpecialFilter = false;                // 是否为特效滤镜

	/**
	 * Both versions start at 1, so a fresh item whose file exists counts as downloaded.
	 */
	public int mRemoteVersion = 1;                          // 滤镜远端版本
	public int mVersion = 1;                                // 当前本地版本

	/**
	 * The constructor replaces this initial 1 with AssetsItem.lOCK_MODE_FREE.
	 */
	public long lockMode = 1;                               // 滤镜锁定状态模式

	public boolean isCartoon = false;                       // 是否为漫画
	public boolean isStrokenOnly = true;                    // 是否只显示线条
	public boolean isGrayScale = true;                      // 是否为黑白

	public int backgroundColor;
	public int mDownloadProgress = 0;                       // 下载进度
	/**
	 * isDownloading treats status 2 as in progress, so the default of 1 is not downloading.
	 */
	public int mDownloadStatus = 1;                         // 下载状态
	public boolean isCoverLoading = false;                  // 滤镜封面是否下载ing
	public String mFilterId = null;                         // 滤镜ID
	public String mFilterName = null;                       // 滤镜名称
	public String mGroupId = "";                            // 分类ID
	public String mGroupName = "";                          // 分类名称
	/**
	 * Defaults to bundle mode. setFilterMode keeps the current mode when it is given an unknown
	 * value.
	 */
	public int mFilterMode = FILTERMODE_BUNDLE;             // 来源类型,见FILTERMODE_XXX定义
	public String mLocalPath;                               // 滤镜本地文件路径
	public int mImageId = 0;                                // 滤镜的内置图片id
	public String mImageUrl = null;                         // 滤镜图标的url
	public String mLocalImagePath;                          // 滤镜图标的本地path
	public String mPackageId = null;                        // 资源包id
	public String mAssetDescription = null;
	public float mIntensity = 1.0f;                         // 带特效滤镜的强度

	public FilterItem() {
		lockMode = AssetsItem.lOCK_MODE_FREE;
	}

	public String getAssetDescription() {
		return mAssetDescription;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getDownloadProgress() {
		return mDownloadProgress;
	}

	public int getDownloadStatus() {
		return mDownloadStatus;
	}

	public String getFilterId() {
		return mFilterId;
	}

	public int getFilterMode() {
		return mFilterMode;
	}

	public String getFilterName() {
		// Unlike the other getters, this never returns null: a missing name becomes an empty
		// string.
		return null == mFilterName ? "" : mFilterName;
	}

	public boolean getGrayScale() {
		return isGrayScale;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public int getImageId() {
		return mImageId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public float getIntensity() {
		return mIntensity;
	}

	public boolean getIsCartoon() {
		return isCartoon;
	}

	public String getLocalImagePath() {
		return mLocalImagePath;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public long getLockMode() {
		return lockMode;
	}

	public String getPackageId() {
		return mPackageId;
	}

	public int getRemoteVersion() {
		return mRemoteVersion;
	}

	public boolean getStrokenOnly() {
		return isStrokenOnly;
	}

	public int getVersion() {
		return mVersion;
	}

	public boolean isCoverLoading() {
		return isCoverLoading;
	}

	/**
	 * The checks run in order, and the first one that decides returns. A preset counts as
	 * downloaded even without a path.
	 */
	public boolean isDownloaded() {
		if (mIsPreset) {
			return true;
		}

		// An item with no local path and no preset flag is never downloaded.
		if (TextUtils.isEmpty(mLocalPath)) {
			return false;
		}

		// A path inside packaged assets counts as present without touching the file system or
		// comparing versions.
		if (mLocalPath.startsWith("assets:/")) {
			return true;
		}

		File file = new File(mLocalPath);
		// The file must exist and the remote version must not be newer. For example, remote 3 and
		// local 2 with the file present returns false, so an update is needed.
		return file.exists() && mRemoteVersion <= mVersion;
	}

	public boolean isDownloading() {
		return mDownloadStatus == 2;
	}

	public boolean isIsPreset() {
		return mIsPreset;
	}

	public boolean isOrigin() {
		return mIsOrigin;
	}

	public boolean isSpecialFilter() {
		return mIsSpecialFilter;
	}

	public void setAssetDescription(String assetDescription) {
		mAssetDescription = assetDescription;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setCoverLoading(boolean loading) {
		isCoverLoading = loading;
	}

	public void setDownloadProgress(int downloadProgress) {
		mDownloadProgress = downloadProgress;
	}

	public void setDownloadStatus(int status) {
		mDownloadStatus = status;
	}

	public void setFilterId(String filterId) {
		mFilterId = filterId;
	}

	public void setFilterMode(int filterMode) {
		// Only the three FILTERMODE values are accepted. Any other value is logged and ignored,
		// and the previous mode stays.
		if (filterMode != FILTERMODE_BUILTIN && filterMode != FILTERMODE_BUNDLE && filterMode != FILTERMODE_PACKAGE) {
			Log.e("", "invalid mode data");
		} else {
			mFilterMode = filterMode;
		}
	}

	public void setFilterName(String filterName) {
		mFilterName = filterName;
	}

	public void setGrayScale(boolean grayScale) {
		isGrayScale = grayScale;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public void setGroupName(String groupName) {
		mGroupName = groupName;
	}

	public void setImageId(int imageId) {
		mImageId = imageId;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setIntensity(float intensity) {
		mIntensity = intensity;
	}

	public void setIsCartoon(boolean isCartoon) {
		this.isCartoon = isCartoon;
	}

	public void setIsPreset(boolean isPreset) {
		mIsPreset = isPreset;
	}

	public void setIsSpecialFilter(boolean isSpecialFilter) {
		this.mIsSpecialFilter = isSpecialFilter;
	}

	public void setLocalImagePath(String localImagePath) {
		mLocalImagePath = localImagePath;
	}

	public void setLocalPath(String localPath) {
		mLocalPath = localPath;
	}

	public void setLockMode(long mode) {
		lockMode = mode;
	}

	public void setOrigin(boolean isOrigin) {
		mIsOrigin = isOrigin;
	}

	public void setPackageId(String packageId) {
		mPackageId = packageId;
	}

	/**
	 * Nothing ties the two versions together when they are set; only isDownloaded compares them.
	 */
	public void setRemoteVersion(int remoteVersion) {
		mRemoteVersion = remoteVersion;
	}

	public void setStrokenOnly(boolean strokenOnly) {
		isStrokenOnly = strokenOnly;
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	// 特殊滤镜ID
	public static final String STROKE_ONLY     = "Stroke Only";     // 仅显示线条
	/**
	 * Nothing in this class compares mFilterId or any other field against these ids.
	 */
	public static final String GRAYSCALE       = "Grayscale";       // 黑白
	public static final String CARTOON         = "Cartoon";         // 漫画
	public static final String CARTOON_SINGLE  = "Cartoon_Single";  // 漫画单色
	public static final String CARTOON_INK     = "Cartoon_Ink";     // 漫画水墨
	public static final String CARTOON_COMICS  = "Cartoon_Comics";  // 漫画动漫
}
