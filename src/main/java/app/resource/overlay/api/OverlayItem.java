/*
 * Overlay item contract: a BaseItem that adds an audio path and a duration string.
 */
package app.resource.overlay.api;

import app.resource.model.BaseItem;

/**
 * 叠加项
 */
public interface OverlayItem extends BaseItem {

  String getAudioPath();

  String getDuration();

}
