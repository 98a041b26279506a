package com.cydalin.edit.ui.edit.audio.music.activity.bean;

import java.io.Serializable;

/**
 * A music collection (a theme or a category) of the catalog, with its optional badge label.
 * Kept in the disk cache, so it is Serializable.
 */
public class MusicCollectionsBean implements Serializable {
    public int id;
    public int type;
    public String title;
    public String thumbnail;
    public LabelBean label;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public LabelBean getLabel() {
        return label;
    }

    public static class LabelBean implements Serializable {
        public String value;

        public String getValue() {
            return value;
        }
    }
}
