/*
 * Holds a named group of DownloadItem entries with its id, label, tag and cover url. getItem and
 * getSize tolerate a null list, and equality uses only the id and the name.
 */
package app.market.cloud;

import java.util.ArrayList;

public final class DownloadGroup {
    public String name;
    public String label;
    public final String groupId;
    public String coverUrl;
    public String tag;

    public ArrayList<DownloadItem> items;

    /**
     * The tag argument is stored as label; the tag field stays null until setTag.
     */
    public DownloadGroup(String tag, String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
        this.label = tag;
    }

    /**
     * Out-of-range indexes give null rather than throwing, so index 3 in a three-item group
     * returns null.
     */
    public DownloadItem getItem(int index) {
        if(items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public String getTag() {
        return tag;
    }

    public void setItems(ArrayList<DownloadItem> items) {
        this.items = items;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSize() {
        return items == null? 0 : items.size();
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DownloadItem> getItems() {
        return items;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DownloadGroup)) {
            return false;
        }

        DownloadGroup group = (DownloadGroup) obj;
        // groupId and name must be non-null here and in hashCode. Since setName can change the
        // name, a renamed group is no longer found in a hash set that held it.
        return group.getGroupId().equals(groupId) && group.getName().equals(name);
    }

    @Override
    public int hashCode() {
        return groupId.hashCode() + name.hashCode();
    }
}
