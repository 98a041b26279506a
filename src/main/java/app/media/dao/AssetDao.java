/*
 * Declares lookup by type and preset flag, plus single and bulk insertion of media items.
 */
package app.media.dao;

import app.model.MediaItem;

import java.util.List;

public interface AssetDao {

    List<MediaItem> findByTypeAndPreset(int type, boolean isPreset);

    void insert(MediaItem assets);

    void insertAll(List<MediaItem> assets);

}
