/*
 * Sticker item contract: a resource key with source path, file name, duration and priority.
 */
package app.resource.sticker.api;

import app.resource.model.ResourceKey;

public interface StickerItem extends ResourceKey {

  String getSourcePath();

  String getFileName();

  String getDuration();

  int getPriority();
}
