/*
 * Describes one effect entry inside a SollaRenCollection. It holds where its data lives, its local
 * and remote version numbers, lock mode, download progress and status, applied flag and UI source
 * tabs. isDownloaded joins the preset flag, the path form and the version numbers into one answer.
 * getIsVideoEffect and getVideoEffectPath inspect the data folder on disk as EffectAssetsItem
 * does. clone, equals and hashCode leave out the collection back-reference, which lets
 * SollaRenCollection compare item lists without looping back.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import android.text.TextUtils;

import com.cydalin.download.asset.AssetsItem;

import app.common.PrefsStore;
import app.template.effect.adjust.base.Copyable;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class SollaRenItem implements Copyable<SollaRenItem> {

    /**
     * Null until randomUuid runs or a clone copies it. equals compares it, so two items with
     * identical fields but different UUIDs are unequal.
     */
    public UUID uuid;
    public boolean mIsPreset = false;
    public String mLocalPath;
    public String mSollaRenName = null;
    public String mImageUrl = null;
    public String mLocalImagePath;
    public String mPackageId = null;
    public String mPackageSlug = null;
    public String mAssetDescription = null;
    public String mGroupName = "";
    public String mGroupId = "";
    /**
     * isDownloaded compares mRemoteVersion with mVersion for file-backed items. Raising the remote
     * version to 2 while mVersion stays 1 makes an existing file read as not downloaded.
     */
    public int mRemoteVersion = 1;
    public int mVersion = 1;
    public long lockMode = 1;

    // 下载相关
    public int mDownloadProgress = 0;
    /**
     * isDownloading treats only status 2 as in progress; the starting value 1 does not count.
     */
    public int mDownloadStatus = 1;

    public boolean isApplied;
    public int mSourceIndex;
    public String mSourceTab;
    public String mSourceMainTab;

    /**
     * Although it is display state, it takes part in equals and hashCode.
     */
    public boolean isCoverLoading = false;

    public SollaRenCollection mSollaRenCollection;

    public SollaRenItem() {
        // Field initializers run before the constructor body, so new items hold
        // AssetsItem.lOCK_MODE_FREE, not the initializer value 1.
        lockMode = AssetsItem.lOCK_MODE_FREE;
    }

    @Override
    public SollaRenItem clone() {
        // Copies only the fields set below. mDownloadProgress, mDownloadStatus and
        // isCoverLoading keep their defaults, so the clone equals its source
        // only if the source has those defaults too.
        SollaRenItem cloneItem = new SollaRenItem();
        // The clone keeps the source's UUID. Call randomUuid on it if the two must be told apart.
        cloneItem.uuid = this.uuid;
        cloneItem.mLocalPath = this.mLocalPath;
        cloneItem.mSollaRenName = this.mSollaRenName;
        cloneItem.mImageUrl = this.mImageUrl;
        cloneItem.mLocalImagePath = this.mLocalImagePath;
        cloneItem.mPackageId = this.mPackageId;
        cloneItem.mPackageSlug = this.mPackageSlug;
        cloneItem.mAssetDescription = this.mAssetDescription;
        cloneItem.mGroupName = this.mGroupName;
        cloneItem.mGroupId = this.mGroupId;
        cloneItem.mIsPreset = this.mIsPreset;
        cloneItem.mRemoteVersion = this.mRemoteVersion;
        cloneItem.mVersion = this.mVersion;
        cloneItem.lockMode = this.lockMode;
        cloneItem.mSourceIndex = this.mSourceIndex;
        cloneItem.mSourceTab = this.mSourceTab;
        cloneItem.mSourceMainTab = this.mSourceMainTab;
        cloneItem.isApplied = this.isApplied;
        // The clone points at the same collection, but nothing adds it to that collection's item
        // list.
        cloneItem.mSollaRenCollection = this.mSollaRenCollection;

        return cloneItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means a subclass instance never equals a plain SollaRenItem.
        if (o == null || SollaRenItem.class != o.getClass()) {
            return false;
        }

        SollaRenItem that = (SollaRenItem) o;
        // Every field but mSollaRenCollection takes part. Download progress and status are
        // included, so an item stops equaling its earlier state while it downloads.
        return mIsPreset == that.mIsPreset &&
                mRemoteVersion == that.mRemoteVersion &&
                mVersion == that.mVersion &&
                lockMode == that.lockMode &&
                isApplied == that.isApplied &&
                mDownloadProgress == that.mDownloadProgress &&
                mDownloadStatus == that.mDownloadStatus &&
                isCoverLoading == that.isCoverLoading &&
                mSourceIndex == that.mSourceIndex &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(mLocalPath, that.mLocalPath) &&
                Objects.equals(mSollaRenName, that.mSollaRenName) &&
                Objects.equals(mImageUrl, that.mImageUrl) &&
                Objects.equals(mLocalImagePath, that.mLocalImagePath) &&
                Objects.equals(mPackageId, that.mPackageId) &&
                Objects.equals(mPackageSlug, that.mPackageSlug) &&
                Objects.equals(mSourceTab, that.mSourceTab) &&
                Objects.equals(mSourceMainTab, that.mSourceMainTab) &&
                Objects.equals(mAssetDescription, that.mAssetDescription) &&
                Objects.equals(mGroupName, that.mGroupName) &&
                Objects.equals(mGroupId, that.mGroupId);
    }

    public String getAssetDescription() {
        return mAssetDescription;
    }

    public String getDataPath() {
        return getLocalPath();
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Returns true unless an entry name in the data folder contains "data.xml". A folder that
     * cannot be listed also gives true.
     */
    public boolean getIsVideoEffect() {
        boolean result = true;
        File dir = new File(getDataPath());
        File[] subFile = dir.listFiles();
        if (subFile != null) {
            for (File tempFile : subFile) {
                // 判断是否为xml文件
                if (tempFile.getName().contains("data.xml")) {
                    result = false;
                    break;
                }
            }
        }
        return result;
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

    public String getPackageSlug() {
        return mPackageSlug;
    }

    public int getRemoteVersion() {
        return mRemoteVersion;
    }

    public int getSourceIndex() {
        return mSourceIndex;
    }

    /**
     * 获取数据来源, 一级目录
     */
    public String getSourceMainTab() {
        return mSourceMainTab;
    }

    /**
     * 获取数据来源二级目录
     */
    public String getSourceTab() {
        return mSourceTab;
    }

    public SollaRenCollection getSollaRenCollection() {
        return this.mSollaRenCollection;
    }

    public String getSollaRenName() {
        // Returns an empty string rather than null, so callers can display or concatenate the name
        // without a null check.
        return mSollaRenName == null ? "" : mSollaRenName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Null when the folder is missing, is empty, or holds no file ending in .mp4, in any letter
     * case. The first match in listFiles order is returned.
     */
    public String getVideoEffectPath() {
        String result = null;

        File dir = new File(getDataPath());
        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length > 0) {
                // The path is stored for any non-empty folder whose path contains "SquareBlur",
                // even when no .mp4 follows.
                if (getDataPath().contains("SquareBlur")) {
                    PrefsStore.putString("blur_effect_path", getDataPath());
                }
                for (File file : fileList) {
                    String filename = file.getName();
                    filename = filename.toLowerCase();
                    if (filename.endsWith(".mp4")) {
                        result = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the 21 fields that equals compares, keeping the two consistent. Download
        // progress and status change during a download, so an item must not be changed while it
        // sits in a hash-based container.
        return Objects.hash(uuid, mIsPreset, mLocalPath, mSollaRenName, mImageUrl,
                mLocalImagePath, mPackageId, mPackageSlug, mAssetDescription, mGroupName,
                mGroupId, mRemoteVersion, mVersion, lockMode, isApplied, mDownloadProgress,
                mDownloadStatus, isCoverLoading, mSourceIndex, mSourceTab, mSourceMainTab);
    }

    public boolean isApplied() {
        return isApplied;
    }

    public boolean isCoverLoading() {
        return isCoverLoading;
    }

    /**
     * Checks run in this order: a preset is always downloaded, an empty path never is, an
     * "assets:/" path always is, and anything else needs both an existing file and an up-to-date
     * version.
     */
    public boolean isDownloaded() {
        if (mIsPreset) {
            return true;
        }

        // TextUtils.isEmpty treats null and "" alike, so both return false here.
        if (TextUtils.isEmpty(mLocalPath)) {
            return false;
        }

        // Bundled paths never reach the file system, and their versions are not compared.
        if (mLocalPath.startsWith("assets:/")) {
            return true;
        }

        File file = new File(mLocalPath);
        // For example, remote version 3 and local version 2 give false even when the file exists,
        // which marks the item for download again.
        return file.exists() && mRemoteVersion <= mVersion;
    }

    public boolean isDownloading() {
        return mDownloadStatus == 2;
    }

    public boolean isIsPreset() {
        return mIsPreset;
    }

    /**
     * Replaces any earlier UUID, so the item stops equaling copies made before this call.
     */
    public void randomUuid() {
        this.uuid = UUID.randomUUID();
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public void setAssetDescription(String assetDescription) {
        mAssetDescription = assetDescription;
    }

    public void setCoverLoading(boolean coverLoading) {
        isCoverLoading = coverLoading;
    }

    /**
     * No range check is made; the value is stored as given and compared in equals.
     */
    public void setDownloadProgress(int progress) {
        this.mDownloadProgress = progress;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setIsPreset(boolean mIsPreset) {
        this.mIsPreset = mIsPreset;
    }

    public void setLocalImagePath(String localImagePath) {
        mLocalImagePath = localImagePath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public void setLockMode(long lockMode) {
        this.lockMode = lockMode;
    }

    public void setPackageId(String packageId) {
        this.mPackageId = packageId;
    }

    public void setPackageSlug(String packageSlug) {
        this.mPackageSlug = packageSlug;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.mRemoteVersion = remoteVersion;
    }

    public void setSourceIndex(int sourceIndex) {
        this.mSourceIndex = sourceIndex;
    }

    public void setSourceMainTab(String sourceMainTab) {
        this.mSourceMainTab = sourceMainTab;
    }

    public void setSourceTab(String sourceTab) {
        this.mSourceTab = sourceTab;
    }

    public void setSollaRenCollection(SollaRenCollection sollaRenCollection) {
        this.mSollaRenCollection = sollaRenCollection;
    }

    public void setSollaRenName(String sollaRenName) {
        this.mSollaRenName = sollaRenName;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

}
