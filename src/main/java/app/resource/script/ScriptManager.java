/*
 * Resource manager with ItemFactory creation whose lookup by label returns script entries.
 */
package app.resource.script;

import app.resource.model.ItemFactory;
import app.resource.model.ResourceManager;

public interface ScriptManager extends ResourceManager, ItemFactory {
    @Override
    ScriptEntry findResource(String label);
}
