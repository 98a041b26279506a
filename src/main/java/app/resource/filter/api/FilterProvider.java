/*
 * Filter provider contract combining resource management, item sourcing and downloads; listing,
 * lookup by position and lookup by directory name all return filter groups.
 */
package app.resource.filter.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

import java.util.List;

public interface FilterProvider extends ResourceManager, ItemSource, DownloadManager {

  @Override
  List<? extends FilterGroup> listResources(boolean installed);

  FilterGroup getResource(int position);

  @Override
  FilterGroup findResource(String directoryName);
}
