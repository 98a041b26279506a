/*
 * Transition group built from a database resource record. Each child is created as a
 * DataFolderResource at this group's level and path, so creating a child throws when its Data
 * folder is missing or empty.
 */
package app.resource.transition.impl;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.transition.api.TransitionGroup;

public final class DataFolderLoader extends BaseResourceGroup<DataFolderResource> implements
        TransitionGroup {

  /**
   * May throw, because the base constructor declares Exception;
   * TransitionResourceProvider.createGroup turns that failure into null.
   */
  public DataFolderLoader(DbResource dbResource) throws Exception {
    super(dbResource);
  }

  @Override
  public DataFolderResource createResource(String directoryName,
          ResourceConfig.ResourceConfigItem item, LocalizedStrings title) throws Exception {
    return new DataFolderResource(directoryName, getLevel(), getPath(), item, title);
  }
}
