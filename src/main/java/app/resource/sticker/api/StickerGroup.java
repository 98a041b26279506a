/*
 * Sticker group contract: a resource leaf exposing its single sticker item.
 */
package app.resource.sticker.api;

import app.resource.model.ResourceLeaf;

public interface StickerGroup extends ResourceLeaf {

  StickerItem getItem();
}
