/*
 * Declares lookups of asset rows by type or package id, plus insert and delete; AssetDao_Impl runs
 * them.
 */
package app.video.data.db.dao;

import app.video.editor.data.entity.AssetEntity;

import java.util.List;

/** The older asset store's "assets" table. */
public interface AssetDao {
    List<AssetEntity> getAssetsByType(int type);

    AssetEntity getAsset(String packageId, int type);

    void insertAsset(AssetEntity entity);

    void deleteAsset(int type, String packageId);
}
