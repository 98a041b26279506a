/*
 * Immutable record of a resource entry, tied to the ResourceManager that created it. Each getter
 * returns one constructor argument unchanged.
 */
package app.locale;

import app.resource.model.ResourceInfo;
import app.resource.model.ResourceManager;

public abstract class BaseResourceItem implements ResourceInfo {
    public final ResourceManager owner;
    public final String id;
    public final int level;
    public final String thumbPath;
    public final String title;
    public final String iconPath;
    public final int sortOrder;
    public final String groupKey;
    public final String name;

    /**
     * Arguments map by position, not by name. count becomes getCount, groupKey becomes getOwner,
     * thumbPath becomes getGroupId, and iconPath becomes getRootPath. The seventh argument
     * (resourceZipMd5) becomes getLocation, and the last (groupName) becomes getTitle. Subclasses
     * pass their own arguments through in this order.
     */
    public BaseResourceItem(ResourceManager resourceManager, String resourceid, int resourcelevel, int count,
                            String groupKey, String thumbPath, String resourceZipMd5, String iconPath, String groupName) {
        this.owner = resourceManager;
        this.id = resourceid;
        this.level = resourcelevel;
        this.thumbPath = thumbPath;
        this.title = resourceZipMd5;
        this.iconPath = iconPath;
        this.sortOrder = count;
        this.groupKey = groupKey;
        this.name = groupName;
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getGroupId() {
        return thumbPath;
    }

    @Override
    public String getRootPath() {
        return iconPath;
    }

    @Override
    public int getCount() {
        return sortOrder;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getLocation() {
        return title;
    }

    @Override
    public ResourceManager getManager() {
        return owner;
    }

    @Override
    public String getOwner() {
        return groupKey;
    }
}
