/*
 * Supplies transition groups installed from bundled assets. It gives the installer its asset
 * subdirectory, manifest path and resource type, and builds a DataFolderLoader for each database
 * record. When items are listed, it also removes any record with count 2 and name
 * transition_basic_a, both from the database and from the returned list.
 */
package app.resource.transition.impl;

import app.base.AppDelegate;
import app.resource.dao.ResourceGroupConfig;
import app.resource.dao.ResourceGroupDao;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.transition.api.TransitionProvider;

import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

public final class TransitionResourceProvider extends AssetInstaller<DataFolderLoader> implements
        TransitionProvider {

  /**
   * Returns null instead of propagating the exception when the DataFolderLoader constructor
   * throws.
   */
  @Override
  public DataFolderLoader createGroup(DbResource dbResource) {
    try {
      return new DataFolderLoader(dbResource);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Deletes the record from the group table and returns true only for the name transition_basic_a;
   * the cast requires the record to be a ResourceGroupConfig.
   */
  public final boolean addBasicTransition(ResourceGroupDao groupDao, DbResource dbResource) {

    if ("transition_basic_a".equals(dbResource.getName())) {
      groupDao.delete((ResourceGroupConfig) dbResource);
      return true;
    }

    return false;
  }

  @Override
  public synchronized List<? extends DbResource> getItems() {
    List<? extends DbResource> dbResources = super.getItems();
    if (CollectionUtils.isEmpty(dbResources)) {
      return dbResources;
    }

    ResourceGroupDao groupDao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();
    // The loop runs backwards so that removing index i does not shift the indices still to be
    // visited. The count check runs first, so records with any other count never reach the name
    // test.
    for (int i = dbResources.size() - 1; i >= 0; i--) {
      DbResource dbResource = dbResources.get(i);

      // A组基础转场：从数据库删除并从列表移除
      if (dbResource.getCount() == 2 && addBasicTransition(groupDao, dbResource)) {
        // This mutates, in place, the list returned by the base class.
        dbResources.remove(i);
      }
    }

    return dbResources;
  }

  @Override
  public String getSubDirName() {
    return "transitions";
  }

  @Override
  public int getResourceType() {
    return 5;
  }

  @Override
  public String getManifestPath() {
    return "resources/transitions/resources.json";
  }

}
