/*
 * Overlay provider contract combining resource management, item sourcing and downloads; both its
 * group view and its directory-name lookup yield overlay groups.
 */
package app.resource.overlay.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

import java.util.List;

/**
 * 叠加的管理器
 */
public interface OverlayProvider extends ResourceManager, ItemSource, DownloadManager {

  List<? extends OverlayGroup> getResourcesView();

  @Override
  OverlayGroup findResource(String directoryName);
}
