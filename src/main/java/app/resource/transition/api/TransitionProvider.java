/*
 * Transition provider contract combining resource management, item sourcing and downloads; its
 * group view and directory-name lookup return transition groups.
 */
package app.resource.transition.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

import java.util.List;

public interface TransitionProvider extends ResourceManager, ItemSource, DownloadManager {

  List<? extends TransitionGroup> getResourcesView();

  @Override
  TransitionGroup findResource(String directoryName);
}
