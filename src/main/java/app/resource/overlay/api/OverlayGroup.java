/*
 * Overlay group contract: a resource exposing overlay items both as a list and through findChild
 * lookups.
 */
package app.resource.overlay.api;

import app.resource.model.Resource;

import java.util.List;

/**
 * 叠加组
 */
public interface OverlayGroup extends Resource {

  @Override
  OverlayItem findChild(String uniqueNumber);

  List<? extends OverlayItem> getArchiveItems();
}
