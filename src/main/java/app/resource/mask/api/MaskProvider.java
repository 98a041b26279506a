/*
 * Mask provider contract combining resource management, item sourcing and downloads, with
 * directory-name lookup narrowed to mask groups.
 */
package app.resource.mask.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

public interface MaskProvider extends ResourceManager, ItemSource, DownloadManager {

  @Override
  MaskGroup findResource(String directoryName);

}
