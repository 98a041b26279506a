/*
 * Text group contract: a resource leaf exposing its single text item.
 */
package app.resource.text.api;

import app.resource.model.ResourceLeaf;

public interface TextGroup extends ResourceLeaf {

  TextItem getItem();
}
