/*
 * Holds one category's fields with getters and setters; list carries the category's items as one
 * AssetsItem each. Only selected is read through logic: isSelected turns its int into a boolean.
 */
package com.cydalin.download.asset;

import java.util.List;

/**
 * One category of a catalogue list, with the items the list response put in it.
 */
public class AssetsCategory {
    public int id;
    public int pid;
    public int listOrder;
    public String name;
    public String slug;
    public String icon;
    public int total;
    /**
     * Kept as an int; only isSelected gives it meaning.
     */
    public int selected;
    public List<AssetsItem> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * listOrder has only a setter here; it is read from the public field.
     */
    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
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

    /**
     * Only the value 1 counts as selected; 0 and any other number read as false.
     */
    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<AssetsItem> getList() {
        return list;
    }

    public void setList(List<AssetsItem> list) {
        this.list = list;
    }
}
