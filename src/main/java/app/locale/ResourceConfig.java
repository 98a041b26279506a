/*
 * Gson model of a group's cfg.json: the group name, the two entry icons, and the list of item
 * entries, each read into a ResourceConfigItem. The accessors are plain reads and writes of the
 * fields.
 */
package app.locale;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceConfig {
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("entry_icon")
    public String entryIcon;
    @SerializedName("entry_icon_selected")
    public String entryIconSelected;
    @SerializedName("items")
    public List<ResourceConfigItem> items;

    public String getEntryIcon() {
        return entryIcon;
    }

    public void setItems(List<ResourceConfigItem> items) {
        this.items = items;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEntryIconSelected() {
        return entryIconSelected;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ResourceConfigItem> getItems() {
        return items;
    }

    /**
     * One item entry. itemKey names the item's path under the group directory and, when no extra
     * is set, is the source of its hashed id. name is a key into LocalizedStrings. sub names an
     * alternate path that also serves as the owner, and icon is relative to the group directory.
     */
    public static class ResourceConfigItem {
        @SerializedName("item")
        public String itemKey;
        @SerializedName("name")
        public String name;
        /**
         * title, sub and extra carry no SerializedName, so Gson matches them by their field names
         * in the JSON.
         */
        public String title;
        @SerializedName("icon")
        public String icon;
        public String sub;
        public String extra;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getItemKey() {
            return itemKey;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getSub() {
            return sub;
        }

        public void setSub(String sub) {
            this.sub = sub;
        }

        public String getTitle() {
            return title;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
