/*
 * Frame provider contract: resource management plus item creation, with directory-name lookup
 * narrowed to frame groups.
 */
package app.resource.frame.api;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

public interface FrameProvider extends ResourceManager, ItemFactory {

  @Override
  FrameGroup findResource(String directoryName);
}
