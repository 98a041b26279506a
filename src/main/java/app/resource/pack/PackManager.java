/*
 * Resource manager that creates items through ItemCreator and looks up pack groups by id.
 */
package app.resource.pack;

import app.resource.model.ItemCreator;
import app.resource.model.ResourceManager;

public interface PackManager extends ResourceManager, ItemCreator {
    @Override
    PackGroup findResource(String id);
}
