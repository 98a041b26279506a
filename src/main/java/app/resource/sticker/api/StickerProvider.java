/*
 * Sticker provider contract combining resource management and item creation; its group view and
 * its lookups by position or directory name yield sticker groups.
 */
package app.resource.sticker.api;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

import java.util.List;

public interface StickerProvider extends ResourceManager, ItemFactory {

  List<? extends StickerGroup> getResourcesView();

  StickerGroup getResource(int position);

  @Override
  StickerGroup findResource(String directoryName);
}
