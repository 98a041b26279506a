/*
 * Gson model of a named config group; each entry carries a name, an icon and an item string under
 * keys of the same names.
 */
package com.cydalin.download.asset;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CfgInfo {
    @SerializedName("group_name")
    public String groupName;

    public static class CfgItemInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("icon")
        public String icon;

        @SerializedName("item")
        public String item;
    }

    @SerializedName("items")
    public List<CfgItemInfo> items;
}
