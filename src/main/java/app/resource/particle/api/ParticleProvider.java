/*
 * Particle provider contract combining resource management, item sourcing and downloads; lookups
 * by position or directory name return particle groups.
 */
package app.resource.particle.api;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

/**
 * 粒子的管理器
 */
public interface ParticleProvider extends ResourceManager, ItemSource, DownloadManager {


  ParticleGroup getResource(int position);

  @Override
  ParticleGroup findResource(String directoryName);
}
