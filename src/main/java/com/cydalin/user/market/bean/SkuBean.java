/*
 * Carries one SKU entry: an id, a title, a display type, an order, a list of sku id strings, a
 * separately stored selected id and a last-modified string, exposed through public fields, plain
 * accessors and a readable toString.
 */
package com.cydalin.user.market.bean;

import java.util.List;

public class SkuBean {

    public int display_type;
    public int id;
    public String title;
    public int order;
    public String sku_id_selected;
    public String last_modified;
    /**
     * Stored and returned by reference, so edits made through the list from getSku_ids change this
     * bean's contents.
     */
    public List<String> sku_ids;

    public int getDisplay_type() {
        return display_type;
    }

    public int getId() {
        return id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public int getOrder() {
        return order;
    }

    public String getSku_id_selected() {
        return sku_id_selected;
    }

    public List<String> getSku_ids() {
        return sku_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSku_id_selected(String sku_id_selected) {
        this.sku_id_selected = sku_id_selected;
    }

    public void setSku_ids(List<String> sku_ids) {
        this.sku_ids = sku_ids;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints id before display_type, which differs from the field order, and wraps strings in
        // single quotes, so a null title shows as title='null'; the list uses List.toString, for
        // example [a, b].
        return "SkuBean{" +
                "id=" + id +
                ", display_type=" + display_type +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", sku_ids=" + sku_ids +
                ", sku_id_selected='" + sku_id_selected + '\'' +
                ", last_modified='" + last_modified + '\'' +
                '}';
    }
}
