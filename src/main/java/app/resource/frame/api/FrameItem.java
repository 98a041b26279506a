/*
 * Frame item marker: a resource key that adds no members of its own.
 */
package app.resource.frame.api;

import app.resource.model.ResourceKey;

public interface FrameItem extends ResourceKey {

}
