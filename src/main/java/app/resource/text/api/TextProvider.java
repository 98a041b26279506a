/*
 * Text provider contract combining resource management and item creation, with its group view and
 * directory-name lookup narrowed to text groups.
 */
package app.resource.text.api;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

import java.util.List;

public interface TextProvider extends ResourceManager, ItemFactory {

  List<? extends TextGroup> getResourcesView();

  @Override
  TextGroup findResource(String directoryName);
}
