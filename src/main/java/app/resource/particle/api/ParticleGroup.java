/*
 * Particle group contract: a resource exposing particle items as a list and through findChild
 * lookups by unique number.
 */
package app.resource.particle.api;

import app.resource.model.Resource;

import java.util.List;

/**
 * 特效粒子组
 */
public interface ParticleGroup extends Resource {

  @Override
  ParticleItem findChild(String uniqueNumber);

  List<? extends ParticleItem> getArchiveItems();
}
