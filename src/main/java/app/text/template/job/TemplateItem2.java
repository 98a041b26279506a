/*
 * Holds one template entry's display data and its download owner. The name, cover path and preview
 * URL getters fall back to the owner's installed template when their own field is empty. They fall
 * back to its thumbnail path, file path and icon path, in that order. The owner may be null, in
 * which case only the stored fields are used.
 */
package app.text.template.job;

import android.text.TextUtils;

public class TemplateItem2 {
    public final TemplateDownloader owner;
    public final String itemId;
    public String title;
    public String coverPath;
    public String key;
    public boolean selected;
    public int downloadState;
    public String name;
    public String previewUrl;

    public TemplateItem2(TemplateDownloader downloader, String itemId, String title, String aKey) {
        this.owner = downloader;
        this.itemId = itemId;
        this.title = title;
        this.key = aKey;
    }

    /**
     * With an empty name and an installed owner template, this returns its thumbnail path. With no
     * installed template, it returns the stored name, which may be null or empty.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (owner != null && owner.getCachedTemplate() != null) {
            return owner.getCachedTemplate().getThumbnailPath();
        } else {
            return name;
        }
    }

    public void setDownloadState(int state) {
        this.downloadState = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * With an empty cover path and no installed template, this returns null rather than the empty
     * string.
     */
    public String getCoverPath() {
        if (!TextUtils.isEmpty(coverPath)) {
            return coverPath;
        }

        if (owner != null && owner.getCachedTemplate() != null) {
            return owner.getCachedTemplate().getFilePath();
        } else {
            return null;
        }
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public TemplateDownloader getOwner() {
        return owner;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Follows the same fallback as the name, using the installed template's icon path.
     */
    public String getPreviewUrl() {
        if (!TextUtils.isEmpty(previewUrl)) {
            return previewUrl;
        }

        if (owner != null && owner.getCachedTemplate() != null) {
            return owner.getCachedTemplate().getIconPath();
        } else {
            return previewUrl;
        }
    }

    public void setGroupOnlyKey(String key) {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }
}
