/*
 * Audio provider contract combining resource management with item creation, narrowing its group
 * view and directory-name lookup to audio groups.
 */
package app.resource.audio.api;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

import java.util.List;

public interface AudioProvider extends ResourceManager, ItemFactory {

  List<? extends AudioGroup> getResourcesView();

  @Override
  AudioGroup findResource(String directoryName);
}
