/*
 * Represents one item of a resource group, built from a single ResourceConfigItem together with
 * the group's directory and localized strings. The constructor rejects missing inputs and fixes
 * the id. Every getter then derives its answer from the stored config: paths join rootPath with
 * config keys, the display name comes from LocalizedStrings, and the asset path falls back to
 * scanning the icon's directory for an image.
 */
package app.locale;

import android.text.TextUtils;

import app.resource.model.BaseItem;

import java.io.File;

public abstract class BaseResource implements BaseItem {
    public final String rootPath;
    public final ResourceConfig.ResourceConfigItem resourceConfig;
    public final LocalizedStrings pathHelper;
    public final String resourceId;
    public final String groupKey;

    public BaseResource(String groupKey, int level, String rootPath, ResourceConfig.ResourceConfigItem resourceConfig, LocalizedStrings localizedStrings) throws Exception {
        if (TextUtils.isEmpty(rootPath) || resourceConfig == null || localizedStrings == null) {
            throw new Exception("Params cannot be null!");
        }
        if (TextUtils.isEmpty(resourceConfig.getItemKey())) {
            throw new Exception("Resource path cannot be null!");
        }

        this.rootPath = rootPath;
        this.resourceConfig = resourceConfig;
        this.pathHelper = localizedStrings;
        // rootPath and resourceConfig must already be set here, because getPath reads them.
        // Without an extra value, the id is the decimal hashCode of the full path. For example,
        // rootPath /r with item f1 hashes /r/f1, so the id stays stable for the same location.
        this.resourceId = TextUtils.isEmpty(resourceConfig.getExtra()) ? String.valueOf(getPath().hashCode()) : resourceConfig.getExtra();
        this.groupKey = groupKey;
    }

    @Override
    public String getItem() {
        return resourceConfig.getItemKey();
    }

    @Override
    public String getPath() {
        return rootPath + "/" + resourceConfig.getItemKey();
    }

    @Override
    public String getGroupOnlyKey() {
        return groupKey;
    }

    @Override
    public String getRootPath() {
        return rootPath;
    }

    @Override
    public String getAssetPath() {
        String filePath = rootPath + "/" + resourceConfig.getIcon();
        // If the last '?' comes after the last '.', the query part is cut off. So /r/a.png?v=2
        // becomes /r/a.png, while /r/a?x.png is left unchanged.
        int lastDotIndex = filePath.lastIndexOf(".");
        int lastQueryIndex = filePath.lastIndexOf("?");
        if (lastDotIndex < lastQueryIndex) {
            filePath = filePath.substring(0, lastQueryIndex);
        }
        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        }
        // When the named icon is missing, this returns the first file in its directory whose name
        // ends in one of these suffixes. The listing order is undefined, and the check is
        // case-sensitive with no dot. It returns null when nothing matches.
        File[] array = file.getParentFile().listFiles();
        if (array == null || array.length == 0) {
            return null;
        }

        for (File tempFile : array) {
            if (tempFile.getName().endsWith("png")
                    || tempFile.getName().endsWith("jpeg")
                    || tempFile.getName().endsWith("bmp")
                    || tempFile.getName().endsWith("jpg")
                    || tempFile.getName().endsWith("gif")) {
                return tempFile.getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public String getLabel() {
        if (resourceConfig == null) {
            return null;
        }
        return resourceConfig.getTitle();
    }

    @Override
    public String getDisplayName() {
        // Returns null when no localized strings were loaded. Otherwise it returns whatever
        // LocalizedStrings gives for the item's name key.
        if (pathHelper.isEmpty()) {
            return null;
        }
        return pathHelper.getString(resourceConfig.getName());
    }

    @Override
    public String getId() {
        return resourceId;
    }

    @Override
    public String getOwner() {
        if (resourceConfig == null) {
            return null;
        }
        // Falls back to the item key when the item has no sub entry.
        return resourceConfig.getSub() == null ? resourceConfig.getItemKey() : resourceConfig.getSub();
    }
}
