/*
 * Resource key that also carries a plugin name.
 */
package app.resource.plugin;

import app.resource.model.ResourceKey;

public interface PluginItem extends ResourceKey {
    String getPluginName();
}
