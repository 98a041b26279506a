/*
 * Holds one SKU entry's plain data: an id, a display type, a title, an ordering value, a list of
 * SKU ids with one selected id, and a last-modified string. Each field has a matching getter and
 * setter that read or write it without checks, and toString prints all seven fields.
 */
package com.cydalin.videap.module.subscribe.market;

import java.util.List;

public class SkuBean {

    private int id;
    private int display_type;
    private String title;
    private int order;
    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through getSku_ids; it stays null until set.
     */
    private List<String> sku_ids;
    /**
     * Nothing here checks that this value is in sku_ids.
     */
    private String sku_id_selected;
    private String last_modified;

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
        // Null strings print as null inside the quotes, for example title='null'.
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
