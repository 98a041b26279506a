/*
 * Resource manager with ItemFactory creation, looking up plugin entries by integer kind or by id.
 */
package app.resource.plugin;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

public interface PluginManager extends ResourceManager, ItemFactory {
    PluginEntry getResource(int kind);

    @Override
    PluginEntry findResource(String id);
}
