/*
 * Font item contract: a BaseItem that also exposes a font name string.
 */
package app.resource.font.api;

import app.resource.model.BaseItem;

public interface FontItem extends BaseItem {

  String getFontName();
}
