/*
 * Font provider contract combining resource management, item sourcing and downloads; lookups by
 * position or directory name return font groups.
 */
package app.resource.font.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

/**
 * 字体的管理器
 */
public interface FontProvider extends ResourceManager, ItemSource, DownloadManager {

  FontGroup getResource(int position);

  @Override
  FontGroup findResource(String directoryName);
}
