/*
 * Text item contract: a resource key that also exposes a title string.
 */
package app.resource.text.api;

import app.resource.model.ResourceKey;

public interface TextItem extends ResourceKey {

  String getTitle();
}
