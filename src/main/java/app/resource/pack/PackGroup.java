/*
 * Resource group type for packs; adds nothing to Resource.
 */
package app.resource.pack;

import app.resource.model.Resource;

public interface PackGroup extends Resource {
}
