/*
 * Leaf resource node that exposes its plugin item through getEntry.
 */
package app.resource.plugin;

import app.resource.model.ResourceLeaf;

public interface PluginEntry extends ResourceLeaf {
    PluginItem getEntry();
}
