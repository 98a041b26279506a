package com.veltatix.sdk.bean.edit;

import java.util.List;

/** A category of the older asset store (its tab in a panel) and the items listed in it. */
public class AssetsCategory {
    public int id;
    public String name;
    public String slug;
    public String icon;
    public int total;
    public int selected;
    public List<AssetsItem> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /** The "Hot" category lists what the store recommends. */
    public boolean isHot() {
        return "Hot".equals(slug);
    }

    public List<AssetsItem> getList() {
        return list;
    }

    public void setList(List<AssetsItem> list) {
        this.list = list;
    }
}
