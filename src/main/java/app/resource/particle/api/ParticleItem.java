/*
 * Particle item contract: a BaseItem with thumbnail, icon and file path strings.
 */
package app.resource.particle.api;

import app.resource.model.BaseItem;

public interface ParticleItem extends BaseItem {

  String getThumbnailPath();

  String getIconPath();

  String getFilePath();
}
